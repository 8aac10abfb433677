/*
 * An immutable event object carrying one message string set at construction.
 */
package cn.com.dranomex.nationalreading.entity.eventclass;

public class FirstEvent {
    private String msg;

    public FirstEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}

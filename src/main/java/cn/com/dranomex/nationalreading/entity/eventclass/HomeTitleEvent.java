/*
 * Carries a single int code, fixed at construction and exposed read-only.
 */
package cn.com.dranomex.nationalreading.entity.eventclass;

public class HomeTitleEvent {

    private int code;

    public int getCode() {
        return code;
    }

    public HomeTitleEvent(int code) {
        this.code = code;
    }
}

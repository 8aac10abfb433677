/*
 * A minimal reply envelope with an int success flag and a message; success is 0 when the JSON
 * omits it.
 */
package cn.com.dranomex.nationalreading.entity.webclass;

/**
 * 接口返回，只看 success 和 msg
 */
public class WebDataObject {
    private int success;
    private String msg;

    public int getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}

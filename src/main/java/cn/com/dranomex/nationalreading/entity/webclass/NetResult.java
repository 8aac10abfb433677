package cn.com.dranomex.nationalreading.entity.webclass;

import com.google.gson.JsonElement;

/**
 * 接口返回：{success, msg, data}
 */
public class NetResult {
    private int success;
    private String msg;
    private JsonElement data;

    public int getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public JsonElement getData() {
        return data;
    }
}

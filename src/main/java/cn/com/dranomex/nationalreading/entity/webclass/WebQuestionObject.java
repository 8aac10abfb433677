package cn.com.dranomex.nationalreading.entity.webclass;

import com.google.gson.JsonElement;

/**
 * 问卷接口返回：{success, msg, data}
 */
public class WebQuestionObject {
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

/*
 * A reply envelope that adds the raw data element to the inherited success and msg, leaving each
 * caller to parse data.
 */
package cn.com.dranomex.nationalreading.entity.webclass;

import com.google.gson.JsonElement;

/**
 * 接口返回：{success, msg, data}
 */
public class NetResult extends WebDataObject {
    private JsonElement data;

    public JsonElement getData() {
        return data;
    }
}

/*
 * Gson model of a reply's data object: it keeps the list raw and adds scalar fields used by
 * different calls.
 */
package cn.com.dranomex.nationalreading.entity.webclass;

import com.google.gson.JsonElement;

/**
 * 接口 data 部分：列表 {ls, total}，以及 aid、ticket、code、path、url
 */
public class LsObject {
    /**
     * Left as a JsonElement so each caller parses ls into its own item type.
     */
    private JsonElement ls;
    private int total;
    /**
     * An Integer rather than an int, so a missing aid reads as null instead of 0.
     */
    private Integer aid;
    private String ticket;
    private int code;
    private String path;
    private String url;

    public JsonElement getLs() {
        return ls;
    }

    public int getTotal() {
        return total;
    }

    public Integer getAid() {
        return aid;
    }

    public String getTicket() {
        return ticket;
    }

    public int getCode() {
        return code;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }
}

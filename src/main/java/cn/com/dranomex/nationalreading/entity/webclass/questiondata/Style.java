/*
 * Gson model of title styling with tag, text, bold and color, all kept as strings, so bold is a
 * string rather than a boolean.
 */
package cn.com.dranomex.nationalreading.entity.webclass.questiondata;

/**
 * 标题样式
 */
public class Style {
    private String tag;
    private String text;
    private String bold;
    private String color;

    public String getTag() {
        return tag;
    }

    public String getText() {
        return text;
    }

    public String getBold() {
        return bold;
    }

    public String getColor() {
        return color;
    }
}

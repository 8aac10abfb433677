/*
 * Gson model of a fill-in validation rule. Every field is a string, and which ones apply depends
 * on type.
 */
package cn.com.dranomex.nationalreading.entity.webclass.questiondata;

/**
 * 填空校验：type 为 content / format / length
 */
public class Rule {
    private String no;
    private String type;
    private String val;
    private String reg;
    private String text;
    private String tip;
    /**
     * max, min and num are strings; for example, max "11" must become 11 before a length can be
     * compared with it.
     */
    private String max;
    private String min;
    private String num;

    public String getNo() {
        return no;
    }

    public String getType() {
        return type;
    }

    public String getVal() {
        return val;
    }

    public String getReg() {
        return reg;
    }

    public String getText() {
        return text;
    }

    public String getTip() {
        return tip;
    }

    public String getMax() {
        return max;
    }

    public String getMin() {
        return min;
    }

    public String getNum() {
        return num;
    }
}

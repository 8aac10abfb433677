/*
 * Gson model of a choice-count limit: max and min arrive as strings and must be parsed before
 * comparing them with a count, and options needs splitting on commas.
 */
package cn.com.dranomex.nationalreading.entity.webclass.questiondata;

/**
 * 多选题选择个数限制，options 为逗号分隔的选项号
 */
public class CheckNum {
    private String options;
    private String max;
    private String min;
    private String tip;

    public String getOptions() {
        return options;
    }

    public String getMax() {
        return max;
    }

    public String getMin() {
        return min;
    }

    public String getTip() {
        return tip;
    }
}

/*
 * Gson model of one question: its id, type, title, required flag, feature rules and options. no
 * and total are writable, so code can renumber questions or set a total after parsing.
 */
package cn.com.dranomex.nationalreading.entity.webclass.questiondata;

import java.util.List;

/**
 * 题目
 */
public class Question {
    private String qid;
    private String qTypeId;
    private String no;
    private int total;
    private String title;
    private boolean required;
    private String data;
    /**
     * Parsed as one nested object; null when the JSON lacks it.
     */
    private Feature feature;
    /**
     * Null, not empty, when the JSON has no options.
     */
    private List<Option> options;

    public String getQid() {
        return qid;
    }

    public String getqTypeId() {
        return qTypeId;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRequired() {
        return required;
    }

    public String getData() {
        return data;
    }

    public Feature getFeature() {
        return feature;
    }

    public List<Option> getOptions() {
        return options;
    }
}

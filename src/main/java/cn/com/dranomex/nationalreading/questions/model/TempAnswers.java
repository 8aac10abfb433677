/*
 * Pairs a pid string with a list of answer lists. The outer list starts empty rather than null,
 * but setAnswers may replace it with any list, null included. getAnswers returns the live list, so
 * callers can add to it in place.
 */
package cn.com.dranomex.nationalreading.questions.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 整份答卷（answer_data）
 */
public class TempAnswers {
    private String pid;
    private List<List<QuestionAnswer>> answers = new ArrayList<>();

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public List<List<QuestionAnswer>> getAnswers() {
        return answers;
    }

    public void setAnswers(List<List<QuestionAnswer>> answers) {
        this.answers = answers;
    }
}

/*
 * Gson model of a questionnaire: an int version plus the ordered list of questions, which is null
 * if absent.
 */
package cn.com.dranomex.nationalreading.entity.webclass.questiondata;

import java.util.List;

/**
 * 问卷：版本号与题目列表
 */
public class QuestionData {
    private int version;
    private List<Question> questions;

    public int getVersion() {
        return version;
    }

    public List<Question> getQuestions() {
        return questions;
    }
}

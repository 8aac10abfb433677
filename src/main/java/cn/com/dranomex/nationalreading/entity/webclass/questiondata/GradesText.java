/*
 * Gson model that pairs a score, kept as a string, with its text label.
 */
package cn.com.dranomex.nationalreading.entity.webclass.questiondata;

/**
 * 打分题的分值说明
 */
public class GradesText {
    private String grade;
    private String text;

    public String getGrade() {
        return grade;
    }

    public String getText() {
        return text;
    }
}

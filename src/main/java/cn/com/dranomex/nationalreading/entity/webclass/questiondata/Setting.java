/*
 * Holds one setting entry: a list of GradesText, an int grade range from min_grade to max_grade, a
 * refuse flag with a reason_qid, and limit and upper_limit stored as strings. No setter checks its
 * input, so min_grade may be greater than max_grade, and limit or upper_limit may hold any text.
 * The class itself parses neither string.
 */
package cn.com.dranomex.nationalreading.entity.webclass.questiondata;

import java.util.List;

public class Setting {

    private List<GradesText> grades_text;
    /**
     * 字符串型，（负数&正数）
     */
    private String limit;
    /**
     * Unlike no in Padding and RelateShow, no is a String here, so comparing it with those ints
     * needs a conversion.
     */
    private String no;
    private int min_grade;
    private int max_grade;
    /**
     * Reads false until it is set.
     */
    private boolean refuse;
    private String reason_qid;
    private String upper_limit;

    public List<GradesText> getGrades_text() {
        return grades_text;
    }

    public void setGrades_text(List<GradesText> grades_text) {
        this.grades_text = grades_text;
    }

    public String getLimit() {
        return limit;
    }

    public String getUpper_limit() {
        return upper_limit;
    }

    public void setUpper_limit(String upper_limit) {
        this.upper_limit = upper_limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public int getMin_grade() {
        return min_grade;
    }

    public void setMin_grade(int min_grade) {
        this.min_grade = min_grade;
    }

    public int getMax_grade() {
        return max_grade;
    }

    public void setMax_grade(int max_grade) {
        this.max_grade = max_grade;
    }

    public boolean isRefuse() {
        return refuse;
    }

    public void setRefuse(boolean refuse) {
        this.refuse = refuse;
    }

    public String getReason_qid() {
        return reason_qid;
    }

    public void setReason_qid(String reason_qid) {
        this.reason_qid = reason_qid;
    }

}

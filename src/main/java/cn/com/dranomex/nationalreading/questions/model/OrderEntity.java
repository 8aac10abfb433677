/*
 * Plain mutable holder for one ranking option: a number, an answer string and a title. Each stays
 * null until its setter runs, and no values are checked.
 */
package cn.com.dranomex.nationalreading.questions.model;

/**
 * 排序题选项
 */
public class OrderEntity {
    private String no;
    private String answer;
    private String title;

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

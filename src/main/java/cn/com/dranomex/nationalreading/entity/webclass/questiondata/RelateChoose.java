/*
 * Gson model of one auto-select rule: no and option_no are ints, so the JSON must give numbers
 * there, while qid stays a string.
 */
package cn.com.dranomex.nationalreading.entity.webclass.questiondata;

/**
 * 关联选中：题 qid 选了 option_no 时自动选中本题的选项 no
 */
public class RelateChoose {
    private int no;
    private String qid;
    private int option_no;

    public int getNo() {
        return no;
    }

    public String getQid() {
        return qid;
    }

    public int getOption_no() {
        return option_no;
    }
}

/*
 * Gson model of one show rule: option_no is a number while qid and nos are strings, so nos has to
 * be split on commas before use.
 */
package cn.com.dranomex.nationalreading.entity.webclass.questiondata;

/**
 * 批量显示：题 qid 选了 option_no 时显示 nos（逗号分隔的题号）
 */
public class BatchShow {
    private String qid;
    private int option_no;
    private String nos;

    public String getQid() {
        return qid;
    }

    public int getOption_no() {
        return option_no;
    }

    public String getNos() {
        return nos;
    }
}

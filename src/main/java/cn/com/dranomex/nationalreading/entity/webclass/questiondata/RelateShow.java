/*
 * Plain bean with an int no, a qid string and an int option_no, the same fields as Padding without
 * its text. Feature keeps a list of these in relate_show. The ints read 0 until they are set.
 */
package cn.com.dranomex.nationalreading.entity.webclass.questiondata;

public class RelateShow {
    private int no;
    private String qid;
    private int option_no;

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public int getOption_no() {
        return option_no;
    }

    public void setOption_no(int option_no) {
        this.option_no = option_no;
    }
}

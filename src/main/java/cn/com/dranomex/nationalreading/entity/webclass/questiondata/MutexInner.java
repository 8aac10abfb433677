/*
 * Gson model of one mutual-exclusion rule; the option number and the comma list both arrive as
 * strings.
 */
package cn.com.dranomex.nationalreading.entity.webclass.questiondata;

/**
 * 选项互斥：选项 no 与 options（逗号分隔）互斥
 */
public class MutexInner {
    private String no;
    private String options;

    public String getNo() {
        return no;
    }

    public String getOptions() {
        return options;
    }
}

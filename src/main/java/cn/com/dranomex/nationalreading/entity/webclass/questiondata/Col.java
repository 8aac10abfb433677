/*
 * Gson model of one matrix row or column with a title and a textbox value, both strings.
 */
package cn.com.dranomex.nationalreading.entity.webclass.questiondata;

/**
 * 矩阵的一行或一列
 */
public class Col {
    private String title;
    private String textbox;

    public String getTitle() {
        return title;
    }

    public String getTextbox() {
        return textbox;
    }
}

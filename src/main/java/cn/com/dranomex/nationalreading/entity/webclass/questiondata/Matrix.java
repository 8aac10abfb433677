/*
 * Gson model of a matrix question: rows and cols share the Col type, and width is a string. Each
 * list is null when omitted.
 */
package cn.com.dranomex.nationalreading.entity.webclass.questiondata;

import java.util.List;

/**
 * 矩阵题的行和列
 */
public class Matrix {
    private List<Col> cols;
    private List<Col> rows;
    private String width;

    public List<Col> getCols() {
        return cols;
    }

    public List<Col> getRows() {
        return rows;
    }

    public String getWidth() {
        return width;
    }
}

/*
 * Mutable row and column pair with a getter and setter for each; both fields are 0 until set.
 */
package cn.com.dranomex.nationalreading.questions.model;

/**
 * 矩阵中不可选的格子，行列从1开始
 */
public class MatrixMutex {
    private int row;
    private int col;

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }
}

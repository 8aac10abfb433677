/*
 * Gson model of one answer option, which may carry text, an input box, images, extra data or a
 * nested Matrix. Only no, title, textbox and width have setters, so code can build or adjust
 * options after parsing; the other fields are read-only.
 */
package cn.com.dranomex.nationalreading.entity.webclass.questiondata;

import java.util.List;

/**
 * 选项
 */
public class Option {
    private String no;
    private String title;
    private String textbox;
    private String img;
    /**
     * img holds a single image and imgs a list of them; either may be null.
     */
    private List<String> imgs;
    private String data;
    /**
     * Null unless the option embeds a matrix.
     */
    private Matrix matrix;
    private String width;
    private String radio;

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTextbox() {
        return textbox;
    }

    public void setTextbox(String textbox) {
        this.textbox = textbox;
    }

    public String getImg() {
        return img;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getData() {
        return data;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getRadio() {
        return radio;
    }
}

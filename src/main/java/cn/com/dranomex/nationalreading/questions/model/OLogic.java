/*
 * Holds option-driven logic for one question, keyed by its number: text to auto-fill, option ids
 * to hide, targets made unfillable, and options to preselect. Equality and hashing use only that
 * number, so two instances with the same number count as one entry in list lookups, sets and map
 * keys.
 */
package cn.com.dranomex.nationalreading.questions.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据单选题填空题等选项进行设置的逻辑
 */

public class OLogic {
    private String no;   //题目编号
    private String autoText;    //单选自动填写的信息

    /**
     * All three lists start empty, not null, so callers can add to them at once.
     */
    private List<String> optionHideList = new ArrayList<>();  //隐藏选项里id组
    private List<String> toUnenableList = new ArrayList<>();  //跳转不可填写的
    private List<String> selectList = new ArrayList<>();  //设定选中的选项


    public List<String> getOptionHideList() {
        return optionHideList;
    }

    /**
     * Stores the caller's list reference as is, so later changes the caller makes to that list
     * show up here.
     */
    public void setOptionHideList(List<String> optionHideList) {
        this.optionHideList = optionHideList;
    }

    public List<String> getToUnenableList() {
        return toUnenableList;
    }

    public void setToUnenableList(List<String> toUnenableList) {
        this.toUnenableList = toUnenableList;
    }

    public List<String> getSelectList() {
        return selectList;
    }

    public void setSelectList(List<String> selectList) {
        this.selectList = selectList;
    }


    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }


    public String getAutoText() {
        return autoText;
    }

    public void setAutoText(String autoText) {
        this.autoText = autoText;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal;
        if (o instanceof OLogic) {
            OLogic other = (OLogic) o;
            // Calls getNo on the other object, so comparing against an OLogic whose number is null
            // throws NullPointerException.
            equal = other.getNo().equals(no);
        } else {
            // For any non-OLogic argument this falls back to Object.equals, which compares
            // references and so gives false.
            equal = super.equals(o);
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Hashes only the number, matching equals, so no must be set before the object goes into a
        // hash-based set or map.
        return no.hashCode();
    }
}

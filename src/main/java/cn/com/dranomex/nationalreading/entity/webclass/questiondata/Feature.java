/*
 * Holds the feature settings of a question as a mutable bean: one BatchShow, one Mutex and one
 * CheckNum object, plus lists of Setting, Rule, Padding, RelateShow, Style and RelateChoose
 * entries. Each field has a plain getter and setter with no checks, so any field stays null until
 * it is set. Each list setter stores the caller's list itself, not a copy, so later changes to
 * that list show through the getter.
 */
package cn.com.dranomex.nationalreading.entity.webclass.questiondata;

import java.util.List;

/**
 *  互斥条件：字段：mutex
 */

public class Feature {
    private BatchShow batch_show;
    /**
     * Mutex holds two lists of MutexInner entries, inner and outer. Either list can be null.
     */
    private Mutex mutex;
    private List<Setting> setting;
    private List<Rule> rules;
    private List<Padding> padding;
    private List<RelateShow> relate_show;
    private List<Style> style;
    /**
     * This is a single object, not a list like its neighbours, so a caller reads it once rather
     * than looping over entries.
     */
    private CheckNum check_num;
    private List<RelateChoose> relate_choose;

    public List<RelateChoose> getRelate_choose() {
        return relate_choose;
    }

    public void setRelate_choose(List<RelateChoose> relate_choose) {
        this.relate_choose = relate_choose;
    }

    public CheckNum getCheck_num() {
        return check_num;
    }

    public void setCheck_num(CheckNum check_num) {
        this.check_num = check_num;
    }

    public List<Style> getStyle() {
        return style;
    }

    public void setStyle(List<Style> style) {
        this.style = style;
    }

    public BatchShow getBatch_show() {
        return batch_show;
    }

    public void setBatch_show(BatchShow batch_show) {
        this.batch_show = batch_show;
    }

    public Mutex getMutex() {
        return mutex;
    }

    public void setMutex(Mutex mutex) {
        this.mutex = mutex;
    }

    public List<Setting> getSetting() {
        return setting;
    }

    public void setSetting(List<Setting> setting) {
        this.setting = setting;
    }

    public List<Rule> getRules() {
        return rules;
    }

    public void setRules(List<Rule> rules) {
        this.rules = rules;
    }

    public List<Padding> getPadding() {
        return padding;
    }

    public void setPadding(List<Padding> padding) {
        this.padding = padding;
    }

    public List<RelateShow> getRelate_show() {
        return relate_show;
    }

    public void setRelate_show(List<RelateShow> relate_show) {
        this.relate_show = relate_show;
    }

}

/*
 * Base for one option of a question. It holds the Option data and a root view that subclasses
 * build, and turns the subclass's getTitle and getValue into a QuestionAnswer. The logic hooks
 * (hide, disable, auto-fill, auto-select, clean text, overAnswer, checkAnswer) are empty here and
 * act only where a subclass overrides them.
 */
package cn.com.dranomex.nationalreading.questions.view;

import android.util.Log;
import android.view.ViewGroup;

import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Option;
import cn.com.dranomex.nationalreading.questions.Exception.QuestionException;
import cn.com.dranomex.nationalreading.questions.model.QuestionAnswer;

/**
 * 选项视图的基类，所有题目选项均由它继承实现。
 * 该类包含getView方法，获取该选项的View引用
 * 该类包括Option类进行数据加载，即Option-->view-->QuestionAnswer
 */
public abstract class QuestionOption {

    /**
     * These fields are set only through the setters and are separate from the abstract getTitle
     * and getValue.
     */
    private String title;
    private String value;
    private String qid;

    protected Option option;
    /**
     * Assigned by subclasses and returned by getView, so it stays null until a subclass sets it.
     */
    protected ViewGroup rootView;

    protected int num;
    public Option getOption() {
        return option;
    }

    public void setOption(Option option) {
        this.option = option;
    }
    public void setValue(String value) {
        this.value = value;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * getVal and getVa both return the stored value field, not the abstract getValue.
     */
    public String getVal() {
        return value;
    }

    public String getTit() {
        return title;
    }

    public String getVa() {
        return value;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }


    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public QuestionOption(Option option) {
        this.option = option;
    }

    /*
    *从每条试题中得到一条回答QuestionAnswer，没有填写时返回null
     */
    public QuestionAnswer getAnswer() {
        // An answer is created when either getValue or the stored field is non-empty, but its
        // title and value always come from getTitle and getValue, so an answer created only
        // because the field is set carries getValue's result.
        QuestionAnswer answer = null;
        if ((getValue() != null && !getValue().equals(""))||(value != null && !value.equals(""))) {
            answer = new QuestionAnswer();
            answer.setTitle(getTitle());
            answer.setValue(getValue());
            Log.e("getTitle",getTitle()+":"+ getValue());
        }
        return answer;
    }

    //为View回显填充内容
    public abstract void setAnswer(QuestionAnswer answer);

    /**
     * 选项一旦选中，相关的标题，值可随之变更；选项未选中，相关的内容也随之清空。
     */
    protected abstract String getTitle();

    protected abstract String getValue();

    public ViewGroup getView() {
        return rootView;
    }

    /**
     * 检查选项填写的内容是否符合要求，不符合时抛出QuestionException，默认不做检查
     */
    public void checkAnswer() throws QuestionException {

    }

    /**
     * 由其他选项传入标题和值，默认不做处理
     *
     * @param value 传入的value
     * @param optionNo 传入的key
     */
    public void overAnswer(String value, String optionNo) {

    }

    /**
     * 相关逻辑的处理
     * 选项的隐藏
     */
    public void hideOption() {
    }

    /**
     * 相关逻辑的处理
     * 将选项设置为不可选中
     */
    public void unEnableOption() {
    }

    /**
     * 相关逻辑的处理
     * 文本框选项的预填充
     *
     * @param value 预填充的文本
     */
    public void autoFillOption(String value) {
    }

    /**
     * 相关逻辑的处理
     * 选项的相关选中
     */
    public void autoSelectOption() {
    }

    /**
     * 清空选项中填写的文本
     */
    public void cleanText() {
    }

}

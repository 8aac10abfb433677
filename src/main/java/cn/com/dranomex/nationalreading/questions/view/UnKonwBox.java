/*
 * Stands in for question types that have no view of their own: it shows a fixed notice layout
 * instead of options and accepts the question without any check.
 */
package cn.com.dranomex.nationalreading.questions.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Option;
import cn.com.dranomex.nationalreading.questions.Exception.QuestionException;

/**
 * 未知问题类型的占位视图
 */
public class UnKonwBox extends QuestionBoxView {
    public UnKonwBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UnKonwBox(Context context) {
        super(context);
    }

    public UnKonwBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnKonwBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returning null here and ignoring addOption leaves the box with no option views.
     */
    @Override
    protected QuestionOption createOption(Option option) {
        return null;
    }

    @Override
    protected void addOption(QuestionOption optionView) {
    }

    @Override
    protected void initAfter() {
        View inflate = View.inflate(getContext(), R.layout.question_unknow, null);
        questionContent.addView(inflate);
    }

    /**
     * This method is empty and does not call super, so validation never fails for this question,
     * including the base class checks.
     */
    @Override
    public void checkAnswer() throws QuestionException {
    }
}

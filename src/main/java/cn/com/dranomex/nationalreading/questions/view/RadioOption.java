/*
 * Renders one cell of a matrix single-choice row as an ExtraRadioButtonMatrix whose width comes
 * from the option's width in dp or from a default dimension. Exclusion goes by view hierarchy:
 * checking a cell unchecks every other ExtraRadioButtonMatrix sibling under the same parent, so
 * the parent row forms the group. Value and title follow the option number and title, with any
 * typed text appended after a colon.
 */
package cn.com.dranomex.nationalreading.questions.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Option;
import cn.com.dranomex.nationalreading.questions.model.QuestionAnswer;
import cn.com.dranomex.nationalreading.utils.DensityUtil;

/**
 * 矩阵单选题的一个单元格，同一行内单选
 */
public class RadioOption extends QuestionOption {
    protected ExtraRadioButtonMatrix radioButton;
    private Context context;

    public RadioOption(Option option, Context context) {
        super(option);
        this.context = context;
        radioButton = new ExtraRadioButtonMatrix(context);
        rootView = radioButton;
        loadData(option);
    }

    /**
     * Runs from the constructor after context and radioButton are set, since it needs both. A
     * width of "40" becomes 40 dp in pixels; a non-numeric width makes parseInt throw
     * NumberFormatException.
     */
    protected void loadData(Option option) {
        int width;
        if (option.getWidth() != null && !option.getWidth().equals("")) {
            width = DensityUtil.dip2px(context, Integer.parseInt(option.getWidth()));
        } else {
            width = context.getResources().getDimensionPixelSize(R.dimen.size_matrrix250);
        }
        radioButton.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        radioButton.setBackgroundResource(R.drawable.matrixborder);
        radioButton.setText("");
        // The text extra is added only when textbox is exactly "1".
        if ("1".equals(option.getTextbox())) {
            radioButton.addExtra(ExtraRadioButtonMatrix.EXTRA_TEXT);
        }
        radioButton.setOnWidgetCheckedChangeListenr(new ExtraRadioButtonMatrix.OnWidgetCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ExtraRadioButtonMatrix button, boolean isChecked) {
                // A cell that has not yet been added to a row has no parent and unchecks nothing.
                if (isChecked && button.getParent() != null) {
                    ViewGroup row = (ViewGroup) button.getParent();
                    for (int i = 0; i < row.getChildCount(); i++) {
                        View child = row.getChildAt(i);
                        if (child instanceof ExtraRadioButtonMatrix && child != button) {
                            ((ExtraRadioButtonMatrix) child).setChecked(false);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected String getValue() {
        return radioButton.isChecked() ? option.getNo() : null;
    }

    @Override
    protected String getTitle() {
        // Title A with text x gives A:x; otherwise it returns the bare title, which may be null.
        String extra = radioButton.getExtraEditText();
        if (extra != null && !extra.equals("")) {
            return option.getTitle() + ":" + extra;
        }
        return option.getTitle();
    }

    @Override
    public void setAnswer(QuestionAnswer answer) {
        // Checks the cell when the saved value equals the option number. Typed text is not
        // restored, and a value that does not match never unchecks the cell.
        if (option.getNo().equals(answer.getValue())) {
            radioButton.setChecked(true);
        }
    }

    @Override
    public void unEnableOption() {
        radioButton.setChecked(false);
        radioButton.setEnabled(false);
    }

    @Override
    public void cleanText() {
        // Unchecks the cell and empties its text box.
        radioButton.setChecked(false);
        radioButton.getExtraEdit().setText("");
    }
}

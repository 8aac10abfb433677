/*
 * Single-choice matrix question built on MatrixBox. Each matrix item adds a new radio-group layout
 * to questionContent and records it as matrixLayout. Each row option is a RadioOption that
 * restores a saved answer and is unchecked and disabled when logic hides it.
 */
package cn.com.dranomex.nationalreading.questions.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Col;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Option;
import cn.com.dranomex.nationalreading.questions.model.QuestionAnswer;
import cn.com.dranomex.nationalreading.utils.HLog;

import java.util.List;

/**
 * 类描述：单选矩阵题视图.
 */
public class MatrixRadioBox extends MatrixBox {

    public MatrixRadioBox(Context context) {
        super(context);
    }

    public MatrixRadioBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatrixRadioBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MatrixRadioBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void addMatrixItemBefore(String tr, List<Col> Cols) {
        // The new group replaces any earlier one in matrixLayout, while the earlier groups stay in
        // questionContent.
        LinearLayout layout = (LinearLayout) inflate(getContext(), R.layout.question_radio_group_matrix, null);
        questionContent.addView(layout);
        matrixLayout = layout;
    }

    @Override
    protected QuestionOption createMatrixOption(Option option) {
        return new MatrixOption(option, getContext());
    }

    public boolean flag = false;
    protected class MatrixOption extends RadioOption {

        public MatrixOption(Option option, Context context) {
            super(option, context);
        }

        @Override
        protected void loadData(Option option) {
            super.loadData(option);
        }

        @Override
        public void setAnswer(QuestionAnswer answer) {
            // The answer title may carry extra text after a colon: "Row1:abc" gives title "Row1"
            // and str "abc". Without a colon the whole title is used and str stays "". Only the
            // first two colon-separated pieces are used.
            String str = "";
            HLog.e("matrixaaa", "title=" + answer.getTitle());
            String title;
            if (answer.getTitle().contains(":")){
                String[] arr = answer.getTitle().split(":");
                title = arr[0];
                HLog.e("matrixaaa","arr=" + arr.length);
                if (arr.length > 1) {
                    str=arr[1];
                }
            } else {
                title = answer.getTitle();
            }
            // The button is checked only when the option number equals the answer value and the
            // option title equals the title part. The extra text goes into the button's extra edit
            // field only when non-empty.
            if (option.getNo().equals(answer.getValue()) && option.getTitle().equals(title)) {
                radioButton.setChecked(true);
                HLog.e("matrixaaa", "str2=" + str);
                if (str!=null && !str.equals("")){
                    radioButton.getExtraEdit().setText(str);
                }
            }
        }

        /**
         * 设置逻辑题隐藏的选项不可选
         */
        @Override
        public void unEnableOption() {
            // After the base handling, the button is also unchecked and disabled, so a hidden row
            // neither keeps nor takes a selection.
            super.unEnableOption();
            radioButton.setChecked(false);
            radioButton.setEnabled(false);
        }

    }
}

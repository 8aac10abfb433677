/*
 * Check-box variant of the matrix question. Each row gets its own inflated row layout appended to
 * questionContent, and each cell is a MatrixOption check box. setAnswer restores a saved cell by
 * matching the answer's title against the row title and its value against the column title.
 * checkAnswer runs the base per-row check and then its own, which also fails a row whose option
 * list is empty.
 */
package cn.com.dranomex.nationalreading.questions.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.SvaApplication;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Col;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Option;
import cn.com.dranomex.nationalreading.questions.Exception.QuestionException;
import cn.com.dranomex.nationalreading.questions.model.QuestionAnswer;
import cn.com.dranomex.nationalreading.utils.DensityUtil;
import cn.com.dranomex.nationalreading.utils.HLog;

import java.util.List;

public class MatrixCheckBox extends MatrixBox {
    public boolean flag = false;

    public MatrixCheckBox(Context context) {
        super(context);
    }

    public MatrixCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatrixCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public MatrixCheckBox(Context context, AttributeSet attrs,
                          int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void addMatrixItemBefore(String title, List<Col> jsonArray) {
        // A new row layout per row, appended to questionContent, which makes questionContent the
        // parent tested for the header in addMatrixItem.
        LinearLayout question_radio_group = (LinearLayout) inflate(
                getContext(), R.layout.question_radio_group, null);
        questionContent.addView(question_radio_group);

        matrixLayout = question_radio_group;
    }

    @Override
    protected QuestionOption createMatrixOption(Option option) {

        return new MatrixOption(option, getContext());
    }

    @Override
    public void checkAnswer() throws QuestionException {
        // The base check runs first and throws for rows holding only empty or placeholder values;
        // this loop then repeats the test without the placeholder rule.
        super.checkAnswer();
        // rows is set in createOption, so this check is skipped before the grid is built.
        if (optionViews.size() > 0 && question.isRequired() && (rows != null)) {
            for (List<QuestionOption> rowOptions : lists) {
                int filledCount = 0;
                for (QuestionOption rowOption : rowOptions) {
                    Log.e("qusetionsss.getValue()", "qusetionsss.getValue()=" + ((MatrixOption) rowOption).getValue());
                    if ((rowOption.getValue() != null) && (!rowOption.getValue().equals(""))) {
                        filledCount++;
                    }
                }
                // A row whose option list is empty also reaches zero here and throws, while the
                // base check skips such rows.
                if (filledCount == 0) {
                    throw new QuestionException("该题目必须填写");
                }

            }
        }
    }

    protected class MatrixOption extends CheckOption {

        public MatrixOption(Option option, Context context) {
            super(option, context);
            // Replaces the rootView built by the superclass constructor with the matrix check
            // layout; loadData runs after this, so checkBox is looked up in the new layout.
            rootView = (RelativeLayout) View.inflate(context, R.layout.question_check_juzhen, null);
            RelativeLayout.LayoutParams params = null;
            // Width is the Option's dp width, otherwise size_matrrix250, the same width used for
            // the column titles.
            if ((option.getWidth() != null) && (!option.getWidth().equals(""))) {
                params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(MatrixCheckBox.this.getContext(), Integer.parseInt(option.getWidth())),
                        RelativeLayout.LayoutParams.MATCH_PARENT);
            } else {
                params = new RelativeLayout.LayoutParams(SvaApplication.getContext().getResources().getDimensionPixelSize(R.dimen.size_matrrix250),
                        RelativeLayout.LayoutParams.MATCH_PARENT);
            }
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            rootView.setLayoutParams(params);
            rootView.setBackgroundResource(R.drawable.matrixborder);

            loadData(option);
        }

        protected void loadData(Option option) {
            checkBox = (android.widget.CheckBox) rootView.findViewById(R.id.cb_option);
            // The box carries no label; the column title is shown in the header.
            checkBox.setText("");
            super.loadData(MatrixCheckBox.this.getContext());
        }

        @Override
        public void setAnswer(QuestionAnswer answer) {
            String str2 = "";
            HLog.e("matrixaaa", "title=" + answer.getTitle());
            String theTitle;
            // The title is the row title, optionally followed by ':' and extra text. "Q1:note"
            // gives "Q1" and "note"; "Q1:" gives only "Q1" because split drops trailing empty
            // parts; "a:b:c" keeps just "b" as the extra.
            if (answer.getTitle().contains(":")) {
                String[] arr = answer.getTitle().split(":");

                theTitle = arr[0];
                HLog.e("matrixaaa", "arr=" + arr.length);
                if (arr.length > 1) {
                    str2 = arr[1];
                }
            } else {
                theTitle = answer.getTitle();
            }
            // Checks the box only when the value equals this cell's column title and the title
            // part equals its row title.
            if (option.getNo().equals(answer.getValue()) && option.getTitle().equals(theTitle)) {
                checkBox.setChecked(true);
                HLog.e("matrixaaa", "str2=" + str2);
                if ((str2 != null) && (!str2.equals(""))) {
                    etOptionExtra.setText(str2);
                }
            }
        }

        @Override
        protected String getValue() {
            return super.getValue();
        }

        @Override
        public void unEnableOption() {
            // Unchecks as well as disables, so a disabled cell holds no selection.
            super.unEnableOption();
            checkBox.setChecked(false);
            checkBox.setEnabled(false);
        }

        @Override
        public void cleanText() {
            super.cleanText();
            // Clearing also removes the check mark.
            checkBox.setChecked(false);
        }

    }
}

/*
 * Builds a matrix question as a grid of cells and requires an answer in each row. createOption
 * reads rows and columns from the option's Matrix. For every row it first calls
 * addMatrixItemBefore to choose the target layout, then addMatrixItem to add the row title and one
 * subclass-made cell per column. The cells of each row are collected into lists, which checkAnswer
 * reads. When row 0 is added and the layout's parent is a LinearLayout, a header strip holding the
 * column titles is inserted above it.
 */
package cn.com.dranomex.nationalreading.questions.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.SvaApplication;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Col;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Matrix;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Option;
import cn.com.dranomex.nationalreading.questions.Exception.QuestionException;
import cn.com.dranomex.nationalreading.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class MatrixBox extends MatrixQuestionBoxView {
    /**
     * Cells grouped per row in the order rows were added; checkAnswer walks these groups.
     */
    protected List<List<QuestionOption>> lists = new ArrayList<List<QuestionOption>>();
    /**
     * Column-title header, built only while adding the first row.
     */
    private LinearLayout linearLayout;
    /**
     * Target layout for the row being added; it must be set by addMatrixItemBefore before
     * addMatrixItem uses it.
     */
    protected LinearLayout matrixLayout;
    protected List<Col> cols;
    protected List<Col> rows;
    /**
     * Counts the rows added by addMatrixItem.
     */
    int rowCount = 0;

    public MatrixBox(Context context) {
        super(context);
    }

    public MatrixBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatrixBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public MatrixBox(Context context, AttributeSet attrs,
                     int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected QuestionOption createOption(Option option) {

        Matrix matrix = option.getMatrix();
        cols = matrix.getCols();
        rows = matrix.getRows();
        // Percentage scaling of the matrix width by the score resource, with integer division:
        // "150" at 50 gives "75". A non-numeric width throws NumberFormatException.
        String columnWidth = String.valueOf(Integer.parseInt(matrix.getWidth()) * SvaApplication.getContext().getResources().getInteger(R.integer.score) / 100);
        int i = 0;
        // The index passed along marks the first row for the header and alternates row
        // backgrounds.
        for (Col row : rows) {
            addMatrixItemBefore(row.getTitle(), cols);
            addMatrixItem(row.getTitle(), cols, i, columnWidth);
            i++;
        }

        // Cells are added to the layout through addMatrixOption, so there is no single option to
        // return.
        return null;
    }

    @Override
    public void checkAnswer() throws QuestionException {
        // Skips the check unless the question is required and has options shown; null or empty
        // rows are passed over.
        if (optionViews.size() > 0 && question.isRequired() && (lists != null) && (lists.size() > 0)) {
            for (List<QuestionOption> rowOptions : lists) {
                int filledCount = 0;
                if ((rowOptions != null) && (rowOptions.size() > 0)) {
                    for (QuestionOption rowOption : rowOptions) {
                        Log.e("qusetionsss.getValue()", "qusetionsss.getValue()=" + rowOption.getValue());
                        // Empty values and the placeholder string both count as unanswered.
                        if ((rowOption.getValue() != null) && (!rowOption.getValue().equals("")) && !rowOption.getValue().equals("请打分")) {
                            filledCount++;
                        }
                    }
                    // Throws on the first row without an answered cell, so every row needs at
                    // least one.
                    if (filledCount == 0) {
                        throw new QuestionException("该题目必须填写");
                    }
                }
            }
        }
    }

    //确定放置矩阵题选项的布局
    protected void addMatrixItemBefore(String tiTitle, List<Col> jsonArray) {
        // Base behaviour puts all rows in questionContent itself; an override can give each row a
        // separate layout.
        matrixLayout = questionContent;
    }

    //初始化矩阵题的每一个选项
    protected void addMatrixItem(String title, List<Col> columns, int rowIndex, String theWidth) {
        TextView question_matrix_title = (TextView) inflate(
                getContext(), R.layout.question_matrix_title, null);
        question_matrix_title.setTextSize(DensityUtil
                .dip2px(getContext(), SvaApplication.getContext().getResources().getInteger(R.integer.text_size)));
        question_matrix_title.setText(title);
        // Compares the exact class name, so the header appears only for a plain LinearLayout
        // parent and only on the first row.
        if ((matrixLayout.getParent().getClass().toString().equals("class android.widget.LinearLayout")) && (rowIndex == 0)) {
            linearLayout = new LinearLayout(getContext());
            linearLayout.setBackgroundColor(SvaApplication.getContext().getResources().getColor(R.color.lightgreen));
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(params1);
            linearLayout.setBackgroundResource(R.drawable.matrixbordertext);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Inserting at position 0 puts the header ahead of the matrix content in the parent.
            LinearLayout.class.cast(matrixLayout.getParent()).addView(linearLayout, 0);
            // Blank first header cell of width size_matrrix360, ahead of the column titles.
            final TextView textView2 = new TextView(getContext());
            textView2.setTextSize(DensityUtil.dip2px(getContext(), SvaApplication.getContext().getResources().getInteger(R.integer.text_size)));
            textView2.setMinWidth(SvaApplication.getContext().getResources().getDimensionPixelSize(R.dimen.size_matrrix360));
            textView2.setWidth(SvaApplication.getContext().getResources().getDimensionPixelSize(R.dimen.size_matrrix360));
            textView2.setMaxWidth(SvaApplication.getContext().getResources().getDimensionPixelSize(R.dimen.size_matrrix360));
            textView2.setTextColor(getResources().getColor(
                    R.color.black));
            textView2.setPadding(SvaApplication.getContext().getResources().getDimensionPixelSize(R.dimen.size_matrrix20), SvaApplication.getContext().getResources().getDimensionPixelSize(R.dimen.size_matrrix20), SvaApplication.getContext().getResources().getDimensionPixelSize(R.dimen.size_matrrix20), SvaApplication.getContext().getResources().getDimensionPixelSize(R.dimen.size_matrrix20));
            linearLayout.addView(textView2);
        }
        matrixLayout.setOrientation(LinearLayout.HORIZONTAL);
        matrixLayout.addView(question_matrix_title);
        // Rows alternate backgrounds, odd rows using matrixbordertext and even rows matrixborder,
        // on the layout picked for this row.
        if (rowIndex % 2 == 1) {
            matrixLayout.setBackgroundColor(SvaApplication.getContext().getResources().getColor(R.color.lightgreen));
            matrixLayout.setBackgroundResource(R.drawable.matrixbordertext);
        } else {
            matrixLayout.setBackgroundResource(R.drawable.matrixborder);
        }

        List<QuestionOption> questionOptions = new ArrayList<QuestionOption>();
        // Because ToSBC keeps the character count, the maximum is simply the longest title length;
        // for "Yes" and "No" it is 3.
        int maxColTitleLength = 0;
        for (Col col : columns) {

            if ((col.getTitle() != null) && (ToSBC(col.getTitle()).length() > maxColTitleLength)) {
                maxColTitleLength = ToSBC(col.getTitle()).length();
            }
        }
        for (Col col : columns) {
            Option option = new Option();
            // The cell is identified by its row title (title) and column title (number), and
            // setAnswer in a subclass can match a saved answer on both.
            if ((col.getTextbox() != null) && (col.getTextbox().equals("1"))) {
                option.setTextbox("1");
            }
            option.setTitle(title);
            if ((theWidth != null) && !theWidth.equals("")) {
                option.setWidth(theWidth);
            }
            option.setNo(col.getTitle());

            final TextView textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(getContext(), SvaApplication.getContext().getResources().getInteger(R.integer.text_size)));
            // Cell width is the given dp value when present, otherwise the size_matrrix250
            // dimension.
            if ((theWidth != null) && !theWidth.equals("")) {
                textView.setMinWidth(DensityUtil.dip2px(getContext(), Integer.parseInt(theWidth)));
                textView.setWidth(DensityUtil.dip2px(getContext(), Integer.parseInt(theWidth)));
                textView.setMaxWidth(DensityUtil.dip2px(getContext(), Integer.parseInt(theWidth)));
            } else {
                textView.setMinWidth(SvaApplication.getContext().getResources().getDimensionPixelSize(R.dimen.size_matrrix250));
                textView.setWidth(SvaApplication.getContext().getResources().getDimensionPixelSize(R.dimen.size_matrrix250));
                textView.setMaxWidth(SvaApplication.getContext().getResources().getDimensionPixelSize(R.dimen.size_matrrix250));
            }
            textView.setTextColor(getResources().getColor(
                    R.color.black));
            textView.setPadding(SvaApplication.getContext().getResources().getDimensionPixelSize(R.dimen.size_matrrix20), SvaApplication.getContext().getResources().getDimensionPixelSize(R.dimen.size_matrrix20), SvaApplication.getContext().getResources().getDimensionPixelSize(R.dimen.size_matrrix20), SvaApplication.getContext().getResources().getDimensionPixelSize(R.dimen.size_matrrix20));
            // Titles of maximum length wrap their height and are centred; others stretch to the
            // parent's height. With "Yes" and "No", only "Yes" is centred and wrapped.
            if ((col.getTitle() != null) && (ToSBC(col.getTitle()).length() == maxColTitleLength)) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(params);
                textView.setGravity(Gravity.CENTER);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                textView.setLayoutParams(params);
            }

            textView.setBackgroundResource(R.drawable.matrixborder);
            textView.setText(col.getTitle());
            // Only the first row attaches its column-title views to the header.
            if (rowIndex == 0) {
                linearLayout.addView(textView);
            }

            // Each cell comes from the subclass, is placed in matrixLayout and is recorded in the
            // current row's list.
            QuestionOption questionOption = createMatrixOption(option);
            addMatrixOption(questionOption);
            questionOptions.add(questionOption);
        }
        Log.e("questionOptions.size()", "questionOptions.size()=" + questionOptions.size());
        lists.add(questionOptions);
        rowCount++;
    }


    //创建矩阵题的选项，具体实现由子类完成
    protected abstract QuestionOption createMatrixOption(Option option);

    //添加一个选项
    protected void addMatrixOption(QuestionOption questionOption) {
        // Delegates to the superclass addOption with the current row's layout.
        addOption(matrixLayout, questionOption);
    }


    /**
     * Half-width to full-width conversion: 32 maps to 12288 and 33..126 shift by 65248, so '1'
     * (49) becomes 65297; all other characters stay. The output length always equals the input
     * length.
     */
    public String ToSBC(String input) {
        //半角转全角：
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 32) {
                c[i] = (char) 12288;
                continue;
            }
            if (c[i] < 127 && c[i] > 32)
                c[i] = (char) (c[i] + 65248);
        }


        return new String(c);
    }
}

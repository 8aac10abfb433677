/*
 * Base for matrix question boxes that use the matrix_question_box_new layout. Each constructor
 * calls init right after the parent constructor, and init binds the inherited title, number, type,
 * content and progress-bar fields from that layout before handing over to initAfter.
 */
package cn.com.dranomex.nationalreading.questions.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dranomex.nationalreading.R;

import com.daimajia.numberprogressbar.NumberProgressBar;

public abstract class MatrixQuestionBoxView extends QuestionBoxView {
    @TargetApi(11)
    public MatrixQuestionBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MatrixQuestionBoxView(Context context) {
        super(context);
        init();
    }

    public MatrixQuestionBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(21)
    public MatrixQuestionBoxView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    protected void init() {
        // Inflating with this as root attaches the layout to the box itself, so the findViewById
        // calls below search its children. initAfter runs last, when every field is bound.
        View view = View.inflate(getContext(), R.layout.matrix_question_box_new, this);
        tvTitle = (TextView) view.findViewById(R.id.tvQuestionTitle);
        tv_Novisiable = (TextView) view.findViewById(R.id.tv_Novisiable);
        tvNo = (TextView) view.findViewById(R.id.tvQuestionNo);
        questionContent = (LinearLayout) view.findViewById(R.id.questionContent);
        tv_quesType = (TextView) view.findViewById(R.id.tv_quesType);
        tv_quesNo = (TextView) view.findViewById(R.id.tv_quesNo);
        progressBar = (NumberProgressBar) view.findViewById(R.id.progressBar);

        initAfter();
    }




}

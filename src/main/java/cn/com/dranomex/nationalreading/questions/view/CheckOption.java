/*
 * Shows one checkbox option as a standalone class. Unlike CheckBox's inner option, it puts no
 * title on the checkbox and has no per-option text rules. It can be inflated from either of two
 * layouts, and the constructor with a listener uses the question_check_juzhen layout. Toggling
 * shows the text field when the option is checked and has a textbox, hides it otherwise, and
 * forwards the option number and state to the listener if one was given.
 */
package cn.com.dranomex.nationalreading.questions.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.SvaApplication;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Option;
import cn.com.dranomex.nationalreading.questions.Exception.QuestionException;
import cn.com.dranomex.nationalreading.questions.model.QuestionAnswer;

import com.bumptech.glide.Glide;

/**
 * 多选题
 */
public class CheckOption extends QuestionOption {
    /**
     * Stays null with the first constructor, so toggles are not forwarded.
     */
    private CheckBox.OnChildOptionCheckedListener checkedListener; // 回调接口

    private ImageView ivOptionExtra;
    public android.widget.CheckBox checkBox;
    public EditText etOptionExtra;


    public CheckOption(Option option, Context context) {
        super(option);
        rootView = (RelativeLayout) View.inflate(context, R.layout.question_check, null);
        loadData(context);
    }

    public CheckOption(Option option, Context context, CheckBox.OnChildOptionCheckedListener listener) {
        super(option);
        rootView = (RelativeLayout) View.inflate(context, R.layout.question_check_juzhen, null);
        loadData(context);
        // loadData reads this field only when a toggle happens, so assigning it after loadData
        // still routes later toggles to the listener.
        this.checkedListener = listener;
    }

    protected void loadData(Context context) {
        checkBox = (android.widget.CheckBox) rootView.findViewById(R.id.cb_option);
        ivOptionExtra = (ImageView) rootView.findViewById(R.id.iv_option_extra);
        etOptionExtra = (EditText) rootView.findViewById(R.id.et_option_extra);
        Bitmap bitmap = null;
        //清空复选框按钮图案
        checkBox.setButtonDrawable(new BitmapDrawable(bitmap));
        // The icon uses the size_matrrixwidth/height dimensions and a 4px gap, smaller than the
        // inner CheckOption's.
        Drawable drawableAdd = SvaApplication.getContext().getResources().getDrawable(R.drawable.ques_check_select);
        if (drawableAdd != null) {
            //设置drawable的边界，相当于设置Icon的大小
            drawableAdd.setBounds(1, 0, (int) SvaApplication.getContext().getResources().getDimension(R.dimen.size_matrrixwidth),
                    (int) SvaApplication.getContext().getResources().getDimension(R.dimen.size_matrrixheight));
            checkBox.setCompoundDrawables(drawableAdd, null, null, null);
            checkBox.setCompoundDrawablePadding(4);
        }
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (etOptionExtra != null) {
                    if (isChecked && option.getTextbox() != null) {
                        etOptionExtra.setVisibility(View.VISIBLE);
                    } else {
                        etOptionExtra.setVisibility(View.GONE);
                    }
                }
                if (checkedListener != null) {
                    checkedListener.onOptionChecked(option.getNo(), isChecked);
                }
            }
        });
        if (option.getImg() != null) {
            addOptionImg(context);
        }
    }

    private void addOptionImg(Context context) {
        ivOptionExtra.setVisibility(View.VISIBLE);
        Glide.with(context).load(option.getImg()).into(ivOptionExtra);
    }

    /**
     * The option number while checked, null otherwise.
     */
    @Override
    protected String getValue() {
        return checkBox.isChecked() ? option.getNo() : null;
    }

    @Override
    protected String getTitle() {
        // Gives "title:text" when the field holds text, and otherwise just the title or "".
        if (etOptionExtra != null && etOptionExtra != null && !etOptionExtra.getText().toString().equals("") && option != null && option.getTitle() != null) {
            return option.getTitle() + ":" + etOptionExtra.getText();
        } else if (option != null) {
            return option.getTitle() == null ? "" : option.getTitle();
        } else {
            return "";
        }
    }

    /**
     * Only ever checks the box, when the answer value equals this option number. It never
     * unchecks, and never restores the text.
     */
    @Override
    public void setAnswer(QuestionAnswer answer) {
        if (option.getNo().equals(answer.getValue())) {
            checkBox.setChecked(true);
        }
    }

    @Override
    public void checkAnswer() throws QuestionException {
        super.checkAnswer();
    }
}

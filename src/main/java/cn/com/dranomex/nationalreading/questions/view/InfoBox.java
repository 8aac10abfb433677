/*
 * Shows a read-only information block: each option's data as text, followed by a column of images
 * whose URLs come from the question's first option. loadData gathers those URLs into strings
 * before passing the question to QuestionBoxView. Each InfoOption built after that reads strings
 * and adds one Glide-loaded ImageView per URL below its text. No answer is collected or checked:
 * checkAnswer and setAnswer do nothing, and getValue returns null.
 */
package cn.com.dranomex.nationalreading.questions.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Option;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Question;
import cn.com.dranomex.nationalreading.questions.Exception.QuestionException;
import cn.com.dranomex.nationalreading.questions.model.QuestionAnswer;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class InfoBox extends QuestionBoxView {

    private static final String TAG = "InfoBox";
    /**
     * These view and layout fields belong to the box, not to an option, so each new option or
     * image overwrites them.
     */
    private ImageView mImageView;
    private LinearLayout linearLayout;
    private LinearLayout.LayoutParams lp;
    private RelativeLayout.LayoutParams llp;

    public InfoBox(Context context) {
        super(context);
    }

    public InfoBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfoBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InfoBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean flag = false;
    List<String> strings = new ArrayList<>();
    /**
     * Never changed, so every ImageView added gets id 0.
     */
    private int mImageId = 0;
    List<String> jaImgs = new ArrayList<>();

    @Override
    public void loadData(Question question) {
        // 展示图片集
        if (question.getOptions() != null && question.getOptions().size() > 0) {
            // Only the first option's imgs are used. strings is not cleared here, so each call
            // appends to what earlier calls added.
            if (question.getOptions().get(0) != null && question.getOptions().get(0).getImgs() != null) {
                jaImgs.clear();
                jaImgs.addAll(question.getOptions().get(0).getImgs());
                if (jaImgs != null && jaImgs.size() > 0) {
                    for (int i = 0; i < jaImgs.size(); i++) {
                        String jaImg = jaImgs.get(i).toString();
                        Log.e(TAG, "jaImg" + jaImg);
                        strings.add(jaImg);
                    }
                }
            }
        }
        // strings is filled before this call so that options created from here on can read it.
        super.loadData(question);
    }

    /**
     * Left empty, so it never throws and this box never blocks on validation.
     */
    @Override
    public void checkAnswer() throws QuestionException {

    }

    @Override
    protected QuestionOption createOption(Option option) {
        return new InfoOption(option);
    }

    // 一个题项的解析
    protected class InfoOption extends QuestionOption {
        protected TextView tvQuestionInfo;

        public InfoOption(Option option) {
            super(option);
            rootView = (RelativeLayout) View.inflate(getContext(), R.layout.question_info, null);
            // Resets the box-level flag each time an option is built.
            flag = false;
            String otherData = option.getData();
            tvQuestionInfo = (TextView) rootView.findViewById(R.id.tv_question_info);
            tvQuestionInfo.setText(otherData);
            // The image column is added only when at least one URL was gathered.
            if (strings != null && strings.size() > 0) {
                linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(LinearLayout.VERTICAL);    //设置排列方式
                llp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                llp.addRule(RelativeLayout.BELOW, R.id.tv_question_info);//位于说明文字下方
                rootView.addView(linearLayout, llp);
                for (String imgUrl : strings) {
                    AddImageViews(imgUrl);
                }

            }
        }

        private void AddImageViews(String imgUrl) {
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);    //item的宽高
            mImageView = new ImageView(getContext()); //存放图片内容的组件
            mImageView.setId(mImageId);                                     //设置mImageView的Id
            //把mImageView对象作为一个组件显示在当前窗体
            Glide.with(getContext()).load(imgUrl).into(mImageView);
            linearLayout.addView(mImageView, lp);
        }

        @Override
        protected String getValue() {
            // Returns null because an information item carries no answer value.
            return null;
        }

        @Override
        protected String getTitle() {
            return tvQuestionInfo.getText().toString();
        }

        @Override
        public void setAnswer(QuestionAnswer questionAnswer) {
        }

        @Override
        public void hideOption() {
            getView().setVisibility(View.GONE);
        }

    }
}

/*
 * Shows a multiple-choice question in which each option is a checkbox that can also carry a
 * free-text field and a picture, and validates the answer before it is submitted. loadData builds
 * a map from each option number to the options it excludes, and installs one listener that every
 * option's checkbox calls when it is toggled. Checking an option unchecks and disables the options
 * it excludes. Unchecking releases them through a per-option counter. checkAnswer runs the base
 * checks, then the required-text rule, the counted-range rule and the count rule in the question
 * data, then each option's own text rules.
 */
package cn.com.dranomex.nationalreading.questions.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.SvaApplication;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.CheckNum;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Feature;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.MutexInner;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Option;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Question;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Rule;
import cn.com.dranomex.nationalreading.questions.Exception.QuestionException;
import cn.com.dranomex.nationalreading.questions.model.MutexBean;
import cn.com.dranomex.nationalreading.questions.model.QuestionAnswer;
import cn.com.dranomex.nationalreading.utils.HLog;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class CheckBox extends QuestionBoxView {
    /**
     * One listener shared by every CheckOption in this box. It stays null until loadData runs, and
     * an option skips the callback while it is null.
     */
    private OnChildOptionCheckedListener mInnerListener; // 回调接口

    private List<MutexBean> mutexBeanlist = new ArrayList<>();
    /**
     * Maps an option number, as a string, to the toString() of that option's exclusion list. The
     * listener later splits this value on commas and parses each piece as an option position
     * counted from 1.
     */
    private Map<String, String> innerMutexMap = new HashMap<>();
    /**
     * Starts empty and is replaced only when the question carries feature.mutex.inner, so a
     * question without it gets no exclusions.
     */
    List<MutexInner> mutexInners = new ArrayList<>();

    public CheckBox(Context context) {
        super(context);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void loadData(Question question) {
        // Every link of the chain is checked, so a missing feature, mutex or inner list leaves the
        // current list in place instead of throwing.
        if (question.getFeature() != null && question.getFeature().getMutex() != null && question.getFeature().getMutex().getInner() != null) {
            mutexInners = question.getFeature().getMutex().getInner();
        }
        if (mutexInners != null && mutexInners.size() > 0) {
            for (int i = 0; i < mutexInners.size(); i++) {
                // The key is the option number as a string, so it matches the option.getNo() value
                // that each CheckOption passes to the listener.
                String miNo = String.valueOf(mutexInners.get(i).getNo());
                //得到map中互斥的关系
                String miValue = mutexInners.get(i).getOptions().toString();
                // If two entries share a number, the later one overwrites the earlier one.
                innerMutexMap.put(miNo, miValue);
            }
        }
        // 选项内部互斥逻辑
        mInnerListener = new OnChildOptionCheckedListener() {

            @Override
            public void onOptionChecked(String optionNo, boolean isChecked) {
                // Every check first hands the current question logics back to setQuestionLogics
                // with 0, and only then applies this option's exclusions.
                if (isChecked) {
                    setQuestionLogics(getQuestionLogics(), 0);
                    if (innerMutexMap.containsKey(optionNo)) {
                        String[] values = innerMutexMap.get(optionNo).split(",");
                        HLog.e("checkBox", "checkBox");
                        for (int i = 0; i < values.length; i++) {
                            // Positions count from 1, so "3" selects optionViews index 2. A value
                            // that is not a number throws NumberFormatException, and a value
                            // outside the list throws IndexOutOfBoundsException.
                            QuestionOption mutexOption = optionViews.get(Integer.parseInt(values[i]) - 1);
                            // num counts how many checked options currently exclude this one. If
                            // options 1 and 2 both exclude 3, checking both raises 3's num to 2.
                            // Unchecking 1 lowers it to 1 and 3 stays disabled; unchecking 2
                            // lowers it to 0 and re-enables 3.
                            mutexOption.setNum(mutexOption.getNum() + 1);
                            ((CheckOption) mutexOption).checkBox.setChecked(false);
                            ((CheckOption) mutexOption).checkBox.setEnabled(false);
                            HLog.e("checkBox", "checkBox");
                        }
                    }
                } else {
                    // Unchecking undoes the count and re-enables an option only once no checked
                    // option still excludes it. It never re-checks the option, so the user must
                    // select it again.
                    if (innerMutexMap.containsKey(optionNo)) {
                        String[] values = innerMutexMap.get(optionNo).split(",");
                        for (int i = 0; i < values.length; i++) {
                            QuestionOption mutexOption = optionViews.get(Integer.parseInt(values[i]) - 1);
                            mutexOption.setNum(mutexOption.getNum() - 1);
                            if (mutexOption.getNum() < 1) {
                                ((CheckOption) mutexOption).checkBox.setEnabled(true);
                            }
                        }
                    }
                }
            }
        };
        // The shared listener is assigned before the base class loads the options, so toggles from
        // then on reach the exclusion logic.
        super.loadData(question);
    }

    @Override
    protected QuestionOption createOption(Option option) {
        // Every option view is this inner CheckOption, which checkAnswer and cleanText rely on
        // when they cast the elements of optionViews.
        return new CheckOption(option);
    }

    @Override
    public void checkAnswer() throws QuestionException {
        // The base checks run first. Any QuestionException they throw ends validation before the
        // checkbox-specific rules below.
        super.checkAnswer();
        for (QuestionOption option : optionViews) {
            // An option fails when it is checked, shows its text field and the field is empty. The
            // field is visible only while its option is checked and has a textbox.
            if (((CheckOption) option).etOptionExtra.getVisibility() == View.VISIBLE
                    && ((CheckOption) option).checkBox.isChecked()
                    && ((CheckOption) option).etOptionExtra.getText().toString().equals("")) {
                throw new QuestionException("输入框必须填写");
            }
        }
        //文本内容限制
        List<String> list = new ArrayList<String>();
        // The bounds start as "", which the checks below treat as "no bound", so a question
        // without check_num skips the range test.
        String max = "", min = "", tip = "";
        if (question.getFeature() != null) {
            Feature joFeature = question.getFeature();
            if (joFeature != null) {
                CheckNum checkNumRule = joFeature.getCheck_num();
                if (checkNumRule != null) {
                    String options = checkNumRule.getOptions();
                    // String.valueOf turns a missing bound into "null" and a zero bound into "0".
                    // Like "", both count as "no bound" below.
                    max = String.valueOf(checkNumRule.getMax());
                    min = String.valueOf(checkNumRule.getMin());
                    tip = checkNumRule.getTip();
                    if (options != null && !options.equals("")) {
                        // The rule's options are a comma-separated list of option numbers. Only
                        // checked options whose number is in this list are counted.
                        String[] arr = options.split(",");
                        list = Arrays.asList(arr);
                    }
                }
            }
        }
        int checkNum = 0;
        // Unchecked options return null from getValue, so only checked ones can match. For
        // example, with the list "1,2,3" and options 1 and 3 checked, checkNum is 2.
        if (list != null && list.size() > 0) {
            for (QuestionOption qo : optionViews) {
                for (int i = 0; i < list.size(); i++) {
                    if (!"".equals(qo.getValue()) && qo.getValue() != null && list.get(i).equals(qo.getValue())) {
                        checkNum++;
                    }
                }
            }
        }

        // With min 2, max 3 and checkNum 1, the min test throws the rule's tip. A bound is
        // enforced only when the tip is not null.
        if ((max != null && !max.equals("") && !max.equals("0") && !max.equals("null"))
                || (min != null && !min.equals("") && !min.equals("0") && !min.equals("null"))) {
            if (max != null && !max.equals("") && !max.equals("0") && !max.equals("null")) {
                if (checkNum > Integer.parseInt(max) && tip != null) {
                    throw new QuestionException("提示：" + tip);
                }
            }
            if (min != null && !min.equals("") && !min.equals("0") && !min.equals("null")) {
                if (checkNum < Integer.parseInt(min) && tip != null) {
                    throw new QuestionException("提示：" + tip);
                }
            }
        }
        // Unlike checkNum, this counts every checked option, whether or not it appears in the
        // check_num list.
        int checkNum2 = 0;
        for (QuestionOption qo : optionViews) {
            if (qo.getValue() != null && !"".equals(qo.getValue())) {
                checkNum2++;
            }
        }
        HLog.e("checkNum2", "checkNum2=" + checkNum2);
        //选项数量限制
        if (!question.getData().equals("") && question.getData().contains(",")) {
            String[] arr = question.getData().split(",");
            if (arr.length == 2) {
                switch (Integer.parseInt(arr[1])) {
                    case 0:
                        if (checkNum2 == Integer.parseInt(arr[0])) {

                        } else {
                            throw new QuestionException("提示：选择的选项个数必须等于" + arr[0] + "个");
                        }
                        break;
                    case 1:
                        if (checkNum2 > Integer.parseInt(arr[0])) {

                        } else {
                            throw new QuestionException("提示：选择的选项个数必须大于" + arr[0] + "个");
                        }
                        break;
                    case 2:
                        if (checkNum2 < Integer.parseInt(arr[0])) {

                        } else {
                            throw new QuestionException("提示：选择的选项个数必须小于" + arr[0] + "个");
                        }

                        break;
                    default:
                        break;
                }
            }
        }
        // An unchecked option's getValue is null, and !"".equals(null) is true, so every option's
        // checkAnswer runs. CheckOption applies its text rules only while its field is visible.
        for (QuestionOption qo : optionViews) {
            if (!"".equals(qo.getValue())) {
                qo.checkAnswer();
            }
        }
    }

    @Override
    public void cleanText() {
        // Visible text fields are emptied first and then every box is unchecked. Unchecking fires
        // the listener, which hides the field and releases exclusion counters.
        super.cleanText();
        for (QuestionOption option : optionViews) {
            if (((CheckOption) option).etOptionExtra.getVisibility() == View.VISIBLE) {
                ((CheckOption) option).etOptionExtra.setText("");
            }
            ((CheckOption) option).checkBox.setChecked(false);
        }
    }

    /**
     * A non-static inner class, so each option reaches the outer question, mInnerListener and
     * optionViews. The outer validation also reads its private checkBox and etOptionExtra fields
     * directly.
     */
    public class CheckOption extends QuestionOption {
        private ImageView ivOptionExtra;
        private EditText etOptionExtra;
        /**
         * Refreshed from the question's feature each time the text field is shown or checked, so
         * it always holds the question's whole rule list, not just this option's rules.
         */
        private List<Rule> rulesList = new ArrayList<>();
        private android.widget.CheckBox checkBox;

        public CheckOption(Option option) {
            super(option);
            // The layout must be inflated before loadData, which looks up its child views in
            // rootView.
            rootView = (RelativeLayout) View.inflate(getContext(), R.layout.question_check, null);
            loadData(getContext());
        }

        protected void loadData(Context context) {

            checkBox = (android.widget.CheckBox) rootView.findViewById(R.id.cb_option);
            ivOptionExtra = (ImageView) rootView.findViewById(R.id.iv_option_extra);
            etOptionExtra = (EditText) rootView.findViewById(R.id.et_option_extra);
            checkBox.setText(option.getTitle());
            Bitmap bitmap = null;
            //清空复选框按钮图案
            checkBox.setButtonDrawable(new BitmapDrawable(bitmap));
            // setCompoundDrawables draws using the drawable's existing bounds, which is why they
            // are set explicitly before the call.
            Drawable drawableAdd = getResources().getDrawable(R.drawable.ques_check_select);
            if (drawableAdd != null) {
                //设置drawable的边界，相当于设置Icon的大小
                drawableAdd.setBounds(1, 0, (int) SvaApplication.getContext().getResources().getDimension(R.dimen.size_matrrix60width),
                        (int) SvaApplication.getContext().getResources().getDimension(R.dimen.size_matrrix60height));
                checkBox.setCompoundDrawables(drawableAdd, null, null, null);
                // setCompoundDrawablePadding takes pixels, so the gap is 18px at any screen
                // density.
                checkBox.setCompoundDrawablePadding(18);
            }
            // Showing the field also picks a numeric keyboard when one of the question's rules
            // targets this option with val "num" or "mobile". Unchecking, or an option without a
            // textbox, hides the field.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (etOptionExtra != null) {
                        if (isChecked && option.getTextbox() != null) {
                            etOptionExtra.setVisibility(View.VISIBLE);
                            if (etOptionExtra != null && etOptionExtra.getVisibility() == View.VISIBLE) {
                                if (question.getFeature() != null) {
                                    rulesList = question.getFeature().getRules();
                                }
                                if (rulesList != null && rulesList.size() > 0) {
                                    for (Rule rules : rulesList) {
                                        if (!"".equals(rules.getReg())) {
                                            //限制仅当前题目生效
                                            if (String.valueOf(rules.getNo()).equals(option.getNo())) {
                                                if (rules.getVal().equals("num") || rules.getVal().equals("mobile")) {
                                                    etOptionExtra.setInputType(InputType.TYPE_CLASS_NUMBER);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            etOptionExtra.setVisibility(View.GONE);
                        }
                    }
                    if (mInnerListener != null) {
                        // Passes the option number, which is the key looked up in innerMutexMap.
                        mInnerListener.onOptionChecked(option.getNo(), isChecked);
                    }
                }
            });
            if (option.getImg() != null) {
                addOptionImg(context);
            }
        }

        /**
         * Type 1 and type 2 pick alternating row backgrounds. Any other value leaves the
         * background unchanged.
         */
        public void setBgColor(int type) {
            switch (type) {
                case 1:
                    rootView.setBackgroundResource(R.drawable.bg_separate_one);
                    break;
                case 2:
                    rootView.setBackgroundResource(R.drawable.bg_separate_two);
                    break;
            }
        }

        private void addOptionImg(Context context) {
            ivOptionExtra.setVisibility(View.VISIBLE);
            // Glide loads the image asynchronously into the view that was made visible just
            // before.
            Glide.with(context).load(option.getImg()).into(ivOptionExtra);
        }

        /**
         * Text counts only while the box is checked. An unchecked option yields "", whatever the
         * field still holds.
         */
        protected String getExtraText() {
            return checkBox.isChecked() ? etOptionExtra.getText().toString() : "";
        }

        @Override
        protected String getValue() {
            // The option number while checked, null otherwise. The outer count rules and
            // per-option loop depend on this null.
            return checkBox.isChecked() ? option.getNo() : null;
        }

        @Override//CheckOption中的  规则匹配
        public void checkAnswer() throws QuestionException {
            super.checkAnswer();
            if (etOptionExtra != null && etOptionExtra.getVisibility() == View.VISIBLE) {
                if (question.getFeature() != null) {
                    rulesList = question.getFeature().getRules();
                }
                if (rulesList != null && rulesList.size() > 0) {
                    for (Rule rules : rulesList) {
                        if (!"".equals(rules.getReg())) {
                            //限制仅当前题目生效
                            if (String.valueOf(rules.getNo()).equals(option.getNo())) {
                                if (rules.getType().equals("content")) {//内容限定
                                    if (rules.getVal().equals("eq")) {
                                        if (!getExtraText().equals(rules.getText())) {
                                            throw new QuestionException("\"" + option.getTitle() + "\" " + rules.getTip());
                                        }
                                    } else if (rules.getVal().equals("neq")) {
                                        if (getExtraText().equals(rules.getText())) {
                                            throw new QuestionException("\"" + option.getTitle() + "\" " + rules.getTip());
                                        }
                                    }
                                    if (rules.getVal().equals("min-max")) {
                                        try {
                                            // The text must parse as an int. For example, "12a",
                                            // or an empty field, throws "only digits allowed".
                                            Integer.parseInt(getExtraText());
                                        } catch (NumberFormatException e) {
                                            throw new QuestionException("\"" + option.getTitle() + "\" 仅允许输入数字");
                                        }
                                        if (rules.getMax() != null && !rules.getMax().equals("")) {
                                            // A bound that fails to parse stays -1 and is skipped,
                                            // so a real bound of -1 is also ignored. For example,
                                            // with max "10" and text "12", this throws "cannot be
                                            // greater than 10".
                                            int max = -1;
                                            try {
                                                max = Integer.parseInt(rules.getMax());
                                            } catch (Exception e) {
                                                Log.e("e数字最大最小值", "e=" + e.getMessage());
                                            }
                                            if (Integer.parseInt(getExtraText()) > max && max != -1) {
                                                throw new QuestionException("\"" + option.getTitle() + "\" 不能大于" + rules.getMax());
                                            }
                                        }
                                        if (rules.getMin() != null && !rules.getMin().equals("")) {
                                            int min = -1;
                                            try {
                                                min = Integer.parseInt(rules.getMin());
                                            } catch (Exception e) {
                                                Log.e("e数字最大最小值", "e=" + e.getMessage());
                                            }
                                            if (Integer.parseInt(getExtraText()) < min && min != -1) {
                                                throw new QuestionException("\"" + option.getTitle() + "\" 不能小于" + rules.getMin());
                                            }
                                        }
                                    }
                                } else {//条件限定
                                    // Pattern.matches needs the whole text to match, not just a
                                    // part of it.
                                    boolean flg1 = Pattern.matches(rules.getReg(), getExtraText());
                                    if (!flg1) {
                                        if (rules.getType().equals("format")) {
                                            throw new QuestionException("\"" + option.getTitle() + "\" 仅允许输入" + rules.getTip());
                                        } else if (rules.getType().equals("length")) {
                                            if (rules.getVal().equals("gt")) {
                                                // "gt" needs a length strictly above num. With num
                                                // "5", the text "abcde" (length 5) fails.
                                                if (getExtraText().length() <= Integer.parseInt(rules.getNum())) {
                                                    throw new QuestionException("\"" + option.getTitle() + "\" 内容长度必须" + rules.getTip());
                                                }
                                            } else if (rules.getVal().equals("lt")) {
                                                if (getExtraText().length() >= Integer.parseInt(rules.getNum())) {
                                                    throw new QuestionException("\"" + option.getTitle() + "\" 内容长度必须" + rules.getTip());
                                                }
                                            } else if (rules.getVal().equals("eq")) {
                                                if (getExtraText().length() != Integer.parseInt(rules.getNum())) {
                                                    throw new QuestionException("\"" + option.getTitle() + "\" 内容长度必须" + rules.getTip());
                                                }
                                            } else if (rules.getVal().equals("between")) {
                                                // "between" is inclusive: with min 2 and max 4,
                                                // lengths 2 to 4 pass.
                                                if (getExtraText().length() < Integer.parseInt(rules.getMin()) || getExtraText().length() > Integer.parseInt(rules.getMax())) {
                                                    throw new QuestionException("\"" + option.getTitle() + "\" 内容长度必须" + rules.getTip());
                                                }
                                            } else {
                                                // Any other length comparison always throws once the
                                                // regex has failed.
                                                throw new QuestionException("\"" + option.getTitle() + "\" 内容长度必须" + rules.getTip());
                                            }
                                        } else {
                                            throw new QuestionException("\"" + option.getTitle() + "\" 格式不正确");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        protected String getTitle() {
            // Gives "title:text" when the field holds text, for example "Other:abc", and otherwise
            // just the title or "". setAnswer reads the text back from after the first ':'.
            if (etOptionExtra != null && !etOptionExtra.getText().toString().equals("") && option != null && option.getTitle() != null) {
                return option.getTitle() + ":" + etOptionExtra.getText();
            } else if (option != null) {
                return option.getTitle() == null ? "" : option.getTitle();
            } else {
                return "";
            }
        }

        @Override
        public void setAnswer(QuestionAnswer answer) {
            // Checking the box fires the listener, which shows the field when the option has a
            // textbox. The following visibility test then restores the saved text after the first
            // ':'; for example, "Other:abc" gives "abc".
            if (answer != null && answer.getValue() != null && !answer.getValue().equals("")) {
                if (answer.getValue().equals(option.getNo())) {
                    checkBox.setChecked(true);
                }
                if (etOptionExtra.getVisibility() == View.VISIBLE) {
                    if (answer.getTitle().contains(":")) {
                        etOptionExtra.setText(answer.getTitle().substring(answer.getTitle().indexOf(":") + 1));
                    }
                }
            }
        }

        @Override
        public void hideOption() {
            // Hides the whole row but keeps the checked state, so a hidden option still counts in
            // validation.
            getView().setVisibility(View.GONE);
        }

        @Override
        public void unEnableOption() {
            // Unchecking first fires the listener, which hides the text field and releases this
            // option's exclusions, before the box is disabled.
            checkBox.setChecked(false);
            checkBox.setEnabled(false);
        }

        @Override
        public void autoFillOption(String autoText) {
            if (etOptionExtra != null) {
                // Sets the text even while the field is hidden. getExtraText still reports it only
                // once the box is checked.
                etOptionExtra.setText(autoText);
            }
        }

        @Override
        public void autoSelectOption() {
            // Fires the same listener as a tap, so exclusions and the text field follow.
            checkBox.setChecked(true);

        }
    }

    /**
     * Called with the toggled option's number and its new state after the option has updated its
     * own text field.
     */
    public interface OnChildOptionCheckedListener {
        void onOptionChecked(String no, boolean isChecked);
    } // 选项内部互斥逻辑
}

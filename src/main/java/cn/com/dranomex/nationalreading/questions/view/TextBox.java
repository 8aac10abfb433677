/*
 * Shows a question as a list of labelled text fields, one TextOption per option, and checks the
 * typed text against each option's own regex and the question feature's rules. loadData copies the
 * feature's padding entries into paddingList and gives every text option a focus listener. When
 * any field gains or loses focus, matching paddings copy a value from the saved answers into empty
 * fields that the padding names by option number. checkAnswer runs the base check first, then the
 * checks of each filled-in field, and stops at the first QuestionException.
 */
package cn.com.dranomex.nationalreading.questions.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Feature;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Option;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Padding;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Question;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Rule;
import cn.com.dranomex.nationalreading.questions.Exception.QuestionException;
import cn.com.dranomex.nationalreading.questions.model.QuestionAnswer;
import cn.com.dranomex.nationalreading.utils.HLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TextBox extends QuestionBoxView {
    private static final String TAG = "TextBox";

    /**
     * Padding entries of the current question's feature, rebuilt on each loadData call. The focus
     * callbacks read this field, so they see the list of the latest loaded question.
     */
    private List<Padding> paddingList = new ArrayList<Padding>();

    public TextBox(Context context) {
        super(context);
    }

    public TextBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void loadData(Question question) {
        super.loadData(question);
        // Cleared before refilling so that loading a second question does not keep the first
        // question's paddings.
        paddingList.clear();
        if (question.getFeature() != null) {
            Feature joFeature = question.getFeature();
            if (joFeature != null) {
                List<Padding> jaPadding = joFeature.getPadding();
                if (jaPadding != null && jaPadding.size() > 0) {
                    paddingList.addAll(jaPadding);
                }
            }
        }
        // The cast holds because createOption in this class returns TextOption; null entries are
        // skipped.
        for (QuestionOption qo : optionViews) {
            if (qo != null) {
                ((TextOption) qo).setOnChildOptionFocusCheckedListener(new OnChildOptionFocusCheckedListener() {
                    @Override
                    public void onOptionFocusChange(String optionNo, boolean hasFocus) {
                        if (optionNo != null) {
                            List<Padding> padlist = new ArrayList<Padding>();
                            for (Padding padings : paddingList) {
                                // contains uses Padding's equals, so an entry equal to one already
                                // collected is added only once.
                                if (padings.getQid().equals(optionNo) && !padlist.contains(padings))
                                    padlist.add(padings);
                            }
                            List<QuestionAnswer> qustions = getAnswers();
                            if (padlist.size() > 0) {
                                for (Padding padings : padlist) {
                                    // A padding applies only when there is at least one answer and
                                    // the first answer's qid equals the padding's qid.
                                    if (qustions != null && qustions.size() > 0
                                            && qustions.get(0).getQid() != null
                                            && qustions.get(0).getQid().equals(padings.getQid())) {
                                        // option_no counts from 1, and 0 is treated as the first:
                                        // option_no 2 reads answers.get(1), while option_no 0 or 1
                                        // reads answers.get(0).
                                        String sourceValue = qustions.get(padings.getOption_no() != 0 ? padings
                                                .getOption_no() - 1 : 0).getValue();
                                        for (QuestionOption qo : optionViews) {
                                            // Only empty fields are filled, so text the user
                                            // already typed is not overwritten.
                                            if ("".equals(qo.getValue())) {
                                                // If the padding text is non-empty, the copy happens
                                                // only when the source value equals that text; if it
                                                // is null or empty, the copy always happens.
                                                // overAnswer then writes only into the option whose
                                                // number equals the padding's no, e.g. no 3 fills
                                                // option "3" and leaves every other field unchanged.
                                                if (padings.getText() != null
                                                        && !padings.getText().equals("")) {
                                                    if (sourceValue.equals(padings.getText()))
                                                        qo.overAnswer(sourceValue, String.valueOf(padings.getNo()));
                                                } else
                                                    qo.overAnswer(sourceValue, String.valueOf(padings.getNo()));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Callback through which a TextOption reports focus changes of its text field to the enclosing
     * box.
     */
    public interface OnChildOptionFocusCheckedListener {
        void onOptionFocusChange(String optionNo, boolean hasFocus);
    }

    @Override
    protected QuestionOption createOption(Option option) {
        return new TextOption(option);
    }

    @Override
    public void checkAnswer() throws QuestionException {
        // The base check runs first, so any exception it throws comes before the per-field checks.
        super.checkAnswer();
        // only filled-in options are validated
        for (QuestionOption qo : optionViews) {
            if (!"".equals(qo.getValue())) {
                qo.checkAnswer();
            }
        }
    }

    /**
     * One labelled EditText inflated from question_text, which validates its own text against the
     * option's data regex and the rules aimed at it.
     */
    protected class TextOption extends QuestionOption {
        private TextView tvTitle;
        private EditText etValue;
        /**
         * Replaced by the feature's rule list when the question has a feature; without one it
         * stays empty and the rule loops do nothing.
         */
        private List<Rule> rulesList = new ArrayList<Rule>();

        public TextOption(Option option) {
            super(option);
            rootView = (RelativeLayout) View.inflate(getContext(), R.layout.question_text, null);
            tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
            etValue = (EditText) rootView.findViewById(R.id.etValue);
            tvTitle.setText(option.getTitle());
            if (question.getFeature() != null) {
                rulesList = question.getFeature().getRules();
            }
            if (rulesList != null && rulesList.size() > 0) {
                for (Rule rules : rulesList) {
                    // A rule targets this field when its reg is non-empty and its no, turned into
                    // a string, equals the option's number; num and mobile rules switch the
                    // keyboard to digits.
                    if (!"".equals(rules.getReg()) && String.valueOf(rules.getNo()).equals(option.getNo())) {
                        if (rules.getVal().equals("num") || rules.getVal().equals("mobile")) {
                            etValue.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }
                    }
                }
            }
            // Focus changes are forwarded with the question's qid, not the option number. Nothing
            // is sent until TextBox.loadData installs mInnerListener.
            etValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (mInnerListener != null) {
                        mInnerListener.onOptionFocusChange(question.getQid(), hasFocus);
                    }
                }
            });
        }

        @Override
        protected String getValue() {
            return etValue.getText().toString();
        }

        @Override
        protected String getTitle() {
            return tvTitle.getText().toString();
        }

        @Override
        public void setAnswer(QuestionAnswer answer) {
            // A null or empty answer leaves the field's current text unchanged.
            if (answer != null && answer.getValue() != null && !answer.getValue().equals("")) {
                HLog.e(TAG, "setAnswer" + answer.getValue());
                etValue.setText(answer.getValue());
            }
        }

        @Override
        public void overAnswer(String value, String optionNo) {
            // Calls aimed at another option are ignored, which lets TextBox send one value to
            // every empty field and have only the named option take it.
            if (optionNo.equals(option.getNo())) {
                etValue.setText(value);
            }
        }

        @Override
        public void checkAnswer() throws QuestionException {
            // Two stages: the option's own data regex must match the whole text, then each rule
            // aimed at this field is applied in list order, and the first one that fails throws.
            String data = option.getData();
            if (!"".equals(data)) {
                boolean flg = Pattern.matches(data, getValue());
                if (!flg) {
                    throw new QuestionException(getTitle() + ":格式不正确");
                }
            }
            // Rules are reloaded from the question on each call, so the check uses the feature's
            // current list.
            if (question.getFeature() != null) {
                rulesList = question.getFeature().getRules();
            }
            if (rulesList != null && rulesList.size() > 0) {
                for (Rule rules : rulesList) {
                    if (!"".equals(rules.getReg()) && String.valueOf(rules.getNo()).equals(option.getNo())) {
                        // Content rules compare the text itself: eq requires it to equal the rule
                        // text, neq forbids that, and min-max requires an integer within the
                        // bounds. Any other val is skipped.
                        if (rules.getType().equals("content")) {
                            if (rules.getVal().equals("eq")) {
                                if (!getValue().equals(rules.getText())) {
                                    throw new QuestionException("\"" + option.getTitle() + "\" " + rules.getTip());
                                } else {
                                    continue;
                                }
                            } else if (rules.getVal().equals("neq")) {
                                if (getValue().equals(rules.getText())) {
                                    throw new QuestionException("\"" + option.getTitle() + "\" " + rules.getTip());
                                } else {
                                    continue;
                                }
                            } else if (rules.getVal().equals("min-max")) {
                                // The text must parse as an int before the bounds are checked, so
                                // "12a" or a number beyond int range fails here.
                                try {
                                    Integer.parseInt(getValue());
                                } catch (NumberFormatException e) {
                                    throw new QuestionException("\"" + option.getTitle() + "\" 仅允许输入数字");
                                }
                                if (rules.getMax() != null && !rules.getMax().equals("")) {
                                    // -1 also marks a bound that could not be parsed, so a max or
                                    // min of -1, or one that fails to parse, turns that check off.
                                    // For example, text "5" with max "3" throws, but with max "x"
                                    // it passes.
                                    int max = -1;
                                    try {
                                        max = Integer.parseInt(rules.getMax());
                                    } catch (Exception e) {
                                        Log.e("e数字最大最小值", "e=" + e.getMessage());
                                    }
                                    if (Integer.parseInt(getValue()) > max && max != -1) {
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
                                    if (Integer.parseInt(getValue()) < min && min != -1) {
                                        throw new QuestionException("\"" + option.getTitle() + "\" 不能小于" + rules.getMin());
                                    }
                                }
                            } else {
                                continue;
                            }
                        } else {
                            // For format, length and other types the rule's reg is tried first.
                            // Only a failed match leads to the type-specific checks below; text
                            // that matches passes the rule outright.
                            boolean flg1 = Pattern.matches(rules.getReg(), getValue());
                            Log.e("flg1", "flg1" + flg1);
                            Log.e("flg1", "getReg" + rules.getReg());
                            Log.e("flg1", "getValue" + getValue());
                            if (!flg1) {
                                if (rules.getType().equals("format")) {
                                    throw new QuestionException("\"" + option.getTitle() + "\" 仅允许输入" + rules.getTip());
                                } else if (rules.getType().equals("length")) {
                                    // Length limits apply only after a failed match: gt needs more
                                    // than num characters, lt fewer, eq exactly num, and between a
                                    // length from min to max inclusive. For example, gt with num
                                    // "3" accepts "abcd" (length 4) even though reg did not match.
                                    if (rules.getVal().equals("gt")) {
                                        if (getValue().length() <= Integer.parseInt(rules.getNum())) {
                                            throw new QuestionException("\"" + option.getTitle() + "\" 内容长度必须" + rules.getTip());
                                        }
                                    } else if (rules.getVal().equals("lt")) {
                                        if (getValue().length() >= Integer.parseInt(rules.getNum())) {
                                            throw new QuestionException("\"" + option.getTitle() + "\" 内容长度必须" + rules.getTip());
                                        }
                                    } else if (rules.getVal().equals("eq")) {
                                        if (getValue().length() != Integer.parseInt(rules.getNum())) {
                                            throw new QuestionException("\"" + option.getTitle() + "\" 内容长度必须" + rules.getTip());
                                        }
                                    } else if (rules.getVal().equals("between")) {
                                        if (getValue().length() < Integer.parseInt(rules.getMin()) || getValue().length() > Integer.parseInt(rules.getMax())) {
                                            throw new QuestionException("\"" + option.getTitle() + "\" 内容长度必须" + rules.getTip());
                                        }
                                    } else {
                                        // An unknown length val always fails once reg has not
                                        // matched.
                                        throw new QuestionException("\"" + option.getTitle() + "\" 内容长度必须" + rules.getTip());
                                    }
                                } else {
                                    // Any other rule type fails whenever reg does not match.
                                    throw new QuestionException("\"" + option.getTitle() + "\" 格式不正确");
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Set by TextBox.loadData; until then it is null and focus changes are dropped.
         */
        private OnChildOptionFocusCheckedListener mInnerListener;

        public void setOnChildOptionFocusCheckedListener(OnChildOptionFocusCheckedListener l) {
            mInnerListener = l;
        }

        @Override
        public void hideOption() {
            // GONE also frees the layout space the option took up.
            getView().setVisibility(View.GONE);
        }

        @Override
        public void cleanText() {
            etValue.setText("");
        }

        @Override
        public void autoFillOption(String autoText) {
            // Unlike setAnswer, this overwrites the field even with an empty string.
            HLog.e(TAG, "autoFillOption" + autoText);
            etValue.setText(autoText);
        }

    }

}

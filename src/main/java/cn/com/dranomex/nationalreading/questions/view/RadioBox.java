/*
 * Builds a single-choice question from one RadioOption per option and keeps the choice exclusive
 * in code: checking one option unchecks every other RadioOption in optionViews. An option may
 * carry an image and a free-text box. The text box's rules are the question-level feature rules
 * whose number matches the option number. checkAnswer runs the parent's checks first, then each
 * option's own, which reject empty or regex-failing text on a checked option. Saved answers are
 * restored by matching the option number and taking the text after the first colon of the stored
 * title.
 */
package cn.com.dranomex.nationalreading.questions.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Option;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Rule;
import cn.com.dranomex.nationalreading.questions.Exception.QuestionException;
import cn.com.dranomex.nationalreading.questions.model.QuestionAnswer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 单选题、是非题
 */
public class RadioBox extends QuestionBoxView {

    public RadioBox(Context context) {
        super(context);
    }

    public RadioBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RadioBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Overrides the parent's option factory so that each option is a RadioOption tied to this
     * box's optionViews.
     */
    @Override
    protected QuestionOption createOption(Option option) {
        return new RadioOption(option);
    }

    /**
     * The parent's checks run first, so their error wins. Options are then visited in list order,
     * the first one that fails throws and the rest are not checked. Null entries are skipped.
     */
    @Override
    public void checkAnswer() throws QuestionException {
        super.checkAnswer();
        for (QuestionOption qo : optionViews) {
            if (qo != null) {
                qo.checkAnswer();
            }
        }
    }

    /**
     * Non-static inner class, so each option can reach the enclosing box's optionViews and context
     * to uncheck its peers.
     */
    public class RadioOption extends QuestionOption {
        private ExtraRadioButton radioButton;

        public RadioOption(Option option) {
            super(option);
            radioButton = new ExtraRadioButton(getContext());
            // The button itself is the option's root view, so setBgColor and hideOption act
            // directly on it.
            rootView = radioButton;
            radioButton.setText(option.getTitle());
            // The image extra is added only when an image URL exists. The text extra is added
            // whenever textbox is non-null, whatever its value.
            if (option.getImg() != null) {
                radioButton.addExtra(ExtraRadioButton.EXTRA_IMAGE);
                radioButton.setExtraImageUrl(option.getImg());
            }
            if (option.getTextbox() != null) {
                radioButton.addExtra(ExtraRadioButton.EXTRA_TEXT);
            }
            //单选：选中一项时取消其他选项
            radioButton.setOnWidgetCheckedChangeListenr(new ExtraRadioButton.OnWidgetCheckedChangeListener() {
                @Override
                public void onCheckedChanged(ExtraRadioButton button, boolean isChecked) {
                    // Acting only when isChecked is true keeps the unchecks below from starting
                    // further sweeps.
                    if (isChecked) {
                        for (QuestionOption qo : optionViews) {
                            // Skips itself by identity and leaves any non-RadioOption entries in
                            // the list alone.
                            if (qo instanceof RadioOption && qo != RadioOption.this) {
                                ((RadioOption) qo).radioButton.setChecked(false);
                            }
                        }
                    }
                }
            });
            radioButton.setOnWidgetCheckedChangeListenr2(new ExtraRadioButton.OnWidgetCheckedChangeListener2() {
                @Override
                public void onChecked2() {
                    // Switches the text box to a numeric keyboard when any matching rule's val is
                    // num or mobile; other rules leave the input type unchanged.
                    for (Rule rule : getRules()) {
                        if ("num".equals(rule.getVal()) || "mobile".equals(rule.getVal())) {
                            radioButton.getExtraEdit().setInputType(InputType.TYPE_CLASS_NUMBER);
                        }
                    }
                }
            });
        }

        //该选项的文本框规则
        private List<Rule> getRules() {
            // Keeps the rules whose number, turned into a string, equals this option's number. For
            // example, rule number 2 matches option "2" but not "02". Returns an empty list, never
            // null, when the feature or its rules are missing.
            List<Rule> rules = new ArrayList<>();
            if (question.getFeature() != null && question.getFeature().getRules() != null) {
                for (Rule rule : question.getFeature().getRules()) {
                    if (String.valueOf(rule.getNo()).equals(option.getNo())) {
                        rules.add(rule);
                    }
                }
            }
            return rules;
        }

        /**
         * Type 1 picks bg_separate_one and type 2 picks bg_separate_two; any other value leaves
         * the background unchanged.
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

        /**
         * True only when the text box exists and is visible, so a hidden box is neither validated
         * nor refilled.
         */
        private boolean hasExtraText() {
            return radioButton.getExtraEdit() != null && radioButton.getExtraEdit().getVisibility() == View.VISIBLE;
        }

        /**
         * Reports the option number while checked and null otherwise.
         */
        @Override
        protected String getValue() {
            return radioButton.isChecked() ? option.getNo() : null;
        }

        @Override
        protected String getTitle() {
            // Appends the typed text after a colon: title Other with text abc gives Other:abc.
            // Without text, or with a null title, it falls back to the title or to an empty
            // string.
            String extra = radioButton.getExtraEditText();
            if (extra != null && !extra.equals("") && option.getTitle() != null) {
                return option.getTitle() + ":" + extra;
            }
            return option.getTitle() == null ? "" : option.getTitle();
        }

        @Override
        public void checkAnswer() throws QuestionException {
            // Only a checked option with a visible text box is validated. Empty text fails first;
            // then every matching rule with a non-empty regex must match the whole text.
            if (radioButton.isChecked() && hasExtraText()) {
                String extra = radioButton.getExtraEditText();
                if (extra.equals("")) {
                    throw new QuestionException("输入框必须填写");
                }
                for (Rule rule : getRules()) {
                    if (rule.getReg() != null && !rule.getReg().equals("") && !Pattern.matches(rule.getReg(), extra)) {
                        throw new QuestionException("\"" + option.getTitle() + "\" " + rule.getTip());
                    }
                }
            }
        }

        @Override
        public void setAnswer(QuestionAnswer answer) {
            // Restores only when the saved value equals this option's number. Text after the first
            // colon refills the box, the reverse of getTitle: Other:abc:d restores abc:d.
            if (answer != null && option.getNo().equals(answer.getValue())) {
                radioButton.setChecked(true);
                if (hasExtraText() && answer.getTitle() != null && answer.getTitle().contains(":")) {
                    radioButton.getExtraEdit().setText(answer.getTitle().substring(answer.getTitle().indexOf(":") + 1));
                }
            }
        }

        @Override
        public void hideOption() {
            // GONE removes the option from layout but leaves its checked state as it is.
            getView().setVisibility(View.GONE);
        }

        @Override
        public void unEnableOption() {
            // Unchecks before disabling, so a disabled option stops reporting a value.
            radioButton.setChecked(false);
            radioButton.setEnabled(false);
        }

        @Override
        public void autoFillOption(String value) {
            // Fills only the text box and leaves the checked state as it is, unlike
            // autoSelectOption.
            if (radioButton.getExtraEdit() != null) {
                radioButton.getExtraEdit().setText(value);
            }
        }

        @Override
        public void autoSelectOption() {
            radioButton.setChecked(true);
        }

        @Override
        public void cleanText() {
            // Resets both the check and the text, guarding against an option that has no text box.
            radioButton.setChecked(false);
            if (radioButton.getExtraEdit() != null) {
                radioButton.getExtraEdit().setText("");
            }
        }
    }
}

/*
 * Variant of RadioBox that keeps a JSONObject of conditions and can turn newline-separated text
 * into options. createOption returns null here, and setAnswer only hands off to RadioBox.
 */
package cn.com.dranomex.nationalreading.questions.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Option;
import cn.com.dranomex.nationalreading.questions.model.QuestionAnswer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConditionBox extends RadioBox {
    protected JSONObject conditionObj;

    public ConditionBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ConditionBox(Context context) {
        super(context);
    }

    public ConditionBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConditionBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected QuestionOption createOption(Option option) {
        return null;
    }

    /**
     * Each line becomes one option, numbered from 0 by position. For example, "Yes\nNo" gives
     * options "0" (Yes) and "1" (No). Null text gives an empty list.
     */
    protected List<Option> buildOption(String optionText) {
        ArrayList<Option> optionList = new ArrayList<Option>();
        if (optionText != null) {
            String[] split = optionText.split("\n");
            for (int i = 0; i < split.length; i++) {
                Option option = new Option();
                option.setNo(String.valueOf(i));
                option.setTitle(split[i]);
                optionList.add(option);
            }
        }
        return optionList;
    }

    @Override
    public void setAnswer(List<QuestionAnswer> answerList) {
        super.setAnswer(answerList);
    }
}

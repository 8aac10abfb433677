/*
 * Text question whose answer check, when the question is required, fails if any visible option has
 * an empty value, and then applies TextBox's own checks. setAnswer only hands the list to TextBox.
 */
package cn.com.dranomex.nationalreading.questions.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.com.dranomex.nationalreading.questions.Exception.QuestionException;
import cn.com.dranomex.nationalreading.questions.model.QuestionAnswer;

import java.util.List;

/**
 * 文本题
 * 
 */
public class AllTextBox extends TextBox {

	public AllTextBox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public AllTextBox(Context context) {
		super(context);
	}

	public AllTextBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AllTextBox(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void checkAnswer() throws QuestionException {
		if(question.isRequired()){
			for(QuestionOption qo : optionViews){
				// Hidden options are exempt, so inputs hidden by logic do not block a required
				// question. A null value does not equal "", so it passes this test.
				if("".equals(qo.getValue())&&qo.getView().getVisibility()==View.VISIBLE){
					throw new QuestionException("该题目必须全部填写！");
				}
			}
		}
		// Reached only when no visible option is empty, so the base checks never see such an
		// answer.
		super.checkAnswer();
	}

	@Override
	public void setAnswer(List<QuestionAnswer> answerList) {
		super.setAnswer(answerList);
	}

}

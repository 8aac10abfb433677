/*
 * TextBox subclass whose checkAnswer and setAnswer only delegate to TextBox, so it validates and
 * restores answers exactly as TextBox does.
 */
package cn.com.dranomex.nationalreading.questions.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.dranomex.nationalreading.questions.Exception.QuestionException;
import cn.com.dranomex.nationalreading.questions.model.QuestionAnswer;

import java.util.List;

public class ContactTextBox extends TextBox {

	/**
	 * The four constructors match the standard View signatures, so the box can be created in code
	 * or inflated from XML.
	 */
	public ContactTextBox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ContactTextBox(Context context) {
		super(context);
	}

	public ContactTextBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContactTextBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void checkAnswer() throws QuestionException {
		super.checkAnswer();
	}

	@Override
	public void setAnswer(List<QuestionAnswer> answerList) {
		super.setAnswer(answerList);
	}
 
}

/*
 * Notified with a question id when the back action runs; may throw QuestionException.
 */
package cn.com.dranomex.nationalreading.questions.quesinterface;

import cn.com.dranomex.nationalreading.questions.Exception.QuestionException;

/**返回键，且返回键被运行时的提醒**/
public interface OnBackReturnListener {

    void OnBackReturn(String qid) throws QuestionException;
}

/*
 * Receives the answers serialized as a JSON string when moving back, and may throw
 * QuestionException to reject them.
 */
package cn.com.dranomex.nationalreading.questions.quesinterface;

import cn.com.dranomex.nationalreading.questions.Exception.QuestionException;

/**上一步功能能上的返回值，填写的值是否正确，正确时返回跳转的上一个fragment**/
public interface OnPreReturnListener {

    void OnPreReturn(String answersJson) throws QuestionException;
}

/*
 * Receives the answers serialized as a JSON string together with a map of FileBean values keyed by
 * string, and may throw QuestionException to reject them.
 */
package cn.com.dranomex.nationalreading.questions.quesinterface;

import cn.com.dranomex.nationalreading.questions.Exception.QuestionException;
import cn.com.dranomex.nationalreading.questions.model.FileBean;

import java.util.Map;

/**填写下一题时功能上的返回值，填写的值是否正确，正确时返回跳转的下一个fragment**/
public interface OnNextReturnListener {

    void OnNextReturn(String answersJson, Map<String, FileBean> fileMap) throws QuestionException;
}

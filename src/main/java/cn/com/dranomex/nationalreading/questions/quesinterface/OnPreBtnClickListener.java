/*
 * Hook run when the previous button is pressed, before the fragment changes; throwing
 * QuestionException signals failure.
 */
package cn.com.dranomex.nationalreading.questions.quesinterface;

import cn.com.dranomex.nationalreading.questions.Exception.QuestionException;

public interface OnPreBtnClickListener {

    /**点击上一步按钮上的操作，在fragment跳转前执行**/
    void OnPreBtnClick() throws QuestionException;
}

/*
 * Hook run when the next button is pressed, before the fragment changes; throwing
 * QuestionException signals failure.
 */
package cn.com.dranomex.nationalreading.questions.quesinterface;

import cn.com.dranomex.nationalreading.questions.Exception.QuestionException;

public interface OnNextBtnClickListener {

    /**点击下一步按钮上的操作，在fragment跳转前执行**/
    void OnNextBtnClick() throws QuestionException;
}

/*
 * Hook run when the clear button is pressed, before the fragment changes; throwing
 * QuestionException signals failure.
 */
package cn.com.dranomex.nationalreading.questions.quesinterface;

import cn.com.dranomex.nationalreading.questions.Exception.QuestionException;

public interface OnCleanBtnClickListener {

    /**点击清除按钮上的操作，在fragment跳转前执行**/
    void OnCleanBtnClick() throws QuestionException;
}

/*
 * Hook run when the back button is pressed, before the fragment changes; throwing
 * QuestionException signals failure.
 */
package cn.com.dranomex.nationalreading.questions.quesinterface;

import cn.com.dranomex.nationalreading.questions.Exception.QuestionException;

public interface OnBackBtnClickListener {

    /**点击返回按钮上的操作，在fragment跳转前执行**/
    void OnBackBtnClick() throws QuestionException;
}

/*
 * Wraps one AnswerBean for whoever receives the event. The no-argument constructor leaves it null,
 * so getAnswerBean can return null.
 */
package cn.com.dranomex.nationalreading.entity.eventclass;

import cn.com.dranomex.nationalreading.entity.datasupport.AnswerBean;

public class AnswerUploadFinishEvent {
    AnswerBean answerBean;

    public AnswerBean getAnswerBean() {
        return answerBean;
    }

    public AnswerUploadFinishEvent(AnswerBean answerBean) {
        this.answerBean = answerBean;
    }

    public AnswerUploadFinishEvent() {
    }
}

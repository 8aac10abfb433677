package cn.com.dranomex.nationalreading.entity.webclass;

/**
 * 问卷接口返回：{success, msg, data}
 */
public class WebQuestionObject extends NetResult {
}

/*
 * Three constants: next button, previous button, and current.
 */
package cn.com.dranomex.nationalreading.questions.enums;

public enum DirectType {
    NEXTBTN, PREBTN, CURRENT  //填写逻辑

}

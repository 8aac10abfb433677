/*
 * Declares two constants, LOGICSET and LOGICRESET, with no fields or behaviour.
 */
package cn.com.dranomex.nationalreading.questions.enums;

public enum LogicSetType {
    LOGICSET, LOGICRESET
}

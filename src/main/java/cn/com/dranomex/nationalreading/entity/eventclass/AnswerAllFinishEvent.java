/*
 * Carries no fields, so only its type tells receivers what happened.
 */
package cn.com.dranomex.nationalreading.entity.eventclass;

public class AnswerAllFinishEvent {
}

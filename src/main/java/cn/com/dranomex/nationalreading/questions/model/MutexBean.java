/*
 * Declares an empty model class with no fields or methods.
 */
package cn.com.dranomex.nationalreading.questions.model;

public class MutexBean {
}

/*
 * Checked exception that carries only a message; the listener interfaces in this package declare
 * it so a callback can reject an action.
 */
package cn.com.dranomex.nationalreading.questions.Exception;

public class QuestionException extends Exception {

    public QuestionException(String detailMessage) {
        super(detailMessage);
    }
}

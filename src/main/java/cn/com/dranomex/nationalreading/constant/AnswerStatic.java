/*
 * Distinct integer state codes, 0 through 4 plus -1, shared as compile-time constants so stored
 * states can be compared by value.
 */
package cn.com.dranomex.nationalreading.constant;

public class AnswerStatic {
    public static final int STATE_ERROR = 0;
    public static final int STATE_NORMAL = 1;
    public static final int STATE_WATE = 2;
    public static final int STATE_UPLOADING = 3;
    public static final int STATE_FINISH = 4;
    public static final int STATE_UPDATE_ERROR = -1;


}

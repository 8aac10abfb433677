/*
 * Lets a caller abort a send that is already in progress.
 */
package cn.com.dranomex.nationalreading.utils;

/**
 * 可取消的发送
 */
public interface SendHandler {
    void cancel();
}

/*
 * Success and error callback pair like NetCallBack, except that onError carries only the error
 * text and no okhttp Call.
 */
package cn.com.dranomex.nationalreading.manage.webapi;

public interface RefrushCallBack {
    abstract void onSuccess(String result);
    abstract void onError(String error);
}

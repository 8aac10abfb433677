/*
 * Callback pair for a network request: onSuccess gets the result text, while onError gets the
 * error text plus the okhttp Call that failed.
 */
package cn.com.dranomex.nationalreading.manage.webapi;

import okhttp3.Call;

public interface NetCallBack {
    abstract void onSuccess(String result);

    abstract void onError(String error , Call call);

}

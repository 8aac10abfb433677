// Stand-in for okhttputils' com.zhy.http.okhttp.callback.StringCallback (not served by any registry):
// receives a request's body as a String, or its failure, on the main thread with the request id.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}

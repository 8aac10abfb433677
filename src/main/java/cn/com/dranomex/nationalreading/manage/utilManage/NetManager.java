/*
 * Sends form-encoded POST requests through OkHttpUtils and reports each outcome to a NetCallBack
 * as either a success string or an error message. Most variants first add an "sn" value read from
 * shared preferences, and they stop early with onError when that value is empty. Replies that look
 * like JSON are parsed with Gson into a result object whose success field must equal 1. The
 * variants differ in the result class they parse into and in whether the caller gets only the data
 * payload or the whole reply. Every call returns at once, and the callback fires later when
 * OkHttpUtils delivers the response.
 */
package cn.com.dranomex.nationalreading.manage.utilManage;

import cn.com.dranomex.nationalreading.SvaApplication;
import cn.com.dranomex.nationalreading.entity.webclass.NetResult;
import cn.com.dranomex.nationalreading.entity.webclass.WebDataObject;
import cn.com.dranomex.nationalreading.entity.webclass.WebQuestionObject;
import cn.com.dranomex.nationalreading.manage.webapi.NetCallBack;
import cn.com.dranomex.nationalreading.utils.HLog;
import cn.com.dranomex.nationalreading.utils.SharedPreferenceUtil;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class NetManager {

    private static final String TAG = "NetManager";

    /**
     * On success the caller receives only the data part of the reply, serialized back to JSON. On
     * failure the server msg is passed with a fixed suffix, and exception messages get an "error:"
     * prefix.
     */
    public static void sendPost(final String url, Map<String, String> params, final NetCallBack netCallBack) {
        // A null map is replaced with a new one. A map the caller passes in is changed in place,
        // so it still holds "sn" after this call returns.
        if (params == null)
            params = new HashMap<>();

        params.put("sn", getSn());
        // getSn falls back to "" when no value is stored, so a missing key ends here. onError then
        // gets a null Call and no request is built.
        if (getSn() == null || getSn().equals("")) {
            netCallBack.onError("sn为空！", null);
            return;
        }

        OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The failing Call is handed on, so the caller can see which request went wrong.
                netCallBack.onError("error:" + e.getMessage(), call);
                HLog.e(TAG, "" + call.request().toString());
            }

            @Override
            public void onResponse(String response, int id) {
                HLog.w(TAG, "sendPost=" + response);
                HLog.w(TAG, "sendPost=" + url);
                // Only bodies starting with { or [ are given to Gson. For example, a body starting
                // with "<" takes the else branch.
                if (response != null && !response.equals("") && (response.startsWith("{") || response.startsWith("["))) {
                    Gson gson = new Gson();
                    NetResult webObj = gson.fromJson(response, NetResult.class);
                    // Any success value other than 1, such as 0, sends the server message to
                    // onError.
                    if (webObj.getSuccess() == 1) {
                        // The payload is serialized again so callers always get a JSON string. For
                        // example, {"success":1,"data":{"a":2}} yields {"a":2}.
                        netCallBack.onSuccess(gson.toJson(webObj.getData()));
                        HLog.e(TAG, "sendPost=" + gson.toJson(webObj.getData()));
                    } else {
                        netCallBack.onError(webObj.getMsg() + "success!=1", null);
                    }
                } else {
                    netCallBack.onError("返回的数据为空或格式不对！", null);
                }
            }

        });
    }

    /**
     * Follows the same flow as sendPost but parses into WebQuestionObject. Error text is the bare
     * exception message or server msg, with no prefix or suffix.
     */
    public static void sendPostQuestion(final String url, Map<String, String> params, final NetCallBack netCallBack) {
        if (params == null)
            params = new HashMap<>();

        params.put("sn", getSn());
        if (getSn() == null || getSn().equals("")) {
            netCallBack.onError("sn为空！", null);
            return;
        }

        OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                netCallBack.onError(e.getMessage(), call);
            }

            @Override
            public void onResponse(String response, int id) {
                HLog.w(TAG, "sendPost=" + response);
                if (response != null && !response.equals("") && (response.startsWith("{") || response.startsWith("["))) {
                    Gson gson = new Gson();
                    WebQuestionObject webObj = gson.fromJson(response, WebQuestionObject.class);
                    if (webObj.getSuccess() == 1) {
                        netCallBack.onSuccess(gson.toJson(webObj.getData()));
                        HLog.e(TAG, "sendPost=" + gson.toJson(webObj.getData()));
                    } else {
                        netCallBack.onError(webObj.getMsg(), null);
                    }
                } else {
                    netCallBack.onError("返回的数据为空或格式不对！", null);
                }
            }

        });
    }

    /**
     * WebDataObject is parsed only to read success and msg. On success the untouched original
     * response is forwarded, so the caller must unwrap the data itself.
     */
    public static void sendPostArea(final String url, Map<String, String> params, final NetCallBack netCallBack) {
        if (params == null)
            params = new HashMap<>();

        params.put("sn", getSn());
        if (getSn() == null || getSn().equals("")) {
            netCallBack.onError("sn为空！", null);
            return;
        }

        OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                netCallBack.onError(e.getMessage(), call);
            }

            @Override
            public void onResponse(String response, int id) {
                HLog.w(TAG, "sendPost=" + response);
                if (response != null && !response.equals("") && (response.startsWith("{") || response.startsWith("["))) {
                    Gson gson = new Gson();
                    WebDataObject webObj = gson.fromJson(response, WebDataObject.class);
                    if (webObj.getSuccess() == 1) {
                        // The whole body, envelope included, is passed on rather than the
                        // re-serialized data.
                        netCallBack.onSuccess(response);
                    } else {
                        netCallBack.onError(webObj.getMsg(), null);
                    }
                } else {
                    netCallBack.onError("返回的数据为空或格式不对！", null);
                }
            }

        });
    }

    /**
     * Sends a multipart request with the file under the form field "file", using the file's own
     * name, next to the params and sn. file.getName() is called while the request is built, so
     * file must be non-null.
     */
    public static void sendFile(final String url,Map<String, String> params, final File file,final NetCallBack netCallBack) {
        if (params == null)
            params = new HashMap<>();

        params.put("sn", getSn());
        if (getSn() == null || getSn().equals("")) {
            netCallBack.onError("sn为空！", null);
            return;
        }

        // addFile is chained before url and params; all three are gathered on the same builder
        // before build().
        OkHttpUtils.post().addFile("file",file.getName(),file).url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                netCallBack.onError(e.getMessage(), call);
            }

            @Override
            public void onResponse(String response, int id) {
                HLog.w(TAG, "sendFile=" + response);
                if (response != null && !response.equals("") && (response.startsWith("{") || response.startsWith("["))) {
                    Gson gson = new Gson();
                    NetResult webObj = gson.fromJson(response, NetResult.class);
                    if (webObj.getSuccess() == 1) {
                        netCallBack.onSuccess(gson.toJson(webObj.getData()));
                    } else {
                        netCallBack.onError(webObj.getMsg(), null);
                    }
                } else {
                    netCallBack.onError("返回的数据为空或格式不对！", null);
                }
            }

        });
    }

    /**
     * The request is built with OkHttpUtils.post() and an empty parameter map. No sn is added and
     * no sn check is made.
     */
    public static void sendGet(final String url, final NetCallBack netCallBack) {
        Map<String, String> params = new HashMap<>();

        OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                netCallBack.onError(e.getMessage(), call);
            }

            @Override
            public void onResponse(String response, int id) {
                HLog.w(TAG, "sendGet=" + response);
                // Any non-empty body, JSON or not, is passed through raw, with no success check.
                if (response != null && !response.equals("")) {
                    netCallBack.onSuccess(response);
                } else {
                    netCallBack.onError("返回的数据为空或格式不对！", null);
                }
            }

        });
    }

    /**
     * Handles the reply envelope the same way as sendPost but never reads or adds sn. It therefore
     * sends even when no sn is stored, and a non-null caller map is not modified.
     */
    public static void sendNoSnPost(final String url, Map<String, String> params, final NetCallBack netCallBack) {
        if (params == null)
            params = new HashMap<>();

        OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                netCallBack.onError(e.getMessage(), call);
            }

            @Override
            public void onResponse(String response, int id) {
                HLog.w(TAG, "sendNoSnPost=" + response);
                if (response != null && !response.equals("") && (response.startsWith("{") || response.startsWith("["))) {
                    Gson gson = new Gson();
                    NetResult webObj = gson.fromJson(response, NetResult.class);
                    if (webObj.getSuccess() == 1) {
                        netCallBack.onSuccess(gson.toJson(webObj.getData()));
                    } else {
                        netCallBack.onError(webObj.getMsg(), null);
                    }
                } else {
                    netCallBack.onError("返回的数据为空或格式不对！", null);
                }
            }

        });
    }

    /**
     * 获得SN
     */
    private static String getSn() {
        // Reads key "sn" from the preference file "save_file_name", defaulting to "" and casting
        // to String. Each call reads afresh, so a value stored between calls is seen at once.
        return (String) SharedPreferenceUtil.getData(SvaApplication.getContext(), "save_file_name", "sn", "");
    }
}

// Stand-in for okhttputils' com.zhy.http.okhttp.OkHttpUtils (not served by any registry), on OkHttp 3:
// post().url(..).params(..).addFile(..).build().execute(StringCallback) sends a form (multipart when a file
// is added) and delivers the callback on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Builds a POST from a URL, a map of fields and any files on one shared client, sending a plain
 * form, or a multipart form once a file is added; execute runs it in the background and posts the
 * body or the error to the main thread.
 */
public class OkHttpUtils {

    private static OkHttpClient client;

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static class PostFormBuilder {
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();
        private final List<MultipartBody.Part> files = new ArrayList<>();

        public PostFormBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostFormBuilder params(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        public PostFormBuilder addFile(String name, String filename, File file) {
            files.add(MultipartBody.Part.createFormData(name, filename,
                    RequestBody.create(MediaType.parse("application/octet-stream"), file)));
            return this;
        }

        public RequestCall build() {
            RequestBody body;
            if (files.isEmpty()) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> p : params.entrySet()) {
                    form.add(p.getKey(), p.getValue() == null ? "" : p.getValue());
                }
                body = form.build();
            } else {
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> p : params.entrySet()) {
                    multipart.addFormDataPart(p.getKey(), p.getValue() == null ? "" : p.getValue());
                }
                for (MultipartBody.Part f : files) {
                    multipart.addPart(f);
                }
                body = multipart.build();
            }
            return new RequestCall(client().newCall(new Request.Builder().url(url).post(body).build()));
        }
    }

    public static class RequestCall {
        // the request id handed to the callback; the app sets none
        private static final int id = 0;
        private final Call call;

        RequestCall(Call call) {
            this.call = call;
        }

        public void execute(final StringCallback callback) {
            final Handler handler = new Handler(Looper.getMainLooper());
            call.enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e, id);
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("request failed, response code: " + response.code());
                        }
                        final String body = response.body().string();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(body, id);
                            }
                        });
                    } catch (IOException e) {
                        onFailure(call, e);
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}

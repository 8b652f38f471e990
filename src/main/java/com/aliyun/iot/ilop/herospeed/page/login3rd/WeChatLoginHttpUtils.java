/*
 * Sends plain GET requests with OkHttp and reports the outcome through ApiCallback with the body
 * as a string. A 2xx status goes to onSuccess, any other status goes to onError with the code and
 * body, and a transport failure goes to onFailure.
 */
package com.aliyun.iot.ilop.herospeed.page.login3rd;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 微信开放平台接口的 GET 请求
 */
public class WeChatLoginHttpUtils {
    /**
     * One client is shared by every request made through this instance.
     */
    private final OkHttpClient mClient = new OkHttpClient();

    public interface ApiCallback<T> {
        void onSuccess(T response);

        void onError(int code, String message);

        void onFailure(IOException failure);
    }

    public void httpRequest(String url, final ApiCallback<String> callback) {
        mClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once here, and a missing body counts as an empty string. These
                // callbacks run on OkHttp's worker thread, not the main thread, so callers must
                // switch threads before touching views.
                String body = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) {
                    callback.onSuccess(body);
                } else {
                    callback.onError(response.code(), body);
                }
            }
        });
    }
}

/*
 * Sends form-encoded POST requests through one OkHttpClient held by a lazily created singleton.
 * post builds the body and headers, calls onRequestBefore on the caller's thread, then enqueues
 * the call. OkHttp reports the outcome on its own worker thread through onFailure, onSuccess or
 * one of the onError overloads.
 */
package com.talvenex.sunshine.utils;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 表单 POST 请求
 */
public class OkHttpClientManager {

    private static OkHttpClientManager instance;
    private OkHttpClient client = new OkHttpClient();

    /**
     * synchronized ensures the instance is created only once even when several threads ask for it
     * first.
     */
    public static synchronized OkHttpClientManager getinstance(Context context) {
        if (instance == null) {
            instance = new OkHttpClientManager();
        }
        return instance;
    }

    /**
     * 以表单提交 params；已登录时带上 Authorization（与 BaseApi 相同）
     */
    public void post(String url, Map<String, String> params, final BaseCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        Request.Builder builder = new Request.Builder().url(url).post(form.build());
        // An empty token means not logged in, so the header is sent only when a token is stored.
        if (!Config.TOKEN.equals("")) {
            builder.addHeader("Authorization", Config.TOKEN);
        }
        final Request request = builder.build();
        callback.onRequestBefore();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(request, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    // The body is read before the status is checked, so error responses also hand
                    // their text to onError. string() consumes the body, so it can be read only
                    // once.
                    body = response.body().string();
                } catch (IOException e) {
                    callback.onError(response, response.code(), e, response.headers().toString());
                    return;
                }
                if (response.isSuccessful()) {
                    callback.onSuccess(body);
                } else {
                    // Example: a 404 with a body reaches onError(body, 404, null); the exception
                    // is null because the call itself completed.
                    callback.onError(body, response.code(), null);
                }
            }
        });
    }
}

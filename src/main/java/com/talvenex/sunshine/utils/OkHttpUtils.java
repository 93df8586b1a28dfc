/*
 * Runs an asynchronous HTTP GET on one shared client and hands the result to a ResultCallback on
 * the main thread. get builds the request and enqueues it. The background callback either reports
 * a network failure or reads the whole body as a string. Each outcome is posted through one
 * main-looper Handler, so onSuccess and onFailure may touch views.
 */
package com.talvenex.sunshine.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 异步 GET 请求，结果回调在主线程
 */
public class OkHttpUtils {

    /**
     * One client serves every call, so its connection pool and dispatcher threads are reused.
     */
    private static OkHttpClient client = new OkHttpClient();
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static <T> void get(String url, final ResultCallback<T> callback) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A status such as 404 becomes IOException("HTTP 404") and drops into the
                        // catch below, so the caller gets it through onFailure.
                        throw new IOException("HTTP " + response.code());
                    }
                    // The body is read here on the background thread because string() does
                    // blocking I/O; a read error also lands in the catch.
                    final String body = response.body().string();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 响应体原文（调用方都用 ResultCallback<String>）
                            callback.onSuccess((T) body);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    public static abstract class ResultCallback<T> {

        public abstract void onSuccess(T response);

        public abstract void onFailure(Exception e);
    }
}

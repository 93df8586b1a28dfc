package com.talvenex.sunshine.utils;

import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttpClientManager 的请求回调（在请求线程上回调）
 */
public abstract class BaseCallback {

    /**
     * 发出请求前
     */
    public abstract void onRequestBefore();

    /**
     * 请求没能完成（网络错误等）
     */
    public abstract void onFailure(Request request, Exception e);

    /**
     * 请求成功，response 为响应体
     */
    public abstract void onSuccess(String response);

    /**
     * 服务器返回错误的状态码，response 为响应体
     */
    public abstract void onError(String response, int errorCode, Exception e);

    /**
     * 读取响应体出错，headercontext 为响应头
     */
    public abstract void onError(Response response, int errorCode, Exception e, String headercontext);
}

/*
 * Turns a server return code and message into the text shown to the user.
 */
package com.talvenex.sunshine.utils;

import android.content.Context;

import com.talvenex.sunshine.R;

/**
 * 服务器返回码对应的提示信息
 */
public class ErrcodeUtils {

    /**
     * 10020~10025 是登录失效（BaseApi 收到后清除 token），其他返回码用服务器给的 msg，
     * msg 为空时提示网络请求出错
     */
    public static String getReturnMsg(Context context, int code, String msg) {
        // Example: code 10022 gives the re-login text whatever msg says, while code 500 with a
        // blank msg gives the network-error string.
        if (code >= 10020 && code <= 10025) {
            return "登录已失效，请重新登录";
        }
        if (StringUtils.isBlank(msg)) {
            return CommonUtils.getStr(context, R.string.error_network_request);
        }
        return msg;
    }
}

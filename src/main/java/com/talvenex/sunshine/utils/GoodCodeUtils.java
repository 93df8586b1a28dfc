package com.talvenex.sunshine.utils;

/**
 * 新闻接口返回码判断
 */
public class GoodCodeUtils {

    /**
     * 返回码为 "0" 时请求成功（与 BaseApi 里 code != 0 即出错一致）
     */
    public static boolean getReturnMsg(String code) {
        return "0".equals(code);
    }
}

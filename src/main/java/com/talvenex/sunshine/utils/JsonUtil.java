/*
 * Parses JSON text into the given class, creating a new Gson on each call.
 */
package com.talvenex.sunshine.utils;

import com.google.gson.Gson;

/**
 * JSON 解析
 */
public class JsonUtil {

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return new Gson().fromJson(json, classOfT);
    }
}

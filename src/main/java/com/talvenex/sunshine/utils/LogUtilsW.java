/*
 * Writes debug logs tagged with the caller object's simple class name; a null tag throws.
 */
package com.talvenex.sunshine.utils;

import android.util.Log;

/**
 * 日志工具：tag 传调用对象，日志标签用它的类名
 */
public class LogUtilsW {

    public static void d(Object tag, String msg) {
        Log.d(tag.getClass().getSimpleName(), msg);
    }
}

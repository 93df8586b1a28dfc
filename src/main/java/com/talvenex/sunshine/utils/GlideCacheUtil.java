/*
 * Clears Glide's memory and disk image caches through one eagerly created shared instance.
 */
package com.talvenex.sunshine.utils;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * 清除 Glide 图片缓存
 */
public class GlideCacheUtil {

    private static GlideCacheUtil instance = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return instance;
    }

    /**
     * 清除内存缓存（主线程）和磁盘缓存（子线程）
     */
    public void clearImageAllCache(Context context) {
        // The application context keeps the background thread from holding an activity. Glide
        // requires clearMemory on the main thread and clearDiskCache off it, hence the split.
        final Context appContext = context.getApplicationContext();
        Glide.get(appContext).clearMemory();
        new Thread() {
            @Override
            public void run() {
                Glide.get(appContext).clearDiskCache();
            }
        }.start();
    }
}

/*
 * Maps a saved language code to a Locale and wraps a context so its resources use that locale.
 */
package com.talvenex.sunshine.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * 应用内语言切换
 */
public class AppLanguageUtils {

    /**
     * 按保存的语言（"zh" 简体中文，"en" 英文）生成 Activity 的 base context；其他值沿用系统语言
     */
    public static Context attachBaseContext(Context context, String language) {
        Locale locale;
        if ("zh".equals(language)) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if ("en".equals(language)) {
            locale = Locale.ENGLISH;
        } else {
            return context;
        }
        // The current configuration is copied before the locale is changed, so the shared
        // Resources configuration is left as it was and only the returned context sees the new
        // locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}

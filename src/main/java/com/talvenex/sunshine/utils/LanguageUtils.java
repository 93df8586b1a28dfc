/*
 * Reports the default locale as its language code followed directly by its country code.
 */
package com.talvenex.sunshine.utils;

import java.util.Locale;

/**
 * 系统语言
 */
public class LanguageUtils {

    /**
     * 语言加地区，如 "zh"、"zhCN"、"zhTW"、"en"、"enGB"、"enUS"
     */
    public static String getSystemLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + locale.getCountry();
    }
}

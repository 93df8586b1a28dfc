/*
 * Null-tolerant string checks: emptiness, blankness after trimming, and equality in which two
 * nulls count as equal.
 */
package com.talvenex.sunshine.utils;

/**
 * 字符串判断
 */
public class StringUtils {

    /**
     * null 或长度为 0
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * null 或只有空白字符
     */
    public static boolean isBlank(String str) {
        // trim strips leading and trailing control characters and spaces, so a string of only
        // spaces and tabs counts as blank.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 两个字符串是否相等（都为 null 也算相等）
     */
    public static boolean isEquals(String actual, String expected) {
        return actual == null ? expected == null : actual.equals(expected);
    }
}

// Stands in for Stetho's LogUtil (com.facebook.stetho.common), which is not served here: writes the
// message to the Android log.
package com.facebook.stetho.common;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "stetho";

    public static void e(String message) {
        Log.e(TAG, message);
    }
}

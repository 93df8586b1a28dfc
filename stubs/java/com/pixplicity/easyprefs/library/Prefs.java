// Stands in for EasyPrefs' Prefs (com.pixplicity.easyprefs), which is not served here: static
// reads and writes over the app's default SharedPreferences, set up once with
// new Prefs.Builder().setContext(context).build().
package com.pixplicity.easyprefs.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class Prefs {

    private static SharedPreferences prefs;

    private Prefs() {
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static class Builder {
        private Context context;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public void build() {
            // Unlike EasyPrefs, whose build() by default uses a preferences file named after the
            // package, this stub always uses the default SharedPreferences file.
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }
}

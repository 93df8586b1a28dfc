// Stands in for XUpdate's UpdateUtils (com.xuexiang.xupdate), which is not served here: the text
// that describes a new version to the user, and the version the user chose to ignore.
package com.xuexiang.xupdate.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.xuexiang.xupdate.entity.UpdateEntity;

import java.util.Locale;

public class UpdateUtils {

    // For example "新版本：1.3.0\n新版本大小：2.5M\n\n更新内容\n1. ...".
    public static String getDisplayUpdateInfo(Context context, UpdateEntity updateEntity) {
        StringBuilder info = new StringBuilder();
        info.append("新版本：").append(updateEntity.getVersionName()).append("\n");
        long size = updateEntity.getSize();
        if (size > 0) {
            String shown = size >= 1024 ? String.format(Locale.US, "%.1fM", size / 1024f) : size + "K";
            info.append("新版本大小：").append(shown).append("\n");
        }
        String content = updateEntity.getUpdateContent();
        if (content != null && content.length() > 0) {
            info.append("\n更新内容\n").append(content);
        }
        return info.toString();
    }

    // The user does not want to be told about this version again.
    public static void saveIgnoreVersion(Context context, String versionName) {
        prefs(context).edit().putString("ignore_version", versionName).apply();
    }

    public static boolean isIgnoreVersion(Context context, String versionName) {
        return versionName.equals(prefs(context).getString("ignore_version", null));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("xupdate_prefs", Context.MODE_PRIVATE);
    }
}

/*
 * Gives the absolute path of a sunshine folder at the top of external storage; nothing here
 * creates the folder.
 */
package com.talvenex.sunshine.utils;

import android.os.Environment;

import java.io.File;

/**
 * 应用在外部存储上的目录
 */
public class PictureUtil {

    /**
     * 应用在外部存储上的根目录（下载的安装包等放在这里）
     */
    public static String getMyPetRootDirectory() {
        return new File(Environment.getExternalStorageDirectory(), "sunshine").getAbsolutePath();
    }
}

package com.talvenex.sunshine.utils;

/**
 * 版本检测文件 android_version.json 的内容
 */
public class UpdateVersion {

    // 服务器上最新的版本号
    public int VersionCode;
}

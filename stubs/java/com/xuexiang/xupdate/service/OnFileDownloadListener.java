// Stands in for XUpdate's OnFileDownloadListener (com.xuexiang.xupdate), which is not served here:
// told, on the main thread, how the download of the new version's APK goes.
package com.xuexiang.xupdate.service;

import java.io.File;

public interface OnFileDownloadListener {
    void onStart();

    // progress runs from 0 to 1; total is the APK's size in bytes (-1 when not known).
    void onProgress(float progress, long total);

    // Return true to have the downloaded APK installed.
    boolean onCompleted(File file);

    void onError(Throwable throwable);
}

// Stands in for XUpdate's UpdateEntity (com.xuexiang.xupdate), which is not served here: the new
// version read from the update JSON.
package com.xuexiang.xupdate.entity;

public class UpdateEntity {

    private final int versionCode;
    private final String versionName;
    private final String updateContent;
    private final String downloadUrl;
    private final long size;
    private final boolean force;

    /**
     * @param size the APK's size in KB
     * @param force whether the update must be installed (then it cannot be ignored)
     */
    public UpdateEntity(int versionCode, String versionName, String updateContent, String downloadUrl, long size, boolean force) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.updateContent = updateContent;
        this.downloadUrl = downloadUrl;
        this.size = size;
        this.force = force;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getSize() {
        return size;
    }

    public boolean isIgnorable() {
        return !force;
    }
}

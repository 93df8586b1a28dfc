// Stands in for Umeng share's SHARE_MEDIA (com.umeng.socialize), which is not served here: the
// platforms the app shares to, each with the package of the app that does the sharing.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ("qq", "com.tencent.mobileqq"),
    QZONE("qzone", "com.tencent.mobileqq"),
    SINA("sina", "com.sina.weibo");

    private final String name;
    private final String packageName;

    SHARE_MEDIA(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    // The app that has to be installed to share to this platform.
    public String getPackageName() {
        return packageName;
    }
}

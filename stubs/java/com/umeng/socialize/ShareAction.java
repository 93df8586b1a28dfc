// Stands in for Umeng share's ShareAction (com.umeng.socialize), which is not served here. A plain
// stand-in: nothing is sent anywhere; share() tells the listener, on the main thread, onStart and
// then onResult, or onError when the platform's app is not installed.
package com.umeng.socialize;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private UMWeb web;
    private String text;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public void share() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                try {
                    activity.getPackageManager().getPackageInfo(platform.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    listener.onError(platform, new Throwable(platform.getName() + " 未安装"));
                    return;
                }
                listener.onResult(platform);
            }
        });
    }
}

// Stands in for XUpdate (com.xuexiang.xupdate), which is not served here: fetches the update JSON
// on a background thread and, on the main thread, calls the checker's onAfterCheck and then the
// prompter's showPrompt when the JSON's VersionCode is newer than the app's and the user has not
// ignored that version. The JSON is XUpdate's default form: {"UpdateStatus":1,"VersionCode":13,
// "VersionName":"1.3.0","ModifyContent":"...","DownloadUrl":"...","ApkSize":2048} (ApkSize in KB;
// UpdateStatus 2 means a forced update). The proxy given to the prompter downloads the APK and
// opens the installer on it.
package com.xuexiang.xupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;
import com.xuexiang.xupdate.proxy.IUpdateProxy;
import com.xuexiang.xupdate.proxy.impl.DefaultUpdateChecker;
import com.xuexiang.xupdate.service.OnFileDownloadListener;
import com.xuexiang.xupdate.utils.UpdateUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class XUpdate {

    private static final String TAG = "XUpdate";

    public static Builder newBuild(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String updateUrl;
        private DefaultUpdateChecker checker = new DefaultUpdateChecker();
        private IUpdatePrompter prompter;

        Builder(Context context) {
            this.context = context;
        }

        public Builder updateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder updateChecker(DefaultUpdateChecker checker) {
            this.checker = checker;
            return this;
        }

        public Builder updatePrompter(IUpdatePrompter prompter) {
            this.prompter = prompter;
            return this;
        }

        /**
         * This stub needs no XUpdate init and no IUpdateHttpService. It fetches the URL itself
         * with HttpURLConnection and 10-second timeouts, where XUpdate's update() goes through the
         * HTTP service set at init.
         */
        public void update() {
            final Handler main = new Handler(Looper.getMainLooper());
            checker.onBeforeCheck();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UpdateEntity entity = null;
                    try {
                        entity = parse(fetch(updateUrl));
                    } catch (Exception e) {
                        Log.e(TAG, "update check failed: " + updateUrl, e);
                    }
                    final UpdateEntity found = entity;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            checker.onAfterCheck();
                            if (found != null && found.getVersionCode() > appVersionCode()
                                    && !UpdateUtils.isIgnoreVersion(context, found.getVersionName())) {
                                prompter.showPrompt(found, new UpdateProxy(context), new PromptEntity());
                            }
                        }
                    });
                }
            }).start();
        }

        private int appVersionCode() {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        private static String fetch(String url) throws Exception {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                conn.disconnect();
            }
        }

        private static UpdateEntity parse(String json) throws Exception {
            JSONObject o = new JSONObject(json);
            // UpdateStatus is read only for the forced flag. So a JSON with UpdateStatus 0 still
            // prompts here when its VersionCode is newer, while XUpdate's default parser takes 0
            // as no new version.
            return new UpdateEntity(o.getInt("VersionCode"), o.optString("VersionName"),
                    o.optString("ModifyContent"), o.optString("DownloadUrl"), o.optLong("ApkSize"),
                    o.optInt("UpdateStatus") == 2);
        }
    }

    // Downloads the new APK into the app's external cache on a background thread and reports to the
    // listener on the main thread.
    private static class UpdateProxy implements IUpdateProxy {
        private final Context context;
        private final Handler main = new Handler(Looper.getMainLooper());

        UpdateProxy(Context context) {
            this.context = context;
        }

        @Override
        public void startDownload(final UpdateEntity updateEntity, final OnFileDownloadListener listener) {
            listener.onStart();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final File apk = new File(context.getExternalCacheDir(), "update_" + updateEntity.getVersionName() + ".apk");
                    try {
                        download(updateEntity.getDownloadUrl(), apk, listener);
                    } catch (final Exception e) {
                        Log.e(TAG, "download failed: " + updateEntity.getDownloadUrl(), e);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(e);
                            }
                        });
                        return;
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // The file is passed on and the installer opened without checking it
                            // against the JSON's ApkMd5, which XUpdate checks before it installs.
                            if (listener.onCompleted(apk)) {
                                Intent install = new Intent(Intent.ACTION_VIEW);
                                install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(install);
                            }
                        }
                    });
                }
            }).start();
        }

        // Reads the URL into `file`, telling the listener each whole percent when the size is known.
        private void download(String url, File file, final OnFileDownloadListener listener) throws Exception {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                final long total = conn.getContentLength();
                long done = 0;
                long percent = -1;
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0 && done * 100 / total != percent) {
                        percent = done * 100 / total;
                        final float progress = done / (float) total;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(progress, total);
                            }
                        });
                    }
                }
            } finally {
                conn.disconnect();
            }
        }
    }
}

/*
 * Keeps at most one blocking progress dialog in a static field: showing a new one first dismisses
 * the old, and cancel dismisses and forgets it. This field is separate from the one in
 * CommonUtils, so each class's close method only closes its own dialog.
 */
package com.talvenex.sunshine.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 检查更新时的进度框
 */
public class CProgressDialogUtils {

    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Activity activity, String msg) {
        cancelProgressDialog();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * 关闭进度框（Dialog.dismiss 可在子线程调用）
     */
    public static void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}

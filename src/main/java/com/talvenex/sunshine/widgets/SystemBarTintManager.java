/*
 * Holds an activity and a tint switch. The status bar colour changes only after tinting has been
 * enabled. The light-status-bar flag is toggled on the decor view of the activity passed in.
 */
package com.talvenex.sunshine.widgets;

import android.app.Activity;
import android.view.View;

/**
 * 状态栏着色：setStatusBarTintEnabled 打开后 setStatusBarTintColor 设置状态栏颜色；
 * setStatusBarDarkMode(true) 使状态栏字体为深色（SYSTEM_UI_FLAG_LIGHT_STATUS_BAR，SDK23增加）。
 */
public class SystemBarTintManager {

    private final Activity activity;
    private boolean statusBarTintEnabled;

    public SystemBarTintManager(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintEnabled = enabled;
    }

    public void setStatusBarTintColor(int color) {
        if (statusBarTintEnabled) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Uses the activity argument, not the stored field. It reads the current system UI flags, sets
     * or clears that one bit and writes them back, so the other flags are kept.
     */
    public void setStatusBarDarkMode(boolean darkmode, Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkmode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}

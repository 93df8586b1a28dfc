/*
 * A Dialog centred on screen that back and outside touches cannot dismiss, so code must close it.
 * The five-argument constructor sets the layout as content and sets the width to 80% of the
 * display width.
 */
package com.talvenex.sunshine.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class TimeConfirmDialog extends Dialog {

    /**
     * These defaults are used only by the two-argument constructor.
     */
    private static int default_width = 160; // 默认宽度
    private static int default_height = 120;// 默认高度

    public TimeConfirmDialog(Context context, int layout) {
        this(context, default_width, default_height, layout);
    }

    public TimeConfirmDialog(Context context, int width, int height, int layout) {
        super(context, layout);
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.CENTER;//屏幕居中
        this.setCancelable(false);//不可取消
        win.setAttributes(params);
    }


    public TimeConfirmDialog(Context context, int width, int height, int layout,
                             int style) {
        super(context, style);
        setContentView(layout);
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        double displayWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        // Example: a display 1080px wide gives a dialog width of 864px; the height is left as it
        // is.
        params.width = (int)(displayWidth*0.8);
        params.gravity = Gravity.CENTER;//屏幕居中
        this.setCancelable(false);//不可取消
        // The edited attributes take effect only once they are written back to the window.
        win.setAttributes(params);
    }
}

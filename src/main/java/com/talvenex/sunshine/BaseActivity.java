/*
 * Base class for the app's screens: it sets up the inflater on create, watches raw touches so that
 * a wide rightward swipe closes the screen, and offers helpers for strings, toasts, Alerter
 * banners, starting other screens and switching the resource locale. Swipe detection keeps the
 * ACTION_DOWN coordinates in fields until the matching ACTION_UP, so it depends on both events
 * passing through dispatchTouchEvent. The current-page pointer is not kept here but in
 * MainApplication, through setActivity. showLoading and hideLoading are meant to be called as a
 * pair around a long task.
 */
package com.talvenex.sunshine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tapadoo.alerter.Alerter;

import java.util.Locale;
import java.util.Map;

/**
 * 页面基类：跳转、提示、加载框、语言设置和右滑返回
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Simple name of the runtime subclass, so each screen gets its own log tag without overriding
     * this field.
     */
    public String tag = getClass().getSimpleName();//日志标记
    public String title;//页面标题（分享时使用）
    public LayoutInflater inflater;//填充器

    /**
     * When false, dispatchTouchEvent skips swipe tracking entirely, and downX and downY keep old
     * values until the next tracked ACTION_DOWN.
     */
    private boolean righthuaenable = true;//是否允许右滑关闭页面
    private float downX;
    private float downY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned only after super.onCreate, so subclasses can use inflater only once their own
        // onCreate has called super.
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 设置当前页面
     */
    public void setActivity(Activity activity) {
        MainApplication.setmActivity(activity);
    }

    /**
     * 开关右滑关闭页面
     */
    public void setrighthuaenable(boolean enable) {
        this.righthuaenable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Example on a screen 1080 px wide: the finger must end more than 540 px to the right of
        // where it went down, and with dx 600 the vertical drift must stay under 300 px; leftward
        // swipes give a negative dx and never close the screen.
        if (righthuaenable) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downY = ev.getY();
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                float dx = ev.getX() - downX;
                // 向右划过半屏且以水平方向为主时关闭页面
                if (dx > getResources().getDisplayMetrics().widthPixels / 2f && Math.abs(ev.getY() - downY) < dx / 2) {
                    finish();
                }
            }
        }
        // The event is always passed on, even after finish(), so child views still receive the
        // ACTION_UP.
        return super.dispatchTouchEvent(ev);
    }

    public String getStr(int resId) {
        return getResources().getString(resId);
    }

    public void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 错误信息
     */
    public void showErrMsg(String texttitle, String text) {
        // The "" + concatenation turns a null title or text into the literal string "null" instead
        // of passing null to Alerter.
        Alerter.create(this)
                .setTitle("" + texttitle)
                .setText("" + text)
                .setBackgroundColorRes(R.color.TongRed).setDuration(2000)
                .show();
    }

    public void showLoading(String texttitle) {
        // The progress bar uses the same color resource as the background.
        Alerter.create(this)
                .setTitle("" + texttitle)
                .enableProgress(true)
                .setBackgroundColorRes(R.color.TongRed)
                .setProgressColorRes(R.color.TongRed)
                .show();
    }

    public void hideLoading() {
        // Any exception from Alerter.hide is swallowed, so calling this when nothing is shown just
        // returns.
        try {
            Alerter.hide();
        } catch (Exception e) {

        }
    }

    /**
     * 跳转下一个页面，params 作为 String extra 传入
     */
    public void jumpNextActivity(Class<?> activity, Map<String, String> params) {
        String thisActivityName = this.getClass().getName();
        String nextName = activity.getName();
        // Comparing class names keeps a screen from starting another copy of itself; in that case
        // the call does nothing and params are ignored.
        if (!thisActivityName.equals(nextName)) {
            Intent it = new Intent(this, activity);
            // params is iterated without a null check, so callers pass an empty map when there are
            // no extras; each entry becomes one String extra.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                it.putExtra(entry.getKey(), entry.getValue());
            }
            this.startActivity(it);
        }
    }

    /**
     * 打开下一个页面并关闭当前页面
     */
    public void finishWithNextActivity(Class<?> activity) {
        Intent it = new Intent(this, activity);
        this.startActivity(it);
        // finish() runs after startActivity, so the current screen leaves the back stack and Back
        // from the new screen skips it.
        this.finish();
    }

    /**
     * 设置应用语言
     */
    public void setLanguage(Locale locale) {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // From API 17 setLocale is used; older devices assign the public locale field directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        // The new locale applies to strings looked up afterwards through this Resources; text
        // already set on views stays until it is loaded again.
        resources.updateConfiguration(config, dm);
    }
}

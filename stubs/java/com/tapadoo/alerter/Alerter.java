// Stands in for Tapadoo's Alerter (com.tapadoo.alerter), which is not served here: a banner with a
// title, a text and, when asked, a progress bar, laid over the top of the activity for its duration
// (or until hide()). Only one is shown at a time.
package com.tapadoo.alerter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class Alerter {

    private static View shown;

    private final Activity activity;
    private String title;
    private String text;
    private int backgroundColor = Color.parseColor("#FF9800");
    private boolean progress;
    private Integer progressColor;
    private long duration = 3000;

    private Alerter(Activity activity) {
        this.activity = activity;
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setTitle(String title) {
        this.title = title;
        return this;
    }

    public Alerter setText(String text) {
        this.text = text;
        return this;
    }

    public Alerter setBackgroundColorRes(int colorRes) {
        backgroundColor = activity.getResources().getColor(colorRes);
        return this;
    }

    public Alerter setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Alerter enableProgress(boolean enable) {
        progress = enable;
        return this;
    }

    public Alerter setProgressColorRes(int colorRes) {
        progressColor = activity.getResources().getColor(colorRes);
        return this;
    }

    public void show() {
        hide();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                activity.getResources().getDisplayMetrics());
        LinearLayout alert = new LinearLayout(activity);
        alert.setOrientation(LinearLayout.VERTICAL);
        alert.setBackgroundColor(backgroundColor);
        alert.setPadding(pad, pad, pad, pad);
        // The alert takes the taps on it, so the screen under it is not touched through it.
        alert.setClickable(true);
        if (title != null) {
            TextView titleView = new TextView(activity);
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            titleView.setText(title);
            alert.addView(titleView);
        }
        if (text != null) {
            TextView textView = new TextView(activity);
            textView.setTextColor(Color.WHITE);
            textView.setText(text);
            alert.addView(textView);
        }
        if (progress) {
            ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            bar.setIndeterminate(true);
            if (progressColor != null) {
                bar.setIndeterminateTintList(ColorStateList.valueOf(progressColor));
            }
            alert.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The banner is added and removed at once, without the slide-in and slide-out animation
        // that Tapadoo's Alerter plays.
        decor.addView(alert, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        shown = alert;
        alert.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shown == alert) {
                    hide();
                }
            }
        }, duration);
    }

    public static void hide() {
        if (shown != null) {
            ViewGroup parent = (ViewGroup) shown.getParent();
            if (parent != null) {
                parent.removeView(shown);
            }
            shown = null;
        }
    }
}

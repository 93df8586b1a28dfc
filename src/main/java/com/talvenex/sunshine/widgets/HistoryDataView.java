/*
 * A TextView that styles itself in its constructor: centred single-line text cut off with an
 * ellipsis at the end. The text sits on a rounded background whose shades follow dark mode as read
 * when the view is created.
 */
package com.talvenex.sunshine.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.talvenex.sunshine.utils.CommonUtils;

/**
 * 搜索历史标签：圆角背景上居中显示一条历史搜索词（13dp字号，单行）。
 */
public class HistoryDataView extends TextView {

    public HistoryDataView(Context context) {
        // Delegates with null attrs, so both constructors go through the same styling.
        this(context, null);
    }

    public HistoryDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean dark = CommonUtils.getDarkModeStatus(context);
        // A DIP unit means the size ignores the user's font scale setting, unlike SP.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        setTextColor(dark ? Color.parseColor("#D8D8D8") : Color.parseColor("#333333"));
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(dark ? Color.parseColor("#333333") : Color.parseColor("#F2F2F2"));
        bg.setCornerRadius(CommonUtils.dip2px(context, 12));
        setBackground(bg);
    }

    public void setTitleText(String text) {
        setText(text);
    }
}

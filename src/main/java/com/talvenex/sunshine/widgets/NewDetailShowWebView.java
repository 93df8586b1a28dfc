package com.talvenex.sunshine.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

//新闻详情的WebView：仅在滚动到顶部时允许下拉刷新（同 SpecialWebView）
public class NewDetailShowWebView extends SpecialWebView {

    public NewDetailShowWebView(Context context) {
        super(context);
    }

    public NewDetailShowWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setrlayout(RefreshLayout layout) {
        setrlayout(layout, 0);
    }
}

package com.talvenex.sunshine.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

//外部网页页面的WebView：仅在滚动到顶部时允许下拉刷新（同 SpecialWebView）
public class ForeignToolsShowWebView extends SpecialWebView {

    public ForeignToolsShowWebView(Context context) {
        super(context);
    }

    public ForeignToolsShowWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setrlayout(RefreshLayout layout) {
        setrlayout(layout, 0);
    }
}

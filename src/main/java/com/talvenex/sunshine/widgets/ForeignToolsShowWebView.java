/*
 * Adds no behaviour of its own to SpecialWebView; both constructors pass their arguments straight
 * to the parent.
 */
package com.talvenex.sunshine.widgets;

import android.content.Context;
import android.util.AttributeSet;

//外部网页页面的WebView：仅在滚动到顶部时允许下拉刷新（同 SpecialWebView）
public class ForeignToolsShowWebView extends SpecialWebView {

    public ForeignToolsShowWebView(Context context) {
        super(context);
    }

    public ForeignToolsShowWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Adds no behaviour to SpecialWebView; both constructors hand their arguments straight to the
 * parent class.
 */
package com.talvenex.sunshine.widgets;

import android.content.Context;
import android.util.AttributeSet;

//新闻详情的WebView：仅在滚动到顶部时允许下拉刷新（同 SpecialWebView）
public class NewDetailShowWebView extends SpecialWebView {

    public NewDetailShowWebView(Context context) {
        super(context);
    }

    public NewDetailShowWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

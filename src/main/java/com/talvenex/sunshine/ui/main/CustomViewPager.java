/*
 * A ViewPager whose swipe paging can be switched off with disableScroll(true). Touches are then
 * refused at both the intercept and the handling step, while setCurrentItem still changes pages
 * because it does not go through touch events.
 */
package com.talvenex.sunshine.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 主页底部tab的ViewPager：disableScroll(true) 后不再响应左右滑动，只能通过 setCurrentItem 切换页面。
 */
public class CustomViewPager extends ViewPager {

    private boolean disableScroll = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void disableScroll(boolean disable) {
        disableScroll = disable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves touches to the child pages instead of letting the pager
        // start a drag.
        return !disableScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !disableScroll && super.onTouchEvent(ev);
    }
}

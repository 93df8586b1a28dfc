/*
 * A WebView that links a RefreshLayout's pull-to-refresh to its scroll position. onScrollChanged
 * turns refresh on only at scrollY 0. Touch moves ask the parent not to intercept, and
 * onOverScrolled lifts that request when vertical scrolling hits an edge, so the parent gets the
 * gesture only then. setrlayout must supply the layout before the first scroll; with type 2 and an
 * activity set, a wide sideways drag finishes the activity.
 */
package com.talvenex.sunshine.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvenex.sunshine.utils.CommonUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

//仅在滚动到顶部时允许下拉刷新的WebView
public class SpecialWebView extends WebView {

    private RefreshLayout refreshLayout;
    private AppCompatActivity activity;
    private float startx;
    private float starty;
    private float offsetx;
    private float offsety;
    /**
     * A value of 2 enables swipe-to-finish; any other value only blocks parent interception.
     */
    private int type;

    public SpecialWebView(Context context) {
        super(context);
    }

    public SpecialWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpecialWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setrlayout(RefreshLayout layout,int Type) {
        refreshLayout = layout;
        type = Type;
    }

    public void setrlayout(RefreshLayout layout) {
        setrlayout(layout, 0);
    }

    /**
     * Needed when type is 2, because a wide horizontal move calls finish on this activity.
     */
    public void setrlayout(AppCompatActivity Activity) {
        activity = Activity;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Forces the horizontal offset back to 0 while keeping the vertical position t, so content
        // scrolls only vertically.
        scrollTo(0, t);
        Log.e("mywebview", getScrollY() + "");
        if (getScrollY() == 0) {
            refreshLayout.setEnableRefresh(true);
        } else {
            refreshLayout.setEnableRefresh(false);
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startx = event.getX();
                starty = event.getY();
                if (getScrollY() <= 0) {
                    // Moves a page resting at the top down by one pixel, so the following scroll
                    // change sees a non-zero scrollY.
                    scrollTo(0, 1);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                offsetx = Math.abs(event.getX() - startx);
                offsety = Math.abs(event.getY() - starty);
                // Every branch asks the parent not to intercept, so moves stay with the WebView
                // until onOverScrolled releases them.
                if (offsetx > 0) {
                    if(type==2) {
                        getParent().requestDisallowInterceptTouchEvent(true);//不拦截
                        // Distance is absolute, so a sideways drag in either direction past the
                        // 160 threshold finishes the activity.
                        if (offsetx > CommonUtils.dip2px(getContext(), 160)) {
                            activity.finish();
                        }
                    }
                    else{
                        getParent().requestDisallowInterceptTouchEvent(true);//不拦截
                    }

                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);//不拦截
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY,
                                  boolean clampedX, boolean clampedY) {
        // clampedY means vertical scrolling hit the top or bottom; letting the parent intercept
        // hands further pulls to the surrounding layout.
        if (clampedY) {
            getParent().requestDisallowInterceptTouchEvent(false);//拦截
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }


}

/*
 * A horizontal LinearLayout that fades tab icons as a bound ViewPager scrolls. Each scroll
 * callback rebuilds the list of visible MyAlphaView children. The current tab's alpha is then set
 * to 1 minus the offset and the next tab's to the offset.
 */
package com.talvenex.sunshine.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏：横向排列的 MyAlphaView。
 * setViewPager 后，页面滑动时相邻两个tab的图标随滑动比例渐变；
 * 第i个可见tab对应第i页（GONE的tab不占页）。点击切换由各tab自己的点击事件处理。
 */
public class MyAlphaIndicator extends LinearLayout {

    public MyAlphaIndicator(Context context) {
        super(context);
    }

    public MyAlphaIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                List<MyAlphaView> tabs = getVisibleTabs();
                // The bounds checks skip pages that have no matching tab; for example, at position
                // 1 with offset 0.25, tab 1 gets 0.75 and tab 2 gets 0.25.
                if (position < tabs.size()) {
                    tabs.get(position).setIconAlpha(1 - positionOffset);
                }
                if (position + 1 < tabs.size()) {
                    tabs.get(position + 1).setIconAlpha(positionOffset);
                }
            }
        });
    }

    /**
     * Rebuilt on every call, so tabs shown or hidden later are picked up; children of other types
     * are skipped.
     */
    private List<MyAlphaView> getVisibleTabs() {
        List<MyAlphaView> tabs = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MyAlphaView && child.getVisibility() != View.GONE) {
                tabs.add((MyAlphaView) child);
            }
        }
        return tabs;
    }
}

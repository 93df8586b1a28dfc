/*
 * A plain subclass of SolveClickTouchConflictPageLayout that overrides nothing; both constructors
 * only forward to the parent.
 */
package com.talvenex.sunshine.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 列表页使用的名字；行为与 SolveClickTouchConflictPageLayout 相同（水平滑动拦截与左右滑动回调）。
 */
public class SolveClickTouchConflictLayout extends SolveClickTouchConflictPageLayout {

    public SolveClickTouchConflictLayout(Context context) {
        super(context);
    }

    public SolveClickTouchConflictLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

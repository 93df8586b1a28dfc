// Stands in for SmartRefreshLayout 1.x's layout view (com.scwang.smartrefresh), which is not served
// here: wraps one content view, and a pull down while that content is at its top slides the
// content down under a ClassicsHeader; let go past the header's height, it calls onRefresh and holds
// the header until finishRefresh.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final int touchSlop;
    private ClassicsHeader header;
    private OnRefreshListener listener;
    private boolean enableRefresh = true;
    private boolean disableContentWhenRefresh;
    private boolean refreshing;
    private boolean dragging;
    private float downX;
    private float downY;
    private float lastY;
    // How far the content is slid down, in px.
    private float offset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public RefreshLayout setRefreshHeader(ClassicsHeader newHeader) {
        if (header != null) {
            removeView(header);
        }
        header = newHeader;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        applyOffset();
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        // There is no load-more footer here; the app only ever turns it off.
        return this;
    }

    @Override
    public RefreshLayout setDisableContentWhenRefresh(boolean disable) {
        disableContentWhenRefresh = disable;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (!refreshing) {
            return this;
        }
        refreshing = false;
        if (header != null) {
            header.setText(success ? ClassicsHeader.REFRESH_HEADER_FINISH : ClassicsHeader.REFRESH_HEADER_FAILED);
        }
        // The outcome stays readable for a moment before the content slides back.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!refreshing && !dragging) {
                    offset = 0;
                    applyOffset();
                }
            }
        }, 500);
        return this;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return disableContentWhenRefresh;
        }
        if (!enableRefresh) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startsPull(ev)) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return disableContentWhenRefresh;
        }
        if (!enableRefresh) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch: watch it for a pull.
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !startsPull(ev)) {
                    return true;
                }
                offset = Math.max(0, offset + (ev.getY() - lastY) / 2);
                lastY = ev.getY();
                if (header != null) {
                    header.setText(offset >= threshold() ? ClassicsHeader.REFRESH_HEADER_RELEASE : ClassicsHeader.REFRESH_HEADER_PULLING);
                }
                applyOffset();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (offset >= threshold()) {
                        startRefresh();
                    } else {
                        offset = 0;
                        applyOffset();
                    }
                }
                return true;
        }
        return true;
    }

    // A pull starts when the finger has gone down past the touch slop while the content, and the
    // view inside it under the finger (a list in a pager page, say), cannot scroll further up.
    private boolean startsPull(MotionEvent ev) {
        View content = content();
        if (ev.getY() - downY > touchSlop
                && (content == null || !canScrollUp(content, downX - content.getLeft(), downY - content.getTop()))) {
            dragging = true;
            lastY = ev.getY();
            return true;
        }
        return false;
    }

    // The one child that is not the header.
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private static boolean canScrollUp(View view, float x, float y) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x + group.getScrollX() - child.getLeft();
                float cy = y + group.getScrollY() - child.getTop();
                if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()) {
                    return canScrollUp(child, cx, cy);
                }
            }
        }
        return false;
    }

    private void startRefresh() {
        refreshing = true;
        offset = threshold();
        if (header != null) {
            header.setText(ClassicsHeader.REFRESH_HEADER_REFRESHING);
        }
        applyOffset();
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    // The pull that starts a refresh: the header's height, or 60dp while there is no header.
    private float threshold() {
        if (header != null && header.getHeight() > 0) {
            return header.getHeight();
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
    }

    private void applyOffset() {
        if (header != null) {
            header.setTranslationY(offset - header.getHeight());
            if (offset == 0) {
                header.setText(ClassicsHeader.REFRESH_HEADER_PULLING);
            }
        }
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
    }
}

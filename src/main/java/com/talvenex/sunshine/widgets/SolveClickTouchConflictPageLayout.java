/*
 * A RelativeLayout that tells horizontal swipes from taps and reports them to an OnSlideListener.
 * onInterceptTouchEvent records where each gesture starts and takes the gesture from its children
 * once the finger has moved sideways past the system touch slop. Children therefore still receive
 * short taps. onTouchEvent measures the distance on release: a horizontal swipe notifies the
 * listener and re-enables the view, while a vertical swipe only disables it. dispatchTouchEvent
 * keeps ancestors from intercepting any event this view sees.
 */
package com.talvenex.sunshine.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.talvenex.sunshine.utils.CommonUtils;

public class SolveClickTouchConflictPageLayout extends RelativeLayout {

    private Context context;
    private float touchDownX;//左右滑动初始按下的x坐标

    private OnSlideListener mOnSlideListener;

    float x2 = 0;
    float y2 = 0;
    private float touchDownY;//上下滑动初始按下的y坐标
    /**
     * Result of onInterceptTouchEvent, recomputed on each move from the total horizontal distance
     * since the down event.
     */
    private boolean mScrolling;

    public SolveClickTouchConflictPageLayout(Context context) {
        this(context, null);
    }

    public SolveClickTouchConflictPageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SolveClickTouchConflictPageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {

    }



    @Override
    public  boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {

            // Down resets interception so each gesture starts undecided; the stored coordinates
            // are reused by onTouchEvent's release test.
            case  MotionEvent.ACTION_DOWN: {
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                mScrolling = false;
                break; }
                case  MotionEvent.ACTION_MOVE:
                    // 水平移动超过系统滑动阈值时拦截事件
                    if (Math.abs(touchDownX - ev.getX()) >= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        // Example: with the down event at x=100 and a slop of 24px, a move to
                        // x=130 gives 30 ≥ 24. Returning true then sends children a cancel and
                        // routes the rest of the gesture to onTouchEvent.
                        mScrolling = true;
                    } else {
                        mScrolling = false;
                    }
                    break;

                case  MotionEvent.ACTION_UP:
                    mScrolling = false;
                    break;

            default:
                break;

        }
        return mScrolling;


    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case  MotionEvent.ACTION_DOWN:
                // Claiming the down event when no child did makes sure the matching release
                // reaches this method.
                return  true;

            case  MotionEvent.ACTION_UP:
                x2 = ev.getX();
                y2 = ev.getY();

                // Horizontal tests run before vertical ones, so a diagonal swipe past 80dp
                // sideways counts as horizontal even if it also moved far vertically.
                if (touchDownX - x2 > CommonUtils.dip2px(getContext(),80)) { //向左滑动
                    // Re-enables the view in case an earlier vertical swipe disabled it.
                    setEnabled(true);
                    if (mOnSlideListener != null) {
                        mOnSlideListener.onRightToLeftSlide();
                    }
                    return  true;

                }else if (touchDownX - x2 < -CommonUtils.dip2px(getContext(),80)) { //向右滑动
                    setEnabled(true);
                    if (mOnSlideListener != null) {
                        mOnSlideListener.onLeftToRightSlide();

                    }

                    return  true;

                }else if (touchDownY - y2 > CommonUtils.dip2px(getContext(),40)) { //向上滑动
                    Log.e("1122221122","11");
                    setEnabled(false);
                    return  true;
                }else if (touchDownY - y2 < -CommonUtils.dip2px(getContext(),40)) { //向下滑动
                    Log.e("1122221122","22");
                    requestDisallowInterceptTouchEvent(true);
                    setEnabled(false);
                    return  true;
                }
                // A release inside every threshold falls through to the default RelativeLayout
                // handling, such as a click.
                break;

            default:
                break;
        }
        return super.onTouchEvent(ev);
    }


    /**
     * 功能描述：获取OnSlideListener
     *
     * @return OnSlideListener返回类型
     */
    public OnSlideListener getOnSlideListener() {
        return mOnSlideListener;
    }

    /**
     * 功能描述：设置OnSlideListener
     *
     * @param listener 滑动监听
     */
    public void setmSetOnSlideListener(OnSlideListener listener) {
        this.mOnSlideListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        // Runs for every event, so scrolling ancestors cannot take a gesture that starts inside
        // this layout.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }


    public interface OnSlideListener {
        void onLeftToRightSlide();

        void onRightToLeftSlide();

        void onDownToUpSlide();

        void onUpToDownSlide();
    }
}

/*
 * A bottom-bar tab drawn straight onto the canvas: a filled circle as the icon, with the tab title
 * centred below it. The title comes from the view's id. iconAlpha, set from 0 to 1 through
 * setIconAlpha, cross-fades the circle from grey to the selected colour and blends the text colour
 * the same way. Config is read at each draw, so the selected colour follows the gray-mode flag.
 */
package com.talvenex.sunshine.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.talvenex.sunshine.R;
import com.talvenex.sunshine.utils.Config;

/**
 * 底部导航栏的一个tab：上面一个占位图标（实心圆），下面是tab名称。
 * 名称由tab的id决定；setIconAlpha(0~1) 在普通样式（灰色）与选中样式（红色，灰色模式下为深灰）之间过渡。
 */
public class MyAlphaView extends View {

    private static final int COLOR_NORMAL = Color.parseColor("#999999");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float iconAlpha = 0f;

    public MyAlphaView(Context context) {
        this(context, null);
    }

    public MyAlphaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    /**
     * @param alpha 0为普通样式，1为选中样式
     */
    public void setIconAlpha(float alpha) {
        iconAlpha = alpha;
        // invalidate schedules onDraw, so the new alpha shows on the next frame.
        invalidate();
    }

    /**
     * tab名称
     */
    public String getTitle() {
        int id = getId();
        if (id == R.id.alphaexposure) {
            return "曝光";
        } else if (id == R.id.alphapositiveenergy) {
            return "正能量";
        } else if (id == R.id.alphasomethingtosay) {
            return "有话说";
        } else if (id == R.id.alphaevent) {
            return "事件";
        } else if (id == R.id.alphaperson) {
            return "我的";
        }
        // Any other id, including no id at all, gives an empty title.
        return "";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int colorSelected = Config.isappgray ? Color.parseColor("#5C5C5C") : Color.parseColor("#cb344d");
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getWidth() - left - getPaddingRight();
        int height = getHeight() - top - getPaddingBottom();
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        // The diameter is the smaller of the content width and the height left after the text and
        // the gap, and never negative; for example, width 100, height 80, text 30 and gap 5 give
        // diameter 45 and radius 22.5.
        float radius = Math.max(0, Math.min(width, height - textHeight - gap)) / 2f;
        float cx = left + width / 2f;
        float cy = top + radius;

        // 普通图标与选中图标叠加，按iconAlpha渐变
        paint.setColor(COLOR_NORMAL);
        paint.setAlpha((int) (255 * (1 - iconAlpha)));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(colorSelected);
        paint.setAlpha((int) (255 * iconAlpha));
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setColor(blend(COLOR_NORMAL, colorSelected, iconAlpha));
        // ascent is negative, so subtracting it puts the baseline low enough that the top of the
        // text starts a gap below the circle.
        canvas.drawText(getTitle(), cx, cy + radius + gap - fm.ascent, paint);
    }

    /**
     * Interpolates each RGB channel linearly and drops alpha; for example, ratio 0.5 from red 0x99
     * toward 0xcb gives 153 + 25 = 178.
     */
    private static int blend(int from, int to, float ratio) {
        return Color.rgb(
                (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * ratio),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * ratio),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * ratio));
    }
}

/*
 * Builds a screen layout in code as a vertical LinearLayout. From top to bottom it holds a
 * CustomViewPager that fills whatever height is left, a one-pixel grey divider, and a 55dp
 * MyAlphaIndicator bar. The bar holds five equally weighted MyAlphaView tabs, two of them hidden.
 * Each child gets its LinearLayout.LayoutParams and resource id before it is attached. Callers can
 * then find any child by id in the tree that createView returns.
 */
package com.zhangyue.we.x2c.layouts;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.talvenex.sunshine.R;
import com.talvenex.sunshine.widgets.MyAlphaIndicator;
import com.talvenex.sunshine.widgets.MyAlphaView;
import com.zhangyue.we.x2c.IViewCreator;

/**
 * 0_Activity_Main_Bottom_Tabs
 */
public class X2C0_Activity_Main_Bottom_Tabs implements IViewCreator {

    @Override
    public View createView(Context ctx) {
        // Fetched once so every dp size below can be converted to pixels from its display metrics.
        // The (int) cast truncates: 55dp at density 1.75 gives 96.25, which becomes 96px.
        Resources resources = ctx.getResources();

        LinearLayout ll = new LinearLayout(ctx);
        ll.setOrientation(LinearLayout.VERTICAL);

        com.talvenex.sunshine.ui.main.CustomViewPager viewPager = new com.talvenex.sunshine.ui.main.CustomViewPager(ctx);
        // A height of zero with weight 1 makes the pager take the height the divider and tab bar
        // leave. In a 1920px-tall root at density 3.0, the bar takes 165px, the divider 1px and
        // the pager 1754px.
        LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
                        resources.getDisplayMetrics()));
        // This id lets screen code find the pager with findViewById after createView returns.
        viewPager.setId(R.id.viewPager);
        layoutParams0.weight = 1f;
        viewPager.setLayoutParams(layoutParams0);

        ll.addView(viewPager);

        View divider = new View(ctx);
        // COMPLEX_UNIT_PX keeps the divider exactly one pixel thick at any density, unlike the dp
        // sizes used elsewhere in this method.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1,
                        resources.getDisplayMetrics()));
        divider.setBackgroundColor(android.graphics.Color.parseColor("#888888"));
        divider.setLayoutParams(layoutParams1);

        ll.addView(divider);

        MyAlphaIndicator alphaIndicator = new MyAlphaIndicator(ctx);
        // Full width and 55dp tall, so at density 2.0 the tab bar is 110px high.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55,
                        resources.getDisplayMetrics()));
        alphaIndicator.setId(R.id.alphaIndicator);
        // Horizontal orientation places the five tabs side by side instead of stacking them.
        alphaIndicator.setOrientation(LinearLayout.HORIZONTAL);
        alphaIndicator.setLayoutParams(layoutParams2);

        ll.addView(alphaIndicator);

        MyAlphaView alphaexposure = new MyAlphaView(ctx);
        // Each tab gets zero width with weight 1, so the bar's width is split equally among the
        // tabs that are not GONE.
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
                resources.getDisplayMetrics()), LinearLayout.LayoutParams.MATCH_PARENT);
        alphaexposure.setId(R.id.alphaexposure);
        layoutParams3.weight = 1f;
        alphaexposure.setLayoutParams(layoutParams3);

        // Added to the indicator rather than the root, so this view becomes one of the bar's tabs.
        alphaIndicator.addView(alphaexposure);

        // Adds 8dp of inset on every side, which is 16px at density 2.0.
        alphaexposure.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                resources.getDisplayMetrics()));

        MyAlphaView alphapositiveenergy = new MyAlphaView(ctx);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
                resources.getDisplayMetrics()), LinearLayout.LayoutParams.MATCH_PARENT);
        alphapositiveenergy.setId(R.id.alphapositiveenergy);
        layoutParams4.weight = 1f;
        alphapositiveenergy.setLayoutParams(layoutParams4);

        alphaIndicator.addView(alphapositiveenergy);

        alphapositiveenergy.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                resources.getDisplayMetrics()));

        MyAlphaView alphasomethingtosay = new MyAlphaView(ctx);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
                resources.getDisplayMetrics()), LinearLayout.LayoutParams.MATCH_PARENT);
        // GONE leaves this tab out of measurement, so its weight is not counted. With two of the
        // five tabs gone, a 1080px-wide bar gives each of the three visible tabs 360px.
        alphasomethingtosay.setVisibility(View.GONE);
        alphasomethingtosay.setId(R.id.alphasomethingtosay);
        layoutParams5.weight = 1f;
        alphasomethingtosay.setLayoutParams(layoutParams5);

        alphaIndicator.addView(alphasomethingtosay);

        alphasomethingtosay.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                resources.getDisplayMetrics()));

        MyAlphaView alphaevent = new MyAlphaView(ctx);
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
                resources.getDisplayMetrics()), LinearLayout.LayoutParams.MATCH_PARENT);
        // Also hidden. Making either hidden tab VISIBLE spreads the width over four tabs, giving
        // 270px each in a 1080px bar.
        alphaevent.setVisibility(View.GONE);
        alphaevent.setId(R.id.alphaevent);
        layoutParams6.weight = 1f;
        alphaevent.setLayoutParams(layoutParams6);

        alphaIndicator.addView(alphaevent);

        alphaevent.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                resources.getDisplayMetrics()));

        MyAlphaView alphaperson = new MyAlphaView(ctx);
        LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
                resources.getDisplayMetrics()), LinearLayout.LayoutParams.MATCH_PARENT);
        alphaperson.setId(R.id.alphaperson);
        layoutParams7.weight = 1f;
        alphaperson.setLayoutParams(layoutParams7);

        // Added last, so it is the final tab along the bar. The order of the addView calls sets
        // the order of the tabs.
        alphaIndicator.addView(alphaperson);

        alphaperson.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                resources.getDisplayMetrics()));

        // Returns the root LinearLayout. The pager, divider and bar are reached as its children,
        // or by their ids.
        return ll;
    }

}

/*
 * Builds a prompt dialog entirely in code, with a title, a message and up to two buttons. Its
 * colours are fixed for dark or light mode when the dialog is constructed. The constructor
 * assembles the view tree once and wraps it in a Dialog. The setters fill in text, reveal buttons
 * and return this for chaining. show() opens the dialog and then sizes its window to a fraction of
 * the screen width.
 */
package com.talvenex.sunshine.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvenex.sunshine.R;
import com.talvenex.sunshine.utils.CommonUtils;

/**
 * 跟随暗黑模式的提示对话框，用法同 com.maple.msdialog.AlertDialog：
 * setTitle / setMessage / setLeftButton / setRightButton 链式调用后 show()。
 * 点击按钮先回调监听，再关闭对话框；没有设置的按钮不显示。
 * 内容TextView的id为 R.id.txt_msg，创建后即可通过 dialog.getWindow().findViewById 取到。
 */
public class DarkDialog {

    /**
     * Public, so callers can work with the Dialog directly, for example to add listeners or look
     * up views in its window.
     */
    public Dialog dialog;
    private Context context;
    private TextView txtTitle;
    private TextView txtMsg;
    private TextView btnLeft;
    private TextView btnRight;
    private View lineButtons;
    private double scaleWidth = 0.8;// 默认宽度为屏幕的80%

    public DarkDialog(Context context) {
        this.context = context;
        // Dark mode is read only once, here; the chosen colours stay the same if the mode switches
        // while this instance exists.
        boolean dark = CommonUtils.getDarkModeStatus(context);
        int textColor = dark ? Color.parseColor("#D8D8D8") : Color.parseColor("#333333");
        int lineColor = dark ? Color.parseColor("#444444") : Color.parseColor("#E5E5E5");

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(dark ? Color.parseColor("#2B2B2B") : Color.WHITE);
        bg.setCornerRadius(dp(10));
        root.setBackground(bg);

        txtTitle = new TextView(context);
        txtTitle.setTextColor(textColor);
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        txtTitle.setTypeface(Typeface.DEFAULT_BOLD);
        txtTitle.setGravity(Gravity.CENTER);
        txtTitle.setPadding(dp(15), dp(18), dp(15), 0);
        root.addView(txtTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        txtMsg = new TextView(context);
        txtMsg.setId(R.id.txt_msg);
        txtMsg.setTextColor(textColor);
        txtMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        txtMsg.setGravity(Gravity.CENTER);
        txtMsg.setPadding(dp(20), dp(12), dp(20), dp(18));
        root.addView(txtMsg, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(lineColor);
        // A one-pixel line across the full width separates the message from the button row.
        root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        btnLeft = button(textColor);
        // Zero width with weight 1 on both buttons splits the row evenly; when only one button is
        // visible, it takes the whole row.
        buttons.addView(btnLeft, new LinearLayout.LayoutParams(0, dp(45), 1f));
        lineButtons = new View(context);
        lineButtons.setBackgroundColor(lineColor);
        lineButtons.setVisibility(View.GONE);
        buttons.addView(lineButtons, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
        // The right button uses the accent red in both modes.
        btnRight = button(Color.parseColor("#cb344d"));
        buttons.addView(btnRight, new LinearLayout.LayoutParams(0, dp(45), 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // The transparent window background lets the root's rounded corners show instead of a
        // square frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private TextView button(int color) {
        TextView btn = new TextView(context);
        btn.setTextColor(color);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        btn.setGravity(Gravity.CENTER);
        btn.setVisibility(View.GONE);
        return btn;
    }

    /**
     * Converts dp to pixels with the context's density and truncates; for example, 10dp at density
     * 2.75 gives 27px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public DarkDialog setTitle(String title) {
        txtTitle.setText(title);
        return this;
    }

    public DarkDialog setMessage(String msg) {
        txtMsg.setText(msg);
        return this;
    }

    public DarkDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public DarkDialog setLeftButton(String text, final View.OnClickListener listener) {
        setButton(btnLeft, text, listener);
        return this;
    }

    public DarkDialog setRightButton(String text, final View.OnClickListener listener) {
        setButton(btnRight, text, listener);
        return this;
    }

    private void setButton(TextView btn, String text, final View.OnClickListener listener) {
        btn.setText(text);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; a click then only closes the dialog.
                if (listener != null) {
                    listener.onClick(v);
                }
                // Dismissal comes after the listener, so the listener still runs while the dialog
                // is showing.
                dialog.dismiss();
            }
        });
        // Recomputed after every button change, so the divider appears only once both the left and
        // right buttons have been set.
        lineButtons.setVisibility(btnLeft.getVisibility() == View.VISIBLE && btnRight.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    /**
     * 对话框宽度占屏幕宽度的比例，如0.9
     */
    public void setScaleWidth(double scale) {
        // Takes effect at the next show(); a dialog already showing keeps its width.
        scaleWidth = scale;
    }

    public void show() {
        // The dialog is shown first and the window attributes are changed afterwards, so the width
        // applies to the window on screen.
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // With the default 0.8 on a 1080px-wide screen the dialog is 864px wide; the cast drops
        // any fraction.
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * scaleWidth);
        dialog.getWindow().setAttributes(params);
    }
}

// Stands in for MSDialog's AlertDialog (com.maple.msdialog), which is not served here: a dialog
// with a title, a message and a left and a right button that run their listener and close it. The
// views are in `dialog`'s window from the start, the message in a TextView with the app's txt_msg id.
package com.maple.msdialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the whole dialog in the constructor as one vertical layout: a title hidden until
 * setTitle, a message TextView that takes the app's txt_msg id, and two equal-width buttons that
 * stay hidden until they are set. The setters return this so calls can be chained, and each button
 * that is set runs its listener, if one was given, and then dismisses the dialog.
 */
public class AlertDialog {

    public Dialog dialog;
    private final TextView titleView;
    private final TextView msgView;
    private final Button leftButton;
    private final Button rightButton;

    public AlertDialog(Context context) {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        msgView = new TextView(context);
        msgView.setId(context.getResources().getIdentifier("txt_msg", "id", context.getPackageName()));
        msgView.setGravity(Gravity.CENTER);
        msgView.setPadding(0, pad, 0, pad);
        root.addView(msgView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        leftButton = new Button(context);
        leftButton.setVisibility(View.GONE);
        buttons.addView(leftButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        rightButton = new Button(context);
        rightButton.setVisibility(View.GONE);
        buttons.addView(rightButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
    }

    public AlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMessage(String message) {
        msgView.setText(message);
        return this;
    }

    public AlertDialog setLeftButton(String text, View.OnClickListener listener) {
        setButton(leftButton, text, listener);
        return this;
    }

    public AlertDialog setRightButton(String text, View.OnClickListener listener) {
        setButton(rightButton, text, listener);
        return this;
    }

    public void show() {
        dialog.show();
    }

    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
    }
}

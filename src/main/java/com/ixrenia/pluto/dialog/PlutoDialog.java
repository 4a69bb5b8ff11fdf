/*
 * Builds the whole view tree in code, chosen by type at construction, on a white rounded
 * LinearLayout with 20 dp padding. Every type other than TYPE_LOADING gets the alert layout. In
 * that layout the title and each button appear only when their text is non-empty.
 */
package com.ixrenia.pluto.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrenia.pluto.util.DisplayUtil;

/**
 * The framework's dialog, built in code. Type 1 is a loading spinner; type 0 shows a title, a
 * message and two buttons whose clicks go to the listener (left: cancel, right: confirm) without
 * dismissing the dialog.
 */
public class PlutoDialog extends Dialog {

    public static final int TYPE_ALERT = 0;
    public static final int TYPE_LOADING = 1;

    public interface PlutoDialogListener {
        void cancel();

        void confirm();
    }

    public PlutoDialog(Context context, int type) {
        // Every text and the listener are null here, so an alert built this way shows only an
        // empty message and no buttons.
        this(context, type, null, null, null, null, null);
    }

    public PlutoDialog(Context context, int type, String title, String message, String leftText, String rightText,
                       PlutoDialogListener listener) {
        super(context);
        // Example: at density 2.0, 20 dp gives 40 px; the message view uses half of that above and
        // below.
        int pad = DisplayUtil.dip2px(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DisplayUtil.dip2px(context, 8));
        root.setBackground(background);
        if (type == TYPE_LOADING) {
            root.addView(new ProgressBar(context));
            // Touches outside no longer dismiss the spinner. The back key still can, because the
            // dialog stays cancelable.
            setCanceledOnTouchOutside(false);
        } else {
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(18);
                titleView.setTextColor(Color.BLACK);
                root.addView(titleView);
            }
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextSize(15);
            messageView.setPadding(0, pad / 2, 0, pad / 2);
            root.addView(messageView);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            addButton(buttons, leftText, v -> {
                if (listener != null) {
                    listener.cancel();
                }
            });
            addButton(buttons, rightText, v -> {
                if (listener != null) {
                    listener.confirm();
                }
            });
            root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root);
        if (getWindow() != null) {
            // An empty GradientDrawable has no fill, so the window draws nothing behind the
            // rounded root and its corners show.
            getWindow().setBackgroundDrawable(new GradientDrawable());
        }
    }

    private static void addButton(LinearLayout parent, String text, View.OnClickListener onClick) {
        // A null or empty label adds no button, so the row can end up empty.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Button button = new Button(parent.getContext());
        button.setText(text);
        button.setOnClickListener(onClick);
        // Width 0 with weight 1 splits the row equally among the buttons that are present.
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }
}

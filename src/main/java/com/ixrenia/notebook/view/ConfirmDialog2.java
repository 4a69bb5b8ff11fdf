/*
 * A two-button confirmation dialog with a title, a message and an optional image above the
 * buttons. Both constructors first inflate the shared layout and look up its views. The full
 * constructor then stores the texts and listener, writes them into the views and wires each button
 * to one of the listener's two callbacks. Clicks are only forwarded: neither button dismisses the
 * dialog itself, so closing it is left to the listener. setMessageImage re-anchors the button bar
 * so it sits under whichever of the image or the message is showing.
 */
package com.ixrenia.notebook.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixrenia.notebook.R;

public class ConfirmDialog2 extends Dialog {


    private Button leftButton;
    private Button rightButton;
    private TextView titleView;
    private TextView messageView;
    private ImageView messageImage;

    private View bottomLayout;
    private OnConfirmButtonListener listener;
    private String title;
    private String message;
    private String leftText;
    private String rightText;

    /**
     * Only inflates the layout; no texts or click listeners are set, so the views keep what the
     * layout defines and the buttons have no handlers.
     */
    public ConfirmDialog2(@NonNull Context context) {
        super(context);
        initViews();
    }

    /**
     * Order matters: initViews must run before applyTexts and bindListeners, because both
     * dereference the view fields it fills.
     */
    public ConfirmDialog2(@NonNull Context context, String title, String message, String leftText, String rightText, OnConfirmButtonListener listener) {
        super(context);
        initViews();
        this.title = title;
        this.message = message;
        this.leftText = leftText;
        this.rightText = rightText;
        this.listener = listener;
        applyTexts();
        bindListeners();
    }

    private void applyTexts() {
        leftButton.setText(leftText);
        rightButton.setText(rightText);
        titleView.setText(title);
        messageView.setText(message);

        // A null or empty left label hides the left button, leaving a single-button dialog; GONE
        // also frees the button's space in the layout.
        if (TextUtils.isEmpty(leftText)) {
            leftButton.setVisibility(View.GONE);
        }

    }

    /**
     * Precondition: the listener must be non-null, because both handlers call it directly.
     */
    private void bindListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLeftClick();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRightClick();
            }
        });
    }

    private void initViews() {
        // setContentView must come before the findViewById calls, which search the content view it
        // installs.
        setContentView(R.layout.layout_dialog);

        leftButton = findViewById(R.id.bt_dialog_left);
        rightButton = findViewById(R.id.bt_dialog_right);
        titleView = findViewById(R.id.tv_dialog_title);
        messageView = findViewById(R.id.tv_dialog_message);
        messageImage = findViewById(R.id.iv_dialog_message);
        bottomLayout = findViewById(R.id.lo_bottom);
    }

    public void centerMessage() {
        if (messageView != null) {
            messageView.setGravity(android.view.Gravity.CENTER);
        }
    }

    /**
     * A resId of 0 means no image: the image is cleared and hidden, otherwise it is set and shown.
     * In both cases the bottom layout's BELOW rule is pointed at the visible view, so passing 0
     * anchors the buttons under the message text.
     */
    public void setMessageImage(int resId) {
        if (messageImage != null && bottomLayout != null) {
            boolean objIsNotNull = resId != 0;
            if (objIsNotNull) {
                messageImage.setImageResource(resId);
            } else {
                messageImage.setImageDrawable(null);
            }

            messageImage.setVisibility(objIsNotNull ? View.VISIBLE : View.GONE);
            // The cast requires the bottom layout's params to be RelativeLayout params;
            // setLayoutParams afterwards makes the changed rule take effect.
            RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();

            bottomLayoutParams.addRule(RelativeLayout.BELOW, objIsNotNull ? R.id.iv_dialog_message : R.id.tv_dialog_message);
            bottomLayout.setLayoutParams(bottomLayoutParams);

        }
    }

    public interface OnConfirmButtonListener {
        void onLeftClick();
        void onRightClick();
    }
}

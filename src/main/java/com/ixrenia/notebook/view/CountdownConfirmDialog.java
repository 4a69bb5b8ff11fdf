/*
 * Shows a confirm dialog from layout_dialog whose right button accepts a click only after a
 * countdown. bindData starts a runnable on the right button that reposts itself once a second,
 * updates the label, and at the end sets countdownFinished and re-enables clicks. The right
 * button's handler checks that flag before calling the listener. The left button calls the
 * listener at once and is hidden when its text is empty.
 */
package com.ixrenia.notebook.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixrenia.notebook.R;

public class CountdownConfirmDialog extends Dialog {

    private Button rightButton;
    private Button leftButton;
    private TextView messageView;
    private TextView titleView;

    private String title;
    private String message;
    private String leftText;
    private String rightText;
    private ConfirmListener listener;

    /**
     * Starting value of the countdown. The runnable decrements this same field, so it ends at 1
     * and is not restored.
     */
    private int countdownSeconds = 10;


    /**
     * Only the runnable sets this, when the count ends. bindListeners runs after bindData, and
     * setOnClickListener makes a view clickable again, so this flag, not setClickable, is what
     * blocks early clicks.
     */
    private boolean countdownFinished;

    public CountdownConfirmDialog(@NonNull Context context) {
        super(context);
        initViews();


    }

    private void bindData() {
        leftButton.setText(leftText);
        rightButton.setText(rightText);
        titleView.setText(title);
        messageView.setText(message);
        if (TextUtils.isEmpty(leftText)) {
            leftButton.setVisibility(View.GONE);
        }

        // Overwrites the rightText set just above with the countdown label. The finished state
        // also uses a fixed label, so the caller's rightText is never visible.
        rightButton.setText("（" + countdownSeconds + "）秒后");
        rightButton.setClickable(false);

        // With the default 10, the first run (delay 0) shows 9, and each later run, one second
        // apart, lowers it by one. The label reaches 1 after eight seconds, and the run at about
        // nine seconds takes the else branch.
        rightButton.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (countdownSeconds > 1) {
                    countdownSeconds--;
                    rightButton.setText("（" + countdownSeconds + "）秒后");
                    rightButton.postDelayed(this, 1000);
                } else {

                    countdownFinished = true;
                    // The chain already stops because this branch does not repost; removeCallbacks
                    // cancels any pending post of this runnable.
                    rightButton.removeCallbacks(this);
                    rightButton.setText("确定");
                    rightButton.setClickable(true);
                }
            }
        }, 0);

    }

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
                if (countdownFinished) {
                    listener.onRightClick();
                }

            }
        });

    }

    private void initViews() {
        setContentView(R.layout.layout_dialog);
        leftButton = findViewById(R.id.bt_dialog_left);
        rightButton = findViewById(R.id.bt_dialog_right);
        titleView = findViewById(R.id.tv_dialog_title);
        messageView = findViewById(R.id.tv_dialog_message);
    }

    public CountdownConfirmDialog(@NonNull Context context,
                                  String title,
                                  String message,
                                  String leftText,
                                  String rightText,
                                  ConfirmListener listener) {
        super(context);
        initViews();
        this.title = title;
        this.message = message;
        this.leftText = leftText;
        this.rightText = rightText;
        this.listener = listener;

        bindData();
        bindListeners();

    }

    public interface ConfirmListener {
        void onLeftClick();

        void onRightClick();
    }
}

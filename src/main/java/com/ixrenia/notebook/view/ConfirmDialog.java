/*
 * Shows a title, a message and two buttons from layout_with_delete_dialog, with a close icon that
 * dismisses the dialog. The constructor taking a ConfirmListener inflates the views, stores the
 * texts and listener, then binds the texts and wires both buttons to that listener. The close icon
 * is wired inside initViews, so it is active whichever constructor is used.
 */
package com.ixrenia.notebook.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixrenia.notebook.R;

public class ConfirmDialog extends Dialog {

    private Button rightButton;
    private Button leftButton;
    private TextView messageView;
    private TextView titleView;
    private ImageView closeButton;

    private String title;
    private String message;
    private String leftText;
    private String rightText;
    private ConfirmListener listener;


    public ConfirmDialog(@NonNull Context context, String title, String message, String leftText, String rightText, ConfirmDialog2.OnConfirmButtonListener onConfirmButtonListener) {
        super(context);
        initViews();


    }

    /**
     * Hides the left button when leftText is null or empty, so passing an empty leftText gives a
     * one-button confirm. Nothing here sets it back to visible.
     */
    private void bindData() {
        leftButton.setText(leftText);
        rightButton.setText(rightText);
        titleView.setText(title);
        messageView.setText(message);
        if (TextUtils.isEmpty(leftText)) {
            leftButton.setVisibility(View.GONE);
        }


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
                listener.onRightClick();

            }
        });

    }

    /**
     * Attaches the close handler as soon as the views are found, so it does not depend on a
     * listener being set.
     */
    private void initViews() {
        setContentView(R.layout.layout_with_delete_dialog);
        leftButton = findViewById(R.id.bt_dialog_left);
        rightButton = findViewById(R.id.bt_dialog_right);
        titleView = findViewById(R.id.tv_dialog_title);
        messageView = findViewById(R.id.tv_dialog_message);

        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
    }

    /**
     * The texts must be assigned before bindData, because bindData reads these fields; initViews
     * must run first so that the views are not null.
     */
    public ConfirmDialog(@NonNull Context context,
                         String title,
                         String message,
                         String leftText,
                         String rightText,
                         ConfirmListener listener
                        ) {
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

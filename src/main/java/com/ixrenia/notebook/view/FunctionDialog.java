/*
 * A dialog with a message view and three buttons whose clicks go to a FunctionDialogListener: left
 * to onNeverShow, right to onOpenSetting and the more button to onClose. Both constructors load
 * the layout and find the views. Only the two-argument constructor binds the buttons. Back presses
 * are ignored and no button dismisses the dialog, so the listener must close it.
 */
package com.ixrenia.notebook.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixrenia.notebook.R;

public class FunctionDialog extends Dialog {

    private FunctionDialogListener listener;

    private TextView messageView;
    private View rightButton;
    private View leftButton;

    private View moreButton;

    public FunctionDialog(@NonNull Context context) {
        super(context);
        initViews();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void initViews() {
        setContentView(R.layout.layout_function_dialog);
        // getWindow can be null, so the background and animation are set only when a window is
        // present.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().setWindowAnimations(R.style.FunctionDialogAnimation);
        }
        messageView = findViewById(R.id.tv_dialog_message);
        rightButton = findViewById(R.id.bt_dialog_right);
        leftButton = findViewById(R.id.bt_dialog_left);
        moreButton = findViewById(R.id.bt_dialog_more);
    }

    public FunctionDialog(@NonNull Context context, FunctionDialogListener listener) {
        super(context);
        this.listener = listener;
        initViews();
        bindListeners();
    }

    /**
     * Handlers call the listener with no null check; binding happens only in the constructor that
     * assigns the listener first.
     */
    private void bindListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNeverShow();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOpenSetting();
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // the back key does not close this dialog
    }

    public interface FunctionDialogListener {
        void onNeverShow();

        void onOpenSetting();

        void onClose();
    }
}

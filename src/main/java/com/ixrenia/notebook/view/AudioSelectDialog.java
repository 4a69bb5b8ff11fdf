/*
 * A dialog with a message view and left and right buttons, whose clicks are forwarded to an
 * AudioSelectListener given at construction. Both constructors load the layout and find the views
 * through initViews. Only the two-argument constructor then wires the buttons. No click and no
 * back press dismisses the dialog, so closing it is left to the listener or the caller.
 */
package com.ixrenia.notebook.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixrenia.notebook.R;

public class AudioSelectDialog extends Dialog {

    private AudioSelectListener listener;

    private TextView messageView;
    private View rightButton;
    private View leftButton;

    public AudioSelectDialog(@NonNull Context context) {
        super(context);
        initViews();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void initViews() {
        setContentView(R.layout.layout_audio_select_dialog);
        // getWindow can return null, so the transparent background and the custom window animation
        // are applied only when a window exists.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().setWindowAnimations(R.style.FunctionDialogAnimation);
        }
        messageView = findViewById(R.id.tv_dialog_message);
        rightButton = findViewById(R.id.bt_dialog_right);
        leftButton = findViewById(R.id.bt_dialog_left);
    }

    public AudioSelectDialog(@NonNull Context context, AudioSelectListener listener) {
        super(context);
        this.listener = listener;
        initViews();
        bindListeners();
    }

    /**
     * Each handler calls the listener with no null check, so this must run only after the listener
     * field is set, which the two-argument constructor does first.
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

    @Override
    public void onBackPressed() {
        // the back key does not close this dialog
    }

    public interface AudioSelectListener {
        void onLeftClick();

        void onRightClick();
    }
}

/*
 * Shows a progress indicator, a message and a cancel icon from layout_nb_parsing_dialog over a
 * transparent window background. The three-argument constructor stores the CancelListener before
 * initViews wires the cancel icon, then sets the message text. Tapping the icon calls the listener
 * if one is set and does not dismiss the dialog itself.
 */
package com.ixrenia.notebook.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixrenia.notebook.R;

public class ParsingDialog extends Dialog {


    private String message;
    private CancelListener cancelListener;
    private TextView messageView;
    private ProgressBar progressBar;
    private ImageView cancelButton;


    public ParsingDialog(@NonNull Context context) {
        super(context);
        initViews();


    }

    private void updateMessage() {
        messageView.setText(message);
    }


    private void initViews() {
        setContentView(R.layout.layout_nb_parsing_dialog);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        messageView = findViewById(R.id.tv_dialog_message);
        progressBar = findViewById(R.id.pg_loading);
        cancelButton = findViewById(R.id.iv_cancel);
        if (getContext() != null) {
            // Tints the spinner's indeterminate drawable with R.color._282828 in SRC_IN mode, so
            // only its visible pixels take the colour.
            progressBar.getIndeterminateDrawable()
                    .setColorFilter(getContext().getResources().getColor(R.color._282828), PorterDuff.Mode.SRC_IN);
        }
        cancelButton.setOnClickListener(this::onCancelClicked);
    }

    /**
     * Checks the listener for null because the one-argument constructor never sets it.
     */
    private void onCancelClicked(View view) {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so the progress bar also gives up its layout space.
     */
    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public ParsingDialog(@NonNull Context context, String message, CancelListener listener) {
        super(context);
        cancelListener = listener;
        initViews();
        this.message = message;
        updateMessage();
    }

    public interface CancelListener {
        void onCancel();
    }
}

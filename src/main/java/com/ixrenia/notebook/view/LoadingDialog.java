/*
 * A loading dialog showing an indeterminate progress bar, tinted with a fixed app color, and an
 * optional message. The constructor that takes a message writes it right after inflating.
 * setProgressVisible can hide the spinner, leaving only the message.
 */
package com.ixrenia.notebook.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixrenia.notebook.R;

public class LoadingDialog extends Dialog {

    private TextView messageView;
    private ProgressBar progressBar;
    private String extraText1;
    private String extraText2;
    private String extraText3;
    private String message;

    /**
     * Leaves the message view with the layout's own text.
     */
    public LoadingDialog(@NonNull Context context) {
        super(context);
        initViews();
    }

    public LoadingDialog(@NonNull Context context, String message) {
        super(context);
        initViews();
        this.message = message;
        updateMessage();
    }

    private void updateMessage() {
        messageView.setText(message);
    }

    private void initViews() {
        setContentView(R.layout.layout_nb_loading_dialog);
        messageView = findViewById(R.id.tv_dialog_message);
        progressBar = findViewById(R.id.pg_loading);
        if (getContext() != null) {
            // SRC_IN replaces the drawable's color while keeping its shape.
            progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color._282828), PorterDuff.Mode.SRC_IN);
        }
    }

    public void setProgressVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the bar also gives up its space.
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}

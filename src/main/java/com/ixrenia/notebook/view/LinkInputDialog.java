/*
 * A dialog with a title, a text field and a confirm button that hands the entered text to a
 * listener, plus a close icon that dismisses it. The constructors inflate the views, apply the
 * title, the hint and an optional button label, then bind the clicks. show() empties the field
 * each time, so a reused dialog starts blank. An empty entry shows a toast instead of calling the
 * listener, and a confirm does not close the dialog on its own.
 */
package com.ixrenia.notebook.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.util.ToastHelper;

public class LinkInputDialog extends Dialog {

    private ImageView cancelImage;
    private Button confirmButton;
    private TextView titleView;
    private EditText inputView;

    private OnLinkConfirmListener listener;
    private String extraText;
    private String title;
    private String hint;
    private String buttonText;

    public LinkInputDialog(@NonNull Context context, String title, String hint, OnLinkConfirmListener listener) {
        super(context);
        initViews();
        this.title = title;
        this.hint = hint;
        this.listener = listener;
        applyTexts();
        bindListeners();
    }

    /**
     * Same as the three-text constructor, plus a label for the confirm button.
     */
    public LinkInputDialog(@NonNull Context context, String title, String hint, String buttonText, OnLinkConfirmListener listener) {
        super(context);
        initViews();
        this.title = title;
        this.hint = hint;
        this.listener = listener;
        this.buttonText = buttonText;
        applyTexts();
        bindListeners();
    }

    private void applyTexts() {
        titleView.setText(title);
        inputView.setHint(hint);
        // A null or empty label keeps the confirm button's text from the layout.
        if (!TextUtils.isEmpty(buttonText)) {
            confirmButton.setText(buttonText);
        }
    }

    private void bindListeners() {
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is passed as typed; only emptiness is checked, so whitespace-only input
                // passes.
                String inputStr = inputView.getText().toString();
                if (TextUtils.isEmpty(inputStr)) {
                    ToastHelper.showShortToast(getContext(), "链接不能为空");
                    return;
                }

                // Called without a null check, so the listener must be non-null.
                listener.onConfirm(inputStr);

            }
        });
    }

    private void initViews() {
        // The views are looked up only after setContentView installs the layout.
        setContentView(R.layout.layout_more_link_dialog);
        cancelImage = findViewById(R.id.iv_more_cancel_img);
        confirmButton = findViewById(R.id.bt_dialog_right);
        titleView = findViewById(R.id.tv_dialog_title);
        inputView = findViewById(R.id.ed_dialog_message);
    }

    @Override
    public void show() {
        // Clearing before super.show() means a dialog shown again after a confirm or dismiss opens
        // with an empty field.
        inputView.setText("");
        super.show();
    }

    public interface OnLinkConfirmListener {
        void onConfirm(String inputStr);
    }
}

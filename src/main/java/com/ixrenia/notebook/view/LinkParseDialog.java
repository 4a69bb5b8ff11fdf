/*
 * A link-entry dialog on the same layout as LinkInputDialog that passes the text to a listener
 * only if it is non-empty and contains the substring "http". The constructor inflates the views,
 * applies the title and hint, and binds the close icon to dismiss and the confirm button to
 * validation. show() clears the field before each display. The dialog stays open after a
 * successful confirm.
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

public class LinkParseDialog extends Dialog {

    private ImageView cancelImage;
    private Button confirmButton;
    private TextView titleView;
    private EditText inputView;

    private OnLinkConfirmListener listener;
    private String extraText1;
    private String title;
    private String hint;
    private String extraText2;

    public LinkParseDialog(@NonNull Context context, String title, String hint, OnLinkConfirmListener listener) {
        super(context);
        initViews();
        this.title = title;
        this.hint = hint;
        this.listener = listener;
        applyTexts();
        bindListeners();
    }

    private void applyTexts() {
        titleView.setText(title);
        inputView.setHint(hint);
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

                String inputStr = inputView.getText().toString();
                if (TextUtils.isEmpty(inputStr)) {
                    ToastHelper.showShortToast(getContext(), "链接不能为空");
                    return;
                }
                if (!inputStr.contains("http")) {
                    ToastHelper.showShortToast(getContext(), "内容不链接地址，不能解析");
                    return;
                }

                // Called directly, so the listener must be non-null.
                listener.onConfirm(inputStr);
            }
        });
    }

    private void initViews() {
        setContentView(R.layout.layout_more_link_dialog);
        cancelImage = findViewById(R.id.iv_more_cancel_img);
        confirmButton = findViewById(R.id.bt_dialog_right);
        titleView = findViewById(R.id.tv_dialog_title);
        inputView = findViewById(R.id.ed_dialog_message);
    }

    @Override
    public void show() {
        // Emptied on each show, so earlier input never carries over.
        inputView.setText("");
        super.show();
    }

    public interface OnLinkConfirmListener {
        void onConfirm(String inputStr);
    }
}

/*
 * Asks for a new folder name in a dialog with a title, an edit box and two buttons. The full
 * constructor stores the texts and the listener, then fillViews copies them into the views found
 * by initViews. The short constructor leaves those texts unset and needs setListener before any
 * click. Confirm passes only non-empty input, cancel reports onCancel, and neither button closes
 * the dialog.
 */
package com.ixrenia.notebook.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ixrenia.notebook.R;

public class RenameFolderDialog extends Dialog {

    private Button leftButton;
    private Button rightButton;
    private TextView titleView;
    private EditText folderNameEdit;
    private String inputText;
    private String title;
    private String initialText;
    private String leftText;
    private String rightText;
    private RenameListener listener;

    /**
     * The buttons are bound while listener is null, so setListener must come before the user can
     * tap either one.
     */
    public RenameFolderDialog(@NonNull Context context) {
        super(context);
        initViews();
        bindListeners();
    }

    private void fillViews() {
        leftButton.setText(leftText);
        rightButton.setText(rightText);
        titleView.setText(title);
        folderNameEdit.setText(initialText);
    }

    private void bindListeners() {
        leftButton.setOnClickListener(this::onLeftClick);
        rightButton.setOnClickListener(this::onRightClick);
    }

    private void initViews() {
        setContentView(R.layout.layout_dialog_rename);

        leftButton = findViewById(R.id.bt_dialog_left);
        rightButton = findViewById(R.id.bt_dialog_right);
        titleView = findViewById(R.id.tv_dialog_title);
        folderNameEdit = findViewById(R.id.ed_folder_name);

        // Neither constructor has assigned initialText yet when this runs. The caller's text
        // reaches the box only later, through fillViews.
        folderNameEdit.setText(initialText);
    }

    private void onLeftClick(View view) {
        listener.onCancel();
    }

    /**
     * Sends the edit box text to onConfirm when it is non-empty. An empty box shows a short toast
     * saying the title cannot be empty and keeps the dialog open. Whitespace such as " " counts as
     * non-empty.
     */
    private void onRightClick(View view) {
        inputText = folderNameEdit.getText().toString();
        if (!TextUtils.isEmpty(inputText)) {
            listener.onConfirm(inputText);
        }else{
            Toast.makeText(getContext(),"标题不能为空",Toast.LENGTH_SHORT).show();
        }
    }

    public void setListener(RenameListener listener) {
        this.listener = listener;
    }

    public RenameFolderDialog(@NonNull Context context, String title, String initialText, String leftText, String rightText, RenameListener listener) {
        super(context);
        // The views must exist before fillViews writes into them. The fields are set in between so
        // that fillViews sees the caller's values.
        initViews();
        this.title = title;
        this.initialText = initialText;
        this.leftText = leftText;
        this.rightText = rightText;
        this.listener = listener;
        fillViews();
        bindListeners();
    }

    public interface RenameListener {
        void onCancel();

        void onConfirm(String input);
    }
}

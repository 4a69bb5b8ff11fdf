/*
 * Asks for a folder name in a dialog with a title, an edit box and two buttons. The full
 * constructor stores the texts and the listener, then fillViews copies them into the views that
 * initViews found. The short constructor leaves those texts unset and needs setListener before any
 * click. The right button confirms only non-empty input and the left one cancels. Neither button
 * closes the dialog; that is left to the listener.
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

public class CreateFolderDialog extends Dialog {

    private Button leftButton;
    private Button rightButton;
    private TextView titleView;
    private EditText folderNameEdit;

    private String inputText;
    private String title;
    private String initialText;
    private String leftText;
    private String rightText;

    private CreateFolderListener listener;

    /**
     * The buttons are bound while listener is still null, so setListener must be called before the
     * user can tap either button.
     */
    public CreateFolderDialog(@NonNull Context context) {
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
        setContentView(R.layout.layout_dialog_create_folder);

        leftButton = findViewById(R.id.bt_dialog_left);
        rightButton = findViewById(R.id.bt_dialog_right);
        titleView = findViewById(R.id.tv_dialog_title);
        folderNameEdit = findViewById(R.id.ed_folder_name);
    }

    private void onLeftClick(View view) {
        listener.onCancel();
    }

    /**
     * Reads the edit box and passes the text to onConfirm when it has at least one character. An
     * empty box shows a short toast saying the title cannot be empty and leaves the dialog open.
     * Whitespace such as " " counts as non-empty and is passed through.
     */
    private void onRightClick(View view) {
        inputText = folderNameEdit.getText().toString();
        if (!TextUtils.isEmpty(inputText)) {
            listener.onConfirm(inputText);
        }else{
            Toast.makeText(getContext(),"标题不能为空",Toast.LENGTH_SHORT).show();
        }
    }

    public void setListener(CreateFolderListener listener) {
        this.listener = listener;
    }

    public CreateFolderDialog(@NonNull Context context, String title,String initialText, String leftText, String rightText, CreateFolderListener listener) {
        super(context);
        // initViews must run before fillViews, because fillViews writes into the views it looks
        // up. The fields are assigned in between so that fillViews sees the caller's texts.
        initViews();
        this.title = title;
        this.initialText = initialText;
        this.leftText = leftText;
        this.rightText = rightText;
        this.listener = listener;
        fillViews();
        bindListeners();
    }

    public interface CreateFolderListener {
        void onCancel();
        void onConfirm(String input);
    }
}

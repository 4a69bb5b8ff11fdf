/*
 * A one-button informational dialog whose button only closes it.
 */
package com.ixrenia.notebook.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.ixrenia.notebook.R;

public class NightDetailDialog extends Dialog {

    private Button confirmButton;

    public NightDetailDialog(@NonNull Context context) {
        super(context);
        // initViews must run first, because bindListeners uses the button it finds.
        initViews();
        bindListeners();
    }

    private void bindListeners() {

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initViews() {
        setContentView(R.layout.layout_night_detail_dialog);
        confirmButton = findViewById(R.id.bt_dialog_right);
    }
}

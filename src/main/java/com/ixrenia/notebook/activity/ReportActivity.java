/*
 * Feedback form: a submit tap with more than 10 characters hides the keyboard and shows the
 * loading dialog for 1.3 seconds. Then it toasts success and clears the text. Shorter input only
 * shows a toast.
 */
package com.ixrenia.notebook.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixrenia.notebook.R;

/**
 * 反馈页
 */
public class ReportActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        bindSubmitListener();
    }

    private void bindSubmitListener() {
        findViewById(R.id.bt_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String result = ((EditText) findViewById(R.id.ed_content)).getText().toString();
                // The check is strictly greater than 10, so 10 characters are rejected and 11
                // pass.
                if (!TextUtils.isEmpty(result) && result.length() > 10) {
                    hideSoftInput(ReportActivity.this);
                    loadingDialog.show();
                    // The delay is posted on the button, so the callback runs on the UI thread.
                    findViewById(R.id.bt_report).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            showToast("提交成功！");
                            ((EditText) findViewById(R.id.ed_content)).setText("");
                        }
                    }, 1300);
                } else {
                    showToast("至少10个字");
                }
            }
        });
    }
}

package com.ixrenia.notebook.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.util.AppInfoUtils;
import com.ixrenia.notebook.util.DateUtils2;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.tv_copyright)
    TextView tvCopyright;
    @BindView(R.id.tv_app_version)
    TextView tvAppVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        hideHomeAsUp();
        tvCopyright.setText(getString(R.string.copyright, DateUtils2.getCurrentYear()));
        tvAppVersion.setText("版本 " + AppInfoUtils.getVersionName(this));
    }

    @OnClick({R.id.tv_decription, R.id.bt_private})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_decription:
                Uri uri = Uri.parse("https://notebook.example");
                // ACTION_VIEW hands the link to whichever app handles it; startActivity throws
                // ActivityNotFoundException when no such app is installed.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.bt_private:
                startActivity(new Intent(AboutActivity.this, ApplicationStatementWebActivity.class));
                break;
        }
    }
}

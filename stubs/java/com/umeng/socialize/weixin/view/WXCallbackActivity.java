// Stand-in for Umeng share/auth (com.umeng.socialize), which is not served here; only the members the app
// calls, written from its calls. No third-party account can be signed in here.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.UMShareAPI;

/** The activity WeChat returns to: hands the intent to UMShareAPI and closes. */
public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMShareAPI.get(this).onWXCallback(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        UMShareAPI.get(this).onWXCallback(intent);
        finish();
    }
}

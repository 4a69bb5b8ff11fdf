/*
 * Receives callbacks from WeChat through the OpenSDK: onCreate and onNewIntent pass the launching
 * intent to IWXAPI.handleIntent, which calls onReq or onResp on this activity. onResp reports
 * whether errCode was 0 as a broadcast boolean and finishes; onReq finishes after handling its two
 * request types.
 */
package com.ixrenia.notebook.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
	private static String logTag = "MicroMsg.WXEntryActivity";
	private IWXAPI wxApi;
	private AuthResultHandler authHandler;

	private void finishActivity() {
		finish();
	}

	private void handleShowMessage(ShowMessageFromWX.Req req) {
		WXMediaMessage msg = req.message;
		// Assumes the message's media object is a WXAppExtendObject.
		WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;

		// 拼接消息参数（结果未使用）
		StringBuffer msgBuf = new StringBuffer();
		msgBuf.append("description: ");
		msgBuf.append(msg.description);
		msgBuf.append("\n");
		msgBuf.append("extInfo: ");
		msgBuf.append(obj.extInfo);
		msgBuf.append("\n");
		msgBuf.append("filePath: ");
		msgBuf.append(obj.filePath);

		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Uses the same WxConfig.APP_ID that AppRegister registers.
		wxApi = WXAPIFactory.createWXAPI(this, WxConfig.APP_ID, false);
		authHandler = new AuthResultHandler(this);
		try {
			Intent intent = getIntent();
			wxApi.handleIntent(intent, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent() calls see it rather than the launching one.
		setIntent(intent);

		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:// 获取第三方资源

			finishActivity();
			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:// 获取第三方弹出消息

			handleShowMessage((ShowMessageFromWX.Req) req);
			break;
		default:
			break;
		}

		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// 0 is the SDK's success code; every other code, including cancellation, is reported as
		// false.
		boolean isSuccess = resp.errCode == 0;
		// Listeners register for this action and read the boolean extra wechat_pay_result.
		Intent receiverIntent = new Intent("com.ixrenia.wechat.pay");
		receiverIntent.putExtra("wechat_pay_result", isSuccess);
		sendBroadcast(receiverIntent);
		finish();
	}

	private static class AuthResultHandler extends Handler {
		/**
		 * A weak reference keeps queued messages from holding a finished activity in memory.
		 */
		private final WeakReference<WXPayEntryActivity> activityRef;

		public AuthResultHandler(WXPayEntryActivity activity) {
			this.activityRef = new WeakReference<WXPayEntryActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// For what equal to 1, parses the "result" string as JSON and reads four fields; a
			// JSONException from malformed text or a missing field is caught.
			switch (msg.what) {
			case 1:
				Bundle bundle = msg.getData();
				try {
					JSONObject json = new JSONObject(bundle.getString("result"));
					json.getString("openid");
					json.getString("access_token");
					json.getString("refresh_token");
					json.getString("scope");
				} catch (JSONException e) {
					String tag = WXPayEntryActivity.logTag;
					e.getMessage();
				}
				break;
			}
		}
	}
}

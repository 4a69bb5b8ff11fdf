/*
 * Plays WeChat's side of the open SDK against the app, checking the components the SDK reaches by
 * fixed names. A PayResp is packed through the SDK's MMessageActV2 channel exactly as WeChat would
 * send it, and the launched intent is caught by Robolectric. That intent is then fed to
 * WXPayEntryActivity, which must broadcast the app's pay result and finish. The test also checks
 * from the package manager that the login/share entry is exported and that AppRegister answers
 * WeChat's refresh broadcast.
 */
package com.ixrenia.notebook.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.ixrenia.notebook.TestHost;
import com.ixrenia.notebook.wxapi.AppRegister;
import com.ixrenia.notebook.wxapi.WXEntryActivity;
import com.ixrenia.notebook.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** WeChat's calls into the app: the pay result entry, and the entries the SDK looks up by name. */
@RunWith(RobolectricTestRunner.class)
public class WeChatEntryTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    @Test
    public void payResultFromWeChatBecomesTheAppsPayBroadcast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // WeChat sends the pay result to <package>.wxapi.WXPayEntryActivity through the SDK's channel.
        PayResp resp = new PayResp();
        // 0 is the SDK's success code, which should map to a true pay result below.
        resp.errCode = 0;
        resp.prepayId = "wx_prepay_1";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The SDK targets the class by package plus a fixed name, so the activity must live at
        // exactly this path.
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.bundle = bundle;
        args.content = "weixin://sendresp?from=pay";
        // send returns whether the SDK could start the target; under Robolectric the start is only
        // recorded.
        assertTrue(MMessageActV2.send(app, args));
        // WeChat's own mark on what it sends.
        Intent fromWeChat = shadowOf(app).getNextStartedActivity()
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        assertEquals(WXPayEntryActivity.class.getName(), fromWeChat.getComponent().getClassName());

        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get();
        Intent result = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // Every broadcast is scanned and the last one with the pay action kept, so unrelated
            // broadcasts are ignored.
            if ("com.ixrenia.wechat.pay".equals(sent.getAction())) result = sent;
        }
        assertNotNull(result);
        assertTrue(result.getBooleanExtra("wechat_pay_result", false));
        assertTrue(entry.isFinishing());

        // The login/share entry and the registration receiver sit where the SDK expects them.
        ActivityInfo login = app.getPackageManager().getActivityInfo(
                new android.content.ComponentName(app, WXEntryActivity.class), 0);
        // Exported because WeChat, another app, must be able to start it.
        assertTrue(login.exported);
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(
                new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP").setPackage(app.getPackageName()), 0);
        // Only the first match is checked, and it must be the app's own receiver.
        assertEquals(AppRegister.class.getName(), receivers.get(0).activityInfo.name);
    }
}

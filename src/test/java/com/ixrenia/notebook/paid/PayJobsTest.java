/*
 * Drives the paid-feature flows through real activities under Robolectric, against a local server
 * that is started once per class by TestHost.server() and reset before each test by
 * TestHost.setUp(). Most tests sign a user in, open DetailResultActivity and submit the
 * link-import dialog. The paid flag the test sets in server().users decides whether the import
 * runs or the PayFragment sheet appears instead. Server replies arrive on other threads, so every
 * check that depends on one goes through waitFor, which alternates main-looper idling with short
 * real sleeps. Dialogs and toasts are read through ShadowDialog and ShadowToast, so each check
 * sees only the latest one shown.
 */
package com.ixrenia.notebook.paid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.TestHost;
import com.ixrenia.notebook.activity.DetailResultActivity;
import com.ixrenia.notebook.activity.DoTaskActivity;
import com.ixrenia.notebook.activity.InviteSyncTaskActivity;
import com.ixrenia.notebook.activity.ShowPayImgActivity;
import com.ixrenia.notebook.activity.UserActivity;
import com.ixrenia.notebook.activity.VipComparisonActivity;
import com.ixrenia.notebook.activity.VipServiceActivity;
import com.ixrenia.notebook.activity.VipSetActivity;
import com.ixrenia.notebook.fragment.PayFragment;
import com.ixrenia.notebook.util.CodeValidator;
import com.ixrenia.notebook.view.LinkParseDialog;
import com.ixrenia.notebook.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Pay prompt, paid path and success callback, VIP pages, multi-device sync gate. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    /**
     * Typed into the import dialog; a finished import is detected by finding this text in the
     * editor's HTML, and a blocked one by its absence.
     */
    private static final String LINK = "https://mp.example.com/s/abc123";

    /**
     * Static and run once, so all tests in the class share one server instance.
     */
    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    @Before
    public void setUp() {
        // Runs before every test so that sign-ins and paid flags from an earlier test do not carry
        // over.
        TestHost.setUp();
    }

    /** Idles the main looper until done, up to 10 s of real time (replies come from other threads). */
    private static void waitFor(BooleanSupplier done) {
        // The deadline is wall-clock time, not looper time: 10000 ms after the call.
        long end = System.currentTimeMillis() + 10000;
        // The loop only stops; it never fails, so a timeout surfaces in the assertion that follows
        // each call.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            TestHost.idle(100);
            try {
                // The real sleep gives other threads time to reply, which idling the looper alone
                // does not.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it.
                Thread.currentThread().interrupt();
            }
        }
    }

    private static PayFragment payFragment(FragmentActivity activity) {
        // A null result means no prompt was added; paidUserImportsWithoutPrompt relies on exactly
        // that.
        return (PayFragment) activity.getSupportFragmentManager().findFragmentByTag("PayFragment");
    }

    /** Opens the editor's link import and submits the link, as the menu does. */
    private static DetailResultActivity importLink() {
        // setup() takes the editor through create, start and resume before the import begins.
        return importLink(Robolectric.buildActivity(DetailResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailResultActivity.class)).setup());
    }

    private static DetailResultActivity importLink(ActivityController<DetailResultActivity> controller) {
        DetailResultActivity editor = controller.get();
        // Lets the editor's startup work run before the menu item is clicked.
        TestHost.idle(500);
        editor.findViewById(R.id.menu_item_gzh).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once if the menu click opened any dialog other than the link parser.
        assertTrue(dialog instanceof LinkParseDialog);
        ((EditText) dialog.findViewById(R.id.ed_dialog_message)).setText(LINK);
        // Submitting only starts the import; whether it runs or the pay sheet opens is decided
        // later, after a server reply.
        dialog.findViewById(R.id.bt_dialog_right).performClick();
        return editor;
    }

    private static String editorText(DetailResultActivity editor) {
        jp.wasabeef.richeditor.RichEditor richEditor = editor.findViewById(R.id.ed_result);
        // String.valueOf turns a null HTML value into "null", so the contains() checks never
        // throw.
        return String.valueOf(richEditor.getHtml());
    }

    @Test
    public void unpaidUserGetsThreePlansAndPaymentIsNotCompleted() {
        TestHost.signIn("u-pay-unpaid");
        DetailResultActivity editor = importLink();
        // The fragment is added only after a server reply, and its view exists only after it is
        // created, so both are awaited.
        waitFor(() -> payFragment(editor) != null && payFragment(editor).getView() != null);
        PayFragment pay = payFragment(editor);
        assertNotNull(pay);
        View sheet = pay.getView();
        // The three plan labels must appear in slot order 1, 2, 3.
        assertEquals("月度会员", ((TextView) sheet.findViewById(R.id.tv_remark_item1)).getText().toString());
        assertEquals("年度会员", ((TextView) sheet.findViewById(R.id.tv_remark_item2)).getText().toString());
        assertEquals("百年会员", ((TextView) sheet.findViewById(R.id.tv_remark_item3)).getText().toString());

        // Alipay: the order is created at the stand-in; the real SDK can't pay it here.
        sheet.findViewById(R.id.bt_pay1).performClick();
        // dialogText returns null while no matching dialog is showing, so comparing from the
        // literal side cannot throw.
        waitFor(() -> "重要提示".equals(dialogText(ShadowDialog.getLatestDialog(), R.id.tv_dialog_title)));
        assertEquals("未支付，如已支付请联系客服", dialogText(ShadowDialog.getLatestDialog(), R.id.tv_dialog_message));
        // The link is absent, so the import did not run without payment.
        assertFalse(editorText(editor).contains(LINK));
    }

    @Test
    public void aPaymentResultAfterTheEditorIsGoneShowsNothing() {
        TestHost.signIn("u-pay-late");
        ActivityController<DetailResultActivity> controller = Robolectric.buildActivity(DetailResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailResultActivity.class)).setup();
        DetailResultActivity editor = importLink(controller);
        waitFor(() -> payFragment(editor) != null && payFragment(editor).getView() != null);
        PayFragment pay = payFragment(editor);
        pay.getView().findViewById(R.id.bt_pay1).performClick();
        waitFor(() -> "重要提示".equals(dialogText(ShadowDialog.getLatestDialog(), R.id.tv_dialog_title)));
        Dialog warning = ShadowDialog.getLatestDialog();
        // Takes the editor through the full teardown in lifecycle order while the fragment object
        // is still held in pay.
        controller.pause().stop().destroy();

        // The order query's failed reply lands after the editor is gone.
        pay.handleUiMessage(Message.obtain(null, 200003, null));
        // An identity check: if the same warning is still the latest dialog, the late reply showed
        // nothing new.
        assertSame(warning, ShadowDialog.getLatestDialog());
    }

    @Test
    public void paidUserImportsWithoutPrompt() {
        TestHost.signIn("u-pay-paid");
        // The flag is set before the import so that the server already reports the user as paid.
        TestHost.server().users.setPaid("u-pay-paid", true);
        DetailResultActivity editor = importLink();
        waitFor(() -> editorText(editor).contains(LINK));
        assertTrue(editorText(editor).contains(LINK));
        // No fragment with the pay tag was ever added.
        assertNull(payFragment(editor));
    }

    @Test
    public void orderPaidAtServerCallsBackIntoHost() {
        TestHost.signIn("u-pay-later");
        DetailResultActivity editor = importLink();
        waitFor(() -> payFragment(editor) != null && payFragment(editor).getView() != null);
        // Selects the second plan before pressing that plan's pay button; the idle lets the
        // selection apply.
        payFragment(editor).getView().findViewById(R.id.lo_pay_item2).performClick();
        TestHost.idle(100);
        payFragment(editor).getView().findViewById(R.id.bt_pay2).performClick();
        // Under Robolectric the attempt ends at this toast; waiting for it ensures the pay
        // button's work has finished before a result is delivered.
        waitFor(() -> "请先安装微信客户端!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // The payment is settled elsewhere; the test marks the user paid, WeChat reports success.
        TestHost.server().users.setPaid("u-pay-later", true);
        deliverWechatResult(0);
        waitFor(() -> "恭喜您".equals(dialogText(ShadowDialog.getLatestDialog(), R.id.tv_dialog_title)));
        Dialog success = ShadowDialog.getLatestDialog();
        // The message must name the plan that was picked: item 2, whose label the first test shows
        // as 年度会员.
        assertTrue(String.valueOf(dialogText(success, R.id.tv_dialog_message)).contains("年度会员"));
        // Confirming the success dialog is what triggers the retry described below.
        success.findViewById(R.id.bt_dialog_right).performClick();
        // DetailResultActivity.handlePendingPayAction runs the link import again, which now passes.
        waitFor(() -> editorText(editor).contains(LINK));
        assertTrue(editorText(editor).contains(LINK));
    }

    @Test
    public void vipPagesShowTheirPagesAndRefuseVipSetting() {
        TestHost.signIn("u-pay-vip");
        VipComparisonActivity comparison = Robolectric.buildActivity(VipComparisonActivity.class).setup().get();
        // The shadow records the last URL each WebView loaded; a non-null value shows the page
        // requested something.
        assertNotNull(shadowOf((WebView) comparison.findViewById(R.id.webview_vip)).getLastLoadedUrl());
        VipServiceActivity service = Robolectric.buildActivity(VipServiceActivity.class).setup().get();
        assertNotNull(shadowOf((WebView) service.findViewById(R.id.wb_server)).getLastLoadedUrl());

        ShowPayImgActivity reward = Robolectric.buildActivity(ShowPayImgActivity.class).setup().get();
        assertEquals(View.INVISIBLE, reward.findViewById(R.id.bt_kefu).getVisibility());
        reward.findViewById(R.id.bt_do).performClick();
        // Sharing goes through a chooser whose wrapped ACTION_SEND intent must carry a stream
        // extra.
        Intent share = shadowOf(reward).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        VipSetActivity vipSet = Robolectric.buildActivity(VipSetActivity.class).setup().get();
        ((EditText) vipSet.findViewById(R.id.ed_userid)).setText("u-pay-vip");
        // A non-admin user tries to grant themselves a monthly plan; the server's refusal comes
        // back as a toast.
        vipSet.findViewById(R.id.bt_set_vip_month).performClick();
        waitFor(() -> "没有管理员权限".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("没有管理员权限", ShadowToast.getTextOfLatestToast());
        // The refusal left the server-side paid flag unchanged.
        assertFalse(TestHost.server().users.isPaid("u-pay-vip"));
    }

    @Test
    public void syncTaskAndInviteCodeGoThroughTheServer() {
        TestHost.signIn("u-sync-inviter");
        DoTaskActivity task = Robolectric.buildActivity(DoTaskActivity.class).setup().get();
        task.findViewById(R.id.tv_verify_task).performClick();
        // Waits on the prefix only, then checks the whole text, which includes the required count
        // of 3.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("还需邀请"));
        assertEquals("还需邀请3位好友完成任务", ShadowToast.getTextOfLatestToast());
        // The task screen stays open while the task is unfinished.
        assertFalse(task.isFinishing());

        InviteSyncTaskActivity invite = Robolectric.buildActivity(InviteSyncTaskActivity.class).setup().get();
        TextView codeView = invite.findViewById(R.id.tv_invite_code);
        TextView statusView = invite.findViewById(R.id.tv_task_status);
        // The copy button is enabled only after the code has loaded, so waiting on it means the
        // code text is ready.
        waitFor(() -> invite.findViewById(R.id.bt_copy_code).isEnabled());
        String code = codeView.getText().toString();
        // Passing the code as the message makes a failure show the code that was rejected.
        assertTrue(code, CodeValidator.isValidCode(code));
        assertEquals("等待新用户激活邀请（0/3）", statusView.getText().toString());

        // A new user enters the code on the Me page.
        TestHost.signIn("u-sync-friend");
        UserActivity me = Robolectric.buildActivity(UserActivity.class).setup().get();
        TestHost.idle(500);
        me.findViewById(R.id.bt_invite_code).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.et_invite_code);
        // Four characters, which is too short, gives the error at once without any wait, so this
        // check is made locally in the dialog.
        input.setText(code.substring(0, 4));
        dialog.findViewById(R.id.bt_invite_activate).performClick();
        TextView error = dialog.findViewById(R.id.tv_invite_code_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("请输入完整的6位数字或字母", error.getText().toString());

        // The full code is entered in lower case and no button is clicked again; the test only
        // waits for the dialog to close.
        input.setText(code.toLowerCase());
        waitFor(() -> !dialog.isShowing());
        assertEquals("激活成功", ShadowToast.getTextOfLatestToast());

        // Signs the inviter back in, so the refresh reads the inviter's count, which is now 1 of
        // 3.
        TestHost.signIn("u-sync-inviter");
        invite.findViewById(R.id.bt_refresh_status).performClick();
        waitFor(() -> statusView.getText().toString().contains("1/3"));
        assertEquals("等待新用户激活邀请（1/3）", statusView.getText().toString());
    }

    private static void deliverWechatResult(int errCode) {
        // The entry activity is built fresh and its onResp is called directly with a hand-made
        // PayResp; the idle then runs whatever that posts.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        entry.onResp(resp);
        TestHost.idle(100);
    }

    private static String dialogText(Dialog dialog, int id) {
        // A null dialog or a non-TextView id yields null, so waitFor conditions can be checked
        // before any dialog exists.
        if (dialog == null) {
            return null;
        }
        View view = dialog.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }
}

/*
 * Runs five account flows end to end against the StubServer. Each test builds the activities the
 * app starts one at a time, types into their fields and taps through click(). It uses await() to
 * wait for a toast, a layout change or a finishing screen, then checks both the server's UserStore
 * and the local HistoryStore. The server is shared by every test in the JVM, so each test
 * registers its own user id and email. click and await are also used by the other account tests.
 */
package com.ixrenia.notebook.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.TestHost;
import com.ixrenia.notebook.activity.AuthorizeActivity;
import com.ixrenia.notebook.activity.CommonSettingActivity;
import com.ixrenia.notebook.activity.LoginActivity;
import com.ixrenia.notebook.activity.MainActivity;
import com.ixrenia.notebook.activity.ResetPasswordActivity;
import com.ixrenia.notebook.activity.VerifyEmailActivity;
import com.ixrenia.notebook.activity.WelcomeActivity;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.stubserver.UserStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Password reset, email verification, log out, account deletion and the reader's authorization. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    @Test
    public void forgottenPasswordIsResetByMailedCodeAndWorksForLogin() {
        // The account exists only on the server, with no local sign-in, so the reset starts from a
        // logged-out login screen.
        UserStore.User remote = new UserStore.User();
        remote.userId = "resetu01";
        remote.email = "forgot@example.com";
        remote.password = "oldpass1";
        TestHost.server().users.put(remote);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.bt_choose_email);
        TestHost.idle(600);
        click(login, R.id.tv_forget_password);
        Intent next = shadowOf(login).getNextStartedActivity();
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
        reset.<EditText>findViewById(R.id.ed_email).setText("forgot@example.com");
        click(reset, R.id.tv_get_verify_code);
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code is taken from the server's record of the last mail sent to this address, as a
        // user would copy it from the message.
        reset.<EditText>findViewById(R.id.ed_verify_code).setText(TestHost.server().mail.lastCode("forgot@example.com"));
        click(reset, R.id.bt_verify_email);
        await(() -> reset.findViewById(R.id.lo_reset_password).getVisibility() == View.VISIBLE);
        reset.<EditText>findViewById(R.id.ed_password).setText("newpass9");
        reset.<EditText>findViewById(R.id.ed_password_again).setText("newpass9");
        click(reset, R.id.bt_reset_password);
        await(reset::isFinishing);
        // The new password is checked on the server record first, then proven below by a real
        // email login that uses it.
        assertEquals("newpass9", remote.password);

        login.mEmailView.setText("forgot@example.com");
        login.mPasswordView.setText("newpass9");
        login.<android.widget.CheckBox>findViewById(R.id.cb_agree).setChecked(true);
        login.mEmailSignInButton.performClick();
        // awaitStarted keeps polling until the login screen starts an activity, which gives the
        // login request time to finish on its background thread.
        assertEquals(MainActivity.class.getName(), LoginJobsTest.awaitStarted(login).getComponent().getClassName());
        assertEquals("resetu01", HistoryStore.getInstance().getUser().userId);
    }

    @Test
    public void emailIsVerifiedWithMailedCodeFromSettings() {
        User user = TestHost.signIn("verify01");
        CommonSettingActivity settings = Robolectric.buildActivity(CommonSettingActivity.class).setup().get();
        click(settings, R.id.bt_verify_email);
        Intent next = shadowOf(settings).getNextStartedActivity();
        VerifyEmailActivity verify = Robolectric.buildActivity(VerifyEmailActivity.class, next).setup().get();
        // await covers the screen loading its state asynchronously; the not-verified layout must
        // appear before a code can be requested.
        await(() -> verify.findViewById(R.id.lo_not_verify).getVisibility() == View.VISIBLE);
        assertEquals(user.email, verify.<EditText>findViewById(R.id.ed_email).getText().toString());

        click(verify, R.id.tv_get_verify_code);
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        verify.<EditText>findViewById(R.id.ed_verify_code).setText(TestHost.server().mail.lastCode(user.email));
        click(verify, R.id.bt_verify_email);
        await(() -> verify.findViewById(R.id.lo_has_verify).getVisibility() == View.VISIBLE);
        assertEquals(user.email, verify.<TextView>findViewById(R.id.tv_has_verified_email).getText().toString());

        // A fresh screen built from the same intent must open straight into the verified layout,
        // which shows the verified state was stored, not just displayed.
        VerifyEmailActivity again = Robolectric.buildActivity(VerifyEmailActivity.class, next).setup().get();
        await(() -> again.findViewById(R.id.lo_has_verify).getVisibility() == View.VISIBLE);
    }

    @Test
    public void logoutClearsLocalDataAndReturnsToLogin() throws Exception {
        TestHost.signIn("logout01");
        List<History> notes = new ArrayList<>();
        History note = new History();
        // saveContent below is keyed by note.date, and hasContent(note) at the end checks that
        // this same note's body is gone.
        note.date = "1700000000000";
        note.title = "本地";
        notes.add(note);
        HistoryStore.getInstance().saveHistoryList(notes);
        HistoryStore.getInstance().saveContent(note.date, "<p>本地</p>");

        CommonSettingActivity settings = Robolectric.buildActivity(CommonSettingActivity.class).setup().get();
        click(settings, R.id.bt_logout);
        // The latest dialog is the logout confirmation, and its right button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_right).performClick();
        Intent next = LoginJobsTest.awaitStarted(settings);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("EXIT_ACCOUNT", false));
        assertNull(HistoryStore.getInstance().getUser());
        List<History> left = HistoryStore.getInstance().getHistoryList();
        // Either no stored list or an empty one counts as cleared.
        assertTrue(left == null || left.isEmpty());
        assertFalse(HistoryStore.getInstance().hasContent(note));
    }

    @Test
    public void deletedAccountIsCancelledOnServerAndSignedOut() {
        User user = TestHost.signIn("cancel01");
        CommonSettingActivity settings = Robolectric.buildActivity(CommonSettingActivity.class).setup().get();
        click(settings, R.id.bt_zhuxiao);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_right).performClick();
        Intent next = LoginJobsTest.awaitStarted(settings);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The account must be gone from the server, looked up by its email, and not just forgotten
        // by the device.
        assertNull(TestHost.server().users.findByEmail(user.email));
        assertNull(HistoryStore.getInstance().getUser());
    }

    @Test
    public void readerAuthorizationHandsTheAccountOver() {
        User user = TestHost.signIn("reader01");
        // The authorize=1 extra and the reader's package name make WelcomeActivity take the
        // authorization route instead of its normal start.
        Intent start = new Intent().putExtra("authorize", 1).putExtra("package", "com.ixrenia.reader");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, start).setup().get();
        // Home and authorize start together, authorize on top.
        Intent authorizeIntent = LoginJobsTest.awaitStarted(welcome);
        assertEquals(AuthorizeActivity.class.getName(), authorizeIntent.getComponent().getClassName());
        // Each getNextStartedActivity call takes one intent off the queue, so these asserts must
        // stay in this order: AuthorizeActivity comes out first, then MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        AuthorizeActivity authorize = Robolectric.buildActivity(AuthorizeActivity.class, authorizeIntent).setup().get();
        click(authorize, R.id.btn_confirm);
        // Confirming must start one intent with the bind action, the user id, a confirm flag and
        // the user as JSON, and then finish the authorize screen.
        Intent handOver = shadowOf(authorize).getNextStartedActivity();
        assertEquals("com.ixrenia.reader.BIND_JUMP", handOver.getAction());
        assertEquals("authorize", handOver.getStringExtra("turnType"));
        assertEquals(user.userId, handOver.getStringExtra("userId"));
        assertTrue(handOver.getBooleanExtra("confirm", false));
        // The userInfo extra is JSON that Gson maps back onto User; only the id is compared.
        User shared = new Gson().fromJson(handOver.getStringExtra("userInfo"), User.class);
        assertEquals(user.userId, shared.userId);
        assertTrue(authorize.isFinishing());
    }

    /**
     * Clicks and runs what the click posted: ButterKnife's click listeners ignore further clicks until
     * their posted re-enable runs.
     */
    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper and gives background threads real time, up to 30 s: the first HTTP client
     * a run builds loads the trust store, which takes seconds here.
     */
    static void await(BooleanSupplier condition) {
        // Up to 600 rounds of idle(100) plus a 50 ms sleep: at most 60 s of looper time and about
        // 30 s of wall time. It returns as soon as the condition holds.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            TestHost.idle(100);
            try {
                // The sleep gives real time to background threads such as HTTP calls, which the
                // looper's fake clock does not move.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // The condition is checked once more, so a timeout fails with the latest toast in the
        // message; that toast usually shows what the screen answered.
        assertTrue("last toast: " + ShadowToast.getTextOfLatestToast(), condition.getAsBoolean());
    }
}

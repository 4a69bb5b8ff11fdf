/*
 * Exercises the first-start privacy dialog and the login screen under Robolectric, against the
 * stub server reached through TestHost. Each case builds an activity, drives it with clicks and
 * TestHost.idle clock steps, then checks toasts, field errors, the next started activity, and the
 * user held by the server and by HistoryStore. Sign-in replies arrive asynchronously, so
 * awaitStarted polls with AccountJobsTest.await until an activity start is queued. It then takes
 * that start off the queue, so every later check sees only newer starts.
 */
package com.ixrenia.notebook.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ixrenia.notebook.account.AccountJobsTest.click;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.TestHost;
import com.ixrenia.notebook.activity.ApplicationStatementWebActivity;
import com.ixrenia.notebook.activity.LoginActivity;
import com.ixrenia.notebook.activity.MainActivity;
import com.ixrenia.notebook.activity.WelcomeActivity;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.stubserver.UserStore;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** First start's privacy dialog and the login screen's four routes. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @BeforeClass
    public static void startServer() {
        // Only reaches the shared stub server once for the class; the cases later read its user
        // store through the same call.
        TestHost.server();
    }

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    @Test
    public void privacyLinksOpenStatementsAndDisagreeCloses() {
        // setup() takes the screen through create, start and resume, and the 2 s of clock let
        // delayed work run before the dialog is fetched.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestHost.idle(2000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.tv_dialog_message);
        Spanned text = (Spanned) message.getText();
        // The dialog message is a Spanned whose ClickableSpans are the statement links; exactly
        // two are expected.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            link.onClick(message);
            // getNextStartedActivity removes the intent from the queue, so each pass of the loop
            // sees only the start made by its own link.
            Intent opened = shadowOf(welcome).getNextStartedActivity();
            assertEquals(ApplicationStatementWebActivity.class.getName(), opened.getComponent().getClassName());
        }

        // After the disagree button the screen finishes, and the null check holds only because the
        // loop already took both link intents.
        click(dialog.findViewById(R.id.bt_dialog_left));
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void emailLoginNeedsAgreementAndValidFieldsThenRegisters() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.bt_choose_email);
        TestHost.idle(600);
        // The agreement box is still unchecked here, so the tap yields only the agreement toast
        // and no field check.
        click(login, R.id.email_sign_in_button);
        assertEquals("请勾选已阅读相关条款和政策", ShadowToast.getTextOfLatestToast());

        login.<android.widget.CheckBox>findViewById(R.id.cb_agree).setChecked(true);
        login.mEmailView.setText("");
        login.mPasswordView.setText("123");
        // One click sets both errors: the empty email gets error_field_required and the
        // 3-character password gets error_invalid_password.
        login.mEmailSignInButton.performClick();
        assertEquals(login.getString(R.string.error_field_required), login.mEmailView.getError().toString());
        assertEquals(login.getString(R.string.error_invalid_password), login.mPasswordView.getError().toString());
        // An address without "@" gives error_invalid_email; the password is still "123" at this
        // point.
        login.mEmailView.setText("reader.example.com");
        login.mEmailSignInButton.performClick();
        assertEquals(login.getString(R.string.error_invalid_email), login.mEmailView.getError().toString());

        login.mEmailView.setText("reader@example.com");
        login.mPasswordView.setText("pass12345");
        // An address the server has not seen, with a 9-character password, passes validation and
        // leads to an account being created.
        login.mEmailSignInButton.performClick();
        Intent main = awaitStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The stub server now holds a user under this address with the typed password, and
        // HistoryStore keeps that same userId locally.
        UserStore.User remote = TestHost.server().users.findByEmail("reader@example.com");
        assertEquals("pass12345", remote.password);
        assertEquals(remote.userId, HistoryStore.getInstance().getUser().userId);
    }

    @Test
    public void guestLoginShownByControllerSignsInAGuest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View guest = login.findViewById(R.id.tv_guest_login);
        // The guest entry is shown later, not at setup; the loop allows up to 50 × 100 ms = 5 s of
        // clock for it to appear.
        for (int i = 0; i < 50 && guest.getVisibility() != View.VISIBLE; i++) {
            TestHost.idle(100);
        }
        assertEquals(View.VISIBLE, guest.getVisibility());
        // Guest sign-in needs the agreement box checked, just like email.
        login.<android.widget.CheckBox>findViewById(R.id.cb_agree).setChecked(true);
        click(guest);
        assertEquals(MainActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
        User user = HistoryStore.getInstance().getUser();
        assertTrue(user.isGuestAccount());
        // The server record for the new local user carries the "guest" account type.
        assertEquals("guest", TestHost.server().users.get(user.userId).accountType);
        // Each guest gets a password of its own, not one written in the code.
        assertNotEquals("12345678", TestHost.server().users.get(user.userId).password);
    }

    @Test
    public void qqAndWechatReachTheSdkWhichSignsNobodyIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.<android.widget.CheckBox>findViewById(R.id.cb_agree).setChecked(true);
        // The QQ route ends in the author_failed toast here; the 500 ms of clock let that reply
        // arrive.
        click(login, R.id.bt_choose_qq);
        TestHost.idle(500);
        assertEquals(login.getString(R.string.author_failed), ShadowToast.getTextOfLatestToast());

        // Registers a package under that name with the shadow package manager, so the WeChat
        // button sees the app as installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        click(login, R.id.bt_choose_wechat);
        TestHost.idle(500);
        // WeChat comes back through its callback screen.
        Robolectric.buildActivity(WXCallbackActivity.class).create();
        // Building the callback screen with no response gives the author_cancel toast, and no
        // screen starts, so neither route signs anyone in.
        assertEquals(login.getString(R.string.author_cancel), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    static Intent awaitStarted(android.app.Activity activity) {
        // peekNextStartedActivity leaves the intent queued while polling; the following get then
        // removes it for the caller.
        AccountJobsTest.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}

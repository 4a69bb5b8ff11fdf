/*
 * Checks the app lock that guards the start, and a wrong-password email login. The first test sets
 * a PIN through PasswordLockSettingActivity and restarts from WelcomeActivity. It hands the lock
 * screen's result back by hand, because Robolectric does not pass results between separately built
 * activities. The second test registers a user on the StubServer and checks that a refused login
 * starts nothing. It also checks that the server password is unchanged and that no local user is
 * stored.
 */
package com.ixrenia.notebook.account;

import static com.ixrenia.notebook.account.AccountJobsTest.await;
import static com.ixrenia.notebook.account.AccountJobsTest.click;
import static com.ixrenia.notebook.account.SettingsJobsTest.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.TestHost;
import com.ixrenia.notebook.activity.LoginActivity;
import com.ixrenia.notebook.activity.MainActivity;
import com.ixrenia.notebook.activity.PasswordLockActivity;
import com.ixrenia.notebook.activity.PasswordLockSettingActivity;
import com.ixrenia.notebook.activity.WelcomeActivity;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.stubserver.UserStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The app lock at the program's start, and a refused email login that must not sign anyone in. */
@RunWith(RobolectricTestRunner.class)
public class AppLockAndLoginTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    @Test
    public void lockedAppAsksForThePinAtStart() {
        TestHost.signIn("lock02");
        PasswordLockSettingActivity set = Robolectric.buildActivity(PasswordLockSettingActivity.class).setup().get();
        // The same PIN is typed twice on the setting screen; typePin comes from SettingsJobsTest.
        typePin(set, "1357");
        typePin(set, "1357");

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestHost.idle(2000);
        Intent asked = shadowOf(welcome).getNextStartedActivity();
        assertEquals(PasswordLockActivity.class.getName(), asked.getComponent().getClassName());
        PasswordLockActivity lock = Robolectric.buildActivity(PasswordLockActivity.class, asked).setup().get();
        typePin(lock, "2468");
        // A wrong PIN keeps the lock screen open with the error tip, and the welcome screen starts
        // nothing meanwhile.
        assertFalse(lock.isFinishing());
        assertEquals("密码错误，请重新输入", lock.<TextView>findViewById(R.id.tv_setting_password_tips).getText().toString());
        assertNull(shadowOf(welcome).getNextStartedActivity());

        typePin(lock, "1357");
        assertTrue(lock.isFinishing());
        // The lock's result code is handed to the welcome screen by hand, and the welcome screen
        // must then start MainActivity by itself.
        shadowOf(welcome).receiveResult(asked, shadowOf(lock).getResultCode(), null);
        TestHost.idle(1000);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen built from that intent must stay open, so nothing at start sends the
        // unlocked user away again.
        assertFalse(TestHost.startMain(next).get().isFinishing());
    }

    @Test
    public void failedEmailLoginLeavesNobodySignedIn() {
        UserStore.User remote = new UserStore.User();
        remote.userId = "known001";
        remote.email = "known@example.com";
        remote.password = "rightpass1";
        TestHost.server().users.put(remote);

        // The login screen is built from the intent that agreeing to the privacy dialog starts, so
        // it gets the same extras as on a real first start.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, TestHost.startAsNewUser()).setup().get();
        click(login, R.id.bt_choose_email);
        TestHost.idle(600);
        login.<CheckBox>findViewById(R.id.cb_agree).setChecked(true);
        login.mEmailView.setText("known@example.com");
        login.mPasswordView.setText("wrongpass1");
        click(login.mEmailSignInButton);
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused attempt must leave the stored password on the server unchanged.
        assertEquals("rightpass1", TestHost.server().users.findByEmail("known@example.com").password);

        // Restart: the welcome screen finds nobody and leads to the login screen again.
        assertNull(HistoryStore.getInstance().getUser());
        assertEquals(LoginActivity.class.getName(), TestHost.startAsNewUser().getComponent().getClassName());
    }
}

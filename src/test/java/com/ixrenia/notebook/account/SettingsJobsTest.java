/*
 * Exercises the common settings screen against the stub server. Each test signs in its own
 * account, builds CommonSettingActivity and clicks its rows. It then checks the outcome in
 * CommonSettingManager, AlarmManager, the latest toast, started intents or the server's records.
 * The lock test enters PINs through typePin, which taps the custom pad by touch coordinates
 * instead of by view ids.
 */
package com.ixrenia.notebook.account;

import static com.ixrenia.notebook.account.AccountJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ixrenia.notebook.account.AccountJobsTest.click;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.TestHost;
import com.ixrenia.notebook.activity.CommonSettingActivity;
import com.ixrenia.notebook.activity.DataRecoverActivity;
import com.ixrenia.notebook.activity.PasswordLockActivity;
import com.ixrenia.notebook.activity.PasswordLockSettingActivity;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.util.CommonSettingManager;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.view.PasswordLockView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Collections;

/** The settings screen: local switches, the app lock, export, version check, data recovery, weekly review. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    @Test
    public void localSwitchesPersistAndTakeEffect() {
        TestHost.signIn("switch01");
        CommonSettingActivity settings = Robolectric.buildActivity(CommonSettingActivity.class).setup().get();
        CommonSettingManager manager = CommonSettingManager.getInstance();
        // The starting values are read first because the manager's state is not fixed between
        // runs. Each click must then flip its value.
        boolean wordCount = manager.isWordCountOpen();
        boolean search = manager.isSearchOpen();
        boolean fish = manager.isHomeFishShown();
        click(settings, R.id.bt_open_word_count);
        click(settings, R.id.bt_open_search);
        click(settings, R.id.bt_show_home_fish);
        assertEquals(!wordCount, manager.isWordCountOpen());
        assertEquals(!search, manager.isSearchOpen());
        assertEquals(!fish, manager.isHomeFishShown());

        boolean music = manager.isBackgroundMusicOpen();
        click(settings, R.id.bt_background_music);
        assertEquals(!music, manager.isBackgroundMusicOpen());

        AlarmManager alarms = (AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);
        // If the chime is already on, a first click turns it off. The next click then always ends
        // enabled and must schedule an alarm.
        if (manager.isHourlyChimeEnabled()) {
            click(settings, R.id.bt_hourly_chime);
        }
        click(settings, R.id.bt_hourly_chime);
        assertTrue(manager.isHourlyChimeEnabled());
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        // Night mode recreates the screen; the looper is not run after these clicks.
        settings.findViewById(R.id.bt_night).performClick();
        assertTrue(manager.isNightOpen());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        TestHost.setUp(); // lets clicks through again: the looper was not run after the last one
        settings.findViewById(R.id.bt_night).performClick();
        // The second click flips night mode back off and resets the default mode to MODE_NIGHT_NO.
        assertFalse(manager.isNightOpen());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void appLockIsSetThenUnlockRefusesWrongPin() {
        TestHost.signIn("lock01");
        // An empty password and a disabled lock give a known start, so the open-password row leads
        // to the setting screen.
        CommonSettingManager.getInstance().setSettingPassword("");
        CommonSettingManager.getInstance().setPasswordEnabled(false);
        CommonSettingActivity settings = Robolectric.buildActivity(CommonSettingActivity.class).setup().get();
        click(settings, R.id.bt_open_password);
        Intent setIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(PasswordLockSettingActivity.class.getName(), setIntent.getComponent().getClassName());
        PasswordLockSettingActivity set = Robolectric.buildActivity(PasswordLockSettingActivity.class, setIntent).setup().get();
        // The PIN is entered twice, the second time to confirm it. When both entries match, the
        // screen finishes and the manager reports the lock enabled.
        typePin(set, "2468");
        typePin(set, "2468");
        assertTrue(set.isFinishing());
        assertTrue(CommonSettingManager.getInstance().isPasswordEnabled());

        click(settings, R.id.bt_modify_password);
        // Changing the password first goes through the unlock screen started for a result, so its
        // intent comes from the for-result list.
        Intent unlockIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
        PasswordLockActivity unlock = Robolectric.buildActivity(PasswordLockActivity.class, unlockIntent).setup().get();
        // A wrong PIN keeps the unlock screen open and shows the error text. The right PIN
        // finishes it with RESULT_OK.
        typePin(unlock, "1357");
        assertFalse(unlock.isFinishing());
        assertEquals("密码错误，请重新输入", unlock.<TextView>findViewById(R.id.tv_setting_password_tips).getText().toString());
        typePin(unlock, "2468");
        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
    }

    @Test
    public void exportAsksUnpaidUserToPay() throws Exception {
        TestHost.signIn("export01");
        // One note with saved content gives the export something to write. For this unpaid
        // account, the export instead shows the fragment tagged PayFragment.
        History note = new History();
        note.date = String.valueOf(System.currentTimeMillis());
        note.title = "导出";
        HistoryStore.getInstance().saveHistoryList(Collections.singletonList(note));
        HistoryStore.getInstance().saveContent(note.date, "<p>导出</p>");
        CommonSettingActivity settings = Robolectric.buildActivity(CommonSettingActivity.class).setup().get();
        click(settings, R.id.bt_output);
        await(() -> settings.getSupportFragmentManager().findFragmentByTag("PayFragment") != null);
    }

    @Test
    public void versionCheckReportsNewest() {
        TestHost.signIn("version01");
        CommonSettingActivity settings = Robolectric.buildActivity(CommonSettingActivity.class).setup().get();
        click(settings, R.id.tv_version);
        // The check is asynchronous, so the test waits until the latest toast equals the
        // the_newest_version string.
        await(() -> settings.getString(R.string.the_newest_version).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cloudDataOfAnotherAccountIsRecoveredByEmailCode() throws Exception {
        // cloud001 signs in first, and its note is written on the server by a direct call with
        // URL-encoded JSON. device01 then signs in, so the local store belongs to a different
        // account.
        User owner = TestHost.signIn("cloud001");
        TestHost.call("addOrUpdateHistory", "userId=cloud001&updateHistoryList=" + URLEncoder.encode(
                "[{\"date\":\"1700000000001\",\"title\":\"云端\",\"word\":\"<p>云端</p>\",\"updateTime\":\"1700000000001\"}]", "UTF-8"));
        TestHost.signIn("device01");
        CommonSettingActivity settings = Robolectric.buildActivity(CommonSettingActivity.class).setup().get();
        click(settings, R.id.bt_content_sync);
        Intent next = shadowOf(settings).getNextStartedActivity();
        DataRecoverActivity recover = Robolectric.buildActivity(DataRecoverActivity.class, next).setup().get();
        recover.<EditText>findViewById(R.id.ed_email).setText(owner.email);
        click(recover, R.id.tv_get_verify_code);
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code is read from the stub server's mail record for the owner's address, which
        // exists only after the sent toast has appeared.
        recover.<EditText>findViewById(R.id.ed_verify_code).setText(TestHost.server().mail.lastCode(owner.email));
        click(recover, R.id.bt_sync_data);
        await(() -> recover.findViewById(R.id.lo_sync_success).getVisibility() == View.VISIBLE);
        // After a successful sync, the local user becomes cloud001 and the server's note is the
        // first in the local list.
        assertEquals("cloud001", HistoryStore.getInstance().getUser().userId);
        assertEquals("1700000000001", HistoryStore.getInstance().getHistoryList().get(0).date);
    }

    @Test
    public void weeklyReviewSwitchIsSavedOnServer() {
        TestHost.signIn("weekly01");
        CommonSettingActivity settings = Robolectric.buildActivity(CommonSettingActivity.class).setup().get();
        View row = settings.findViewById(R.id.lo_weekly_review_setting);
        // The row is clicked only once it is enabled, which happens after the screen has loaded
        // its state.
        await(row::isEnabled);
        click(row);
        await(() -> "回顾已关闭".equals(ShadowToast.getTextOfLatestToast()));
        // The single click is expected to switch review off: the toast says so and the server
        // property becomes 0.
        assertEquals(0, TestHost.server().users.property("weekly01").weeklyReviewEnabled);
    }

    /**
     * Taps digits on the lock pad, which has a top band one fifth of its height above a grid of
     * four rows of three keys. '1' to '9' map to keys 0 to 8, and '0' maps to key 10, the middle
     * of the bottom row. Each key is tapped at the centre of its cell. For a 300 by 500 pad, top
     * is 100 and '5' is key 4, giving x = 1.5 * 100 = 150 and y = 100 + 1.5 * 400 / 4 = 250. '0'
     * lands at x 150, y 450.
     */
    static void typePin(Activity activity, String pin) {
        PasswordLockView pad = activity.findViewById(R.id.num_lock);
        float top = pad.getHeight() / 5f;
        for (char c : pin.toCharArray()) {
            int key = c == '0' ? 10 : c - '1';
            float x = (key % 3 + 0.5f) * pad.getWidth() / 3f;
            float y = top + (key / 3 + 0.5f) * (pad.getHeight() - top) / 4f;
            // Down and up share one timestamp and one position, so the pad sees a plain tap with
            // no movement.
            long now = SystemClock.uptimeMillis();
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

}

/*
 * Tests the main screen's multi-device sync reminder: the server is made to believe the user
 * already has another device and a server-side note, a different note is kept locally, and then
 * MainActivity is opened. An unpaid user must get the reminder while the server note is not pulled
 * down. A paid user must get the note synced and no reminder. DataCoverSaver.initialized is
 * cleared in setUp and again before the second start in a test, so the check runs anew each time.
 */
package com.ixrenia.notebook.paid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.TestHost;
import com.ixrenia.notebook.activity.InviteSyncTaskActivity;
import com.ixrenia.notebook.activity.MainActivity;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.util.CodeValidator;
import com.ixrenia.notebook.util.DataCoverSaver;
import com.ixrenia.notebook.util.HistoryStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The main screen's multi-device sync reminder, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class SyncReminderTest {

    /**
     * Used both as the server note's date and updateTime and as the key for
     * HistoryStore.getContent, so one lookup shows whether that note reached this device.
     */
    private static final String SERVER_NOTE = "1700000000001";

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    @Before
    public void setUp() {
        TestHost.setUp();
        // A fresh process: the sync check has not run yet.
        DataCoverSaver.initialized = false;
    }

    /** The user already uses the app on another phone: that phone asked for its info and wrote a note. */
    private static void usedOnAnotherPhone(String userId) throws Exception {
        TestHost.signIn(userId);
        // Both server calls go straight through TestHost.call, bypassing the app's own request
        // code.
        TestHost.call("queryInfoUser", "userId=" + userId + "&deviceId=another-phone");
        // The JSON list is URL-encoded so that its quotes and Chinese text arrive as a single
        // query parameter.
        TestHost.call("addOrUpdateHistory", "userId=" + userId + "&updateHistoryList=" + URLEncoder.encode(
                "[{\"date\":\"" + SERVER_NOTE + "\",\"title\":\"云端\",\"word\":\"云端\",\"updateTime\":\""
                        + SERVER_NOTE + "\"}]", "UTF-8"));
        List<History> local = new ArrayList<>();
        History history = new History();
        // The local note has a later date (1700000100000) than SERVER_NOTE (1700000000001) and a
        // different word, so the two cannot be mistaken for each other.
        history.date = "1700000100000";
        history.updateTime = history.date;
        history.word = "本机";
        local.add(history);
        // The store receives a copy of the list, and splitLongHistories then runs on the original
        // list.
        HistoryStore.getInstance().saveHistoryList(new ArrayList<>(local));
        HistoryStore.getInstance().splitLongHistories(local);
    }

    private static MainActivity openMain() {
        com.tencent.mmkv.MMKV.defaultMMKV().encode("jelly_fish_show", false);
        return TestHost.openMain();
    }

    private static void await(BooleanSupplier done) {
        // Up to 50 rounds of 100 ms looper idling with no real sleep; unlike the pay tests, a
        // timeout fails right here.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            TestHost.idle(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The showing dialog with this title, or null. */
    private static Dialog shown(String title) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView view = dialog.findViewById(R.id.tv_dialog_title);
            // isShowing skips dismissed dialogs that are still in the shown list; if several
            // match, the last one wins.
            if (dialog.isShowing() && view != null && title.contentEquals(view.getText())) {
                found = dialog;
            }
        }
        return found;
    }

    @Test
    public void unpaidSecondDeviceIsRemindedAndOpensTheInviteTask() throws Exception {
        usedOnAnotherPhone("u-two-phones");
        MainActivity main = openMain();
        await(() -> shown("小简提醒") != null);
        Dialog reminder = shown("小简提醒");
        assertTrue(((TextView) reminder.findViewById(R.id.tv_dialog_message)).getText().toString().contains("邀请好友"));
        // Locked: the other phone's note did not come down.
        assertNotEquals("云端", HistoryStore.getInstance().getContent(SERVER_NOTE));

        // The left button leads to the invite task; Robolectric only records the intent, so the
        // test builds the activity from it.
        reminder.findViewById(R.id.bt_dialog_left).performClick();
        Intent task = shadowOf(main).getNextStartedActivity();
        assertEquals(InviteSyncTaskActivity.class.getName(), task.getComponent().getClassName());
        InviteSyncTaskActivity invite = Robolectric.buildActivity(InviteSyncTaskActivity.class, task).setup().get();
        await(() -> invite.findViewById(R.id.bt_copy_code).isEnabled());
        assertTrue(CodeValidator.isValidCode(((TextView) invite.findViewById(R.id.tv_invite_code)).getText().toString()));
        assertEquals("等待新用户激活邀请（0/3）",
                ((TextView) invite.findViewById(R.id.tv_task_status)).getText().toString());
    }

    @Test
    public void openingDirectlyMeetsThePayPromptAndOnlyAPaidUserSyncs() throws Exception {
        usedOnAnotherPhone("u-two-phones-unpaid");
        MainActivity main = openMain();
        await(() -> shown("小简提醒") != null);
        // The right button leads to payment instead, and the pay sheet is found by its fragment
        // tag.
        shown("小简提醒").findViewById(R.id.bt_dialog_right).performClick();
        await(() -> main.getSupportFragmentManager().findFragmentByTag("PayFragment") != null);
        assertNotEquals("云端", HistoryStore.getInstance().getContent(SERVER_NOTE));
        main.finish();

        // Without this reset the second start would skip the sync check, and the paid user's note
        // would never come down.
        DataCoverSaver.initialized = false;
        usedOnAnotherPhone("u-two-phones-paid");
        TestHost.server().users.setPaid("u-two-phones-paid", true);
        openMain();
        await(() -> "云端".equals(HistoryStore.getInstance().getContent(SERVER_NOTE)));
        // Once synced, the paid user is never shown the reminder.
        assertNull(shown("小简提醒"));
    }
}

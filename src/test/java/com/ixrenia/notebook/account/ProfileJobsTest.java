/*
 * Exercises the "Me" page (UserActivity), the profile screen it opens and About, with users signed
 * in through TestHost.signIn. The profile case follows the real screen chain: each next activity
 * is built from the intent that the previous one started. It feeds a picker result back by request
 * code, then polls with await until the server record and HistoryStore reflect each save. Another
 * case clears local data under an open profile and checks the avatar fallback on resume. The last
 * case seeds HistoryStore with two notes, checks the counts the page shows, the target of each
 * menu button and the text of About.
 */
package com.ixrenia.notebook.account;

import static com.ixrenia.notebook.account.AccountJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ixrenia.notebook.account.AccountJobsTest.click;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.TestHost;
import com.ixrenia.notebook.activity.AboutActivity;
import com.ixrenia.notebook.activity.CategoryActivity;
import com.ixrenia.notebook.activity.CharStatisticActivity;
import com.ixrenia.notebook.activity.CollectionsActivity;
import com.ixrenia.notebook.activity.CommonSettingActivity;
import com.ixrenia.notebook.activity.FutureEmailActivity;
import com.ixrenia.notebook.activity.MyContributionsActivity;
import com.ixrenia.notebook.activity.ShowPayImgActivity;
import com.ixrenia.notebook.activity.UpdatePersonActivity;
import com.ixrenia.notebook.activity.UserActivity;
import com.ixrenia.notebook.activity.WasteBasketActivity;
import com.ixrenia.notebook.activity.WeeklyReviewListActivity;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.util.AppInfoUtils;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.stubserver.UserStore;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/** The "Me" page, the profile it opens (avatar, name, gender) and About. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    @Test
    public void profileAvatarNameAndGenderAreSavedOnServer() throws Exception {
        TestHost.signIn("profile1");
        // remote is the server's record for this user; the later checks read its fields after
        // saves that finish asynchronously, which is why most of them poll.
        UserStore.User remote = TestHost.server().users.get("profile1");
        UserActivity me = Robolectric.buildActivity(UserActivity.class).setup().get();
        click(me, R.id.iv_user);
        // Building from the started intent passes along whatever extras UserActivity put in it.
        ActivityController<UpdatePersonActivity> personScreen = Robolectric.buildActivity(UpdatePersonActivity.class,
                shadowOf(me).getNextStartedActivity()).setup();
        UpdatePersonActivity person = personScreen.get();

        // The picker ignores a start within 600 ms of the clock's start as a double tap.
        TestHost.idle(1000);
        click(person, R.id.lo_update_avatar);
        // The dialog's right button leads on to the image picker start, which is taken from the
        // for-result queue below.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_right).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(person).getNextStartedActivityForResult();
        // The for-result list also holds the plain start of this screen (request -1).
        while (picker.requestCode == -1) {
            picker = shadowOf(person).getNextStartedActivityForResult();
        }
        // The picked file only has to exist; the server check below matches on the name ending in
        // face.jpg.
        File picked = new File(person.getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        LocalMedia media = LocalMedia.generateLocalMedia(picked.getAbsolutePath(), "image/jpeg");
        // Delivers the picker's result under the captured request code, packed the way the
        // selector library returns it.
        shadowOf(person).callOnActivityResult(picker.requestCode, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Arrays.asList(media))));
        // The upload is asynchronous: first wait for the server's avatar path, then for the local
        // user in HistoryStore to hold the same value.
        await(() -> remote.avatar != null && remote.avatar.endsWith("face.jpg"));
        await(() -> remote.avatar.equals(HistoryStore.getInstance().getUser().avatar));

        click(person, R.id.lo_username);
        Activity name = Robolectric.buildActivity(com.ixrenia.notebook.activity.UpdateUsernameActivity.class,
                shadowOf(person).getNextStartedActivity()).setup().get();
        name.<EditText>findViewById(R.id.ed_username).setText("小简");
        click(name, R.id.iv_save);
        // The name screen finishes only once the save is done, so the server's username is checked
        // after that.
        await(name::isFinishing);
        assertEquals("小简", remote.username);

        click(person, R.id.lo_gender);
        Activity gender = Robolectric.buildActivity(com.ixrenia.notebook.activity.UpdateGenderActivity.class,
                shadowOf(person).getNextStartedActivity()).setup().get();
        // Choosing rb_female is stored on the server as gender 2 and shown on the profile as "女".
        click(gender, R.id.rb_female);
        click(gender, R.id.iv_save);
        await(gender::isFinishing);
        assertEquals(2, remote.gender);

        // Pausing and resuming makes the profile screen refill its labels, showing the new name
        // and gender without rebuilding it.
        personScreen.pause().resume();
        assertEquals("小简", person.<TextView>findViewById(R.id.tv_username).getText().toString());
        assertEquals("女", person.<TextView>findViewById(R.id.tv_gender).getText().toString());
    }

    @Test
    public void profileResumedAfterSignOutShowsTheDefaultAvatar() {
        TestHost.signIn("profile2");
        ActivityController<UpdatePersonActivity> personScreen = Robolectric.buildActivity(UpdatePersonActivity.class).setup();
        // Clears local data while the screen is open, so the resume below runs with no stored
        // user.
        HistoryStore.getInstance().clearAllData();
        personScreen.pause().resume();
        ImageView avatar = personScreen.get().findViewById(R.id.iv_user);
        // The avatar then falls back to R.drawable.logo_round, checked by the resource id the
        // drawable was created from.
        assertEquals(R.drawable.logo_round, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void mePageShowsUserNotesAndDaysAndOpensItsPages() throws Exception {
        TestHost.signIn("meuser01");
        // isNew is set on both the server record and the local copy, so that both sources agree.
        TestHost.server().users.get("meuser01").isNew = 1;
        User user = HistoryStore.getInstance().getUser();
        user.isNew = 1;
        HistoryStore.getInstance().saveUser(user);
        // One note is dated three days back in epoch millis, and the other carries the
        // HISTORY_FOURTH_TIME marker; the page is expected to count both as 2 and to show 3 as the
        // meet-day value.
        Calendar threeDaysAgo = Calendar.getInstance();
        threeDaysAgo.add(Calendar.DAY_OF_MONTH, -3);
        History mine = new History();
        mine.date = String.valueOf(threeDaysAgo.getTimeInMillis());
        History welcome = new History();
        welcome.date = History.HISTORY_FOURTH_TIME;
        HistoryStore.getInstance().saveHistoryList(new ArrayList<>(Arrays.asList(mine, welcome)));

        UserActivity me = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertEquals("meuser01", me.<TextView>findViewById(R.id.tv_username).getText().toString());
        // The note count fills in asynchronously, so it is polled; the meet-day value is read
        // right after.
        await(() -> "2".equals(me.<TextView>findViewById(R.id.tv_history_count).getText().toString()));
        assertEquals("3", me.<TextView>findViewById(R.id.tv_meet_day).getText().toString());

        // Pairs each menu button id with the activity class it must start; each click's intent is
        // taken off the queue before the next click.
        Object[][] pages = {{R.id.bt_about, AboutActivity.class}, {R.id.bt_wastebasket, WasteBasketActivity.class},
                {R.id.bt_my_category, CategoryActivity.class}, {R.id.bt_my_statistic, CharStatisticActivity.class},
                {R.id.bt_my_contribution, MyContributionsActivity.class}, {R.id.bt_reward, ShowPayImgActivity.class},
                {R.id.bt_setting, CommonSettingActivity.class}, {R.id.bt_my_future_email, FutureEmailActivity.class},
                {R.id.bt_weekly_review, WeeklyReviewListActivity.class}, {R.id.bt_collection, CollectionsActivity.class}};
        for (Object[] page : pages) {
            click(me, (Integer) page[0]);
            Intent opened = shadowOf(me).getNextStartedActivity();
            assertNotNull(opened);
            assertEquals(((Class<?>) page[1]).getName(), opened.getComponent().getClassName());
        }

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String version = about.<TextView>findViewById(R.id.tv_app_version).getText().toString();
        assertTrue(version, version.endsWith(AppInfoUtils.getVersionName(about)));
        String copyright = about.<TextView>findViewById(R.id.tv_copyright).getText().toString();
        assertTrue(copyright, copyright.contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
    }
}

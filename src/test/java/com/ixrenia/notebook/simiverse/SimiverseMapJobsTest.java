/*
 * Exercises the note map screen, SimiverseActivity, end to end under Robolectric, with location
 * permissions granted and a fixed TencentLocation set before each test. Notes from other users are
 * posted straight to the server with post(). The test then opens the map through open(), through
 * the tips screen, or from MainActivity, and presses views reached through the binding from
 * views(). Each test gets a fresh latitude from setUp. The controller kept in shown is destroyed
 * after each test, and waitFor here fails the test itself when it times out.
 */
package com.ixrenia.notebook.simiverse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.TestHost;
import com.ixrenia.notebook.activity.MainActivity;
import com.ixrenia.notebook.util.CommonSettingManager;
import com.ixrenia.notebook.util.DataCoverSaver;
import com.tencent.mmkv.MMKV;
import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.model.InnerController;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.ixrenia.notebook.databinding.ActivitySimiverseTactivityBinding;
import com.ixrenia.notebook.simiverse.activity.SimiverseActivity;
import com.ixrenia.notebook.simiverse.activity.SimiverseTipsActivity;
import com.ixrenia.notebook.simiverse.scene.LingyinTempleAssetManager;
import com.ixrenia.stubserver.UserStore;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The map of notes, entered the way the main screen enters it. */
@RunWith(RobolectricTestRunner.class)
public class SimiverseMapJobsTest {

    /**
     * The same longitude for every test; only the latitude moves.
     */
    private static final double LNG = 120.1551;
    /**
     * Counts setUp calls; being static, it keeps growing across all the tests in the run.
     */
    private static int spots;
    /** Each test stands at its own spot, far from the others' notes. */
    private static double LAT;
    /**
     * Held statically so tearDown can destroy whichever map activity the test left open; it is
     * null when nothing is open.
     */
    private static ActivityController<SimiverseActivity> shown;

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    @Before
    public void setUp() {
        TestHost.setUp();
        // Granted before any activity is built, so the map can read the location on startup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Pre-increment gives the first test 30.2, the second 30.4 and so on; each 0.2 degree step
        // of latitude is about 22 km.
        LAT = 30.0 + 0.2 * ++spots;
        // This address string is the prefix that opensMapAndReportsOwnLocation later finds on the
        // server.
        TencentLocationManager.setLocation(new TencentLocation(LAT, LNG, "西湖", "浙江省杭州市西湖区", 10f, 0, null));
    }

    @After
    public void tearDown() {
        if (shown != null) {
            // Destroys the activity in lifecycle order; clearing the field stops a later tearDown
            // from destroying it twice.
            shown.pause().stop().destroy();
            shown = null;
        }
    }

    @Test
    public void opensMapAndReportsOwnLocation() {
        TestHost.signIn("simOpen");
        SimiverseActivity activity = openFirstTime();
        // The server has an address for the user only after the map has reported its location.
        waitFor(() -> TestHost.server().users.property("simOpen").address != null);
        UserStore.Property property = TestHost.server().users.property("simOpen");
        // The reported latitude must match this test's spot to within 1e-6.
        assertEquals(LAT, property.latitude, 1e-6);
        assertTrue(property.address.startsWith("浙江省杭州市西湖区"));
        // The map container holds exactly one child once the map is attached, the same condition
        // open() waits for.
        assertEquals(1, views(activity).loMap.getChildCount());
    }


    @Test
    public void seesNotesAroundAndBrowsesTheirCards() throws Exception {
        stranger("simNeighbour");
        // The neighbour's note, with a picture, sits 0.001 degrees north, about 110 m away.
        String id = post("simNeighbour", "湖边的柳树发芽了", LAT + 0.001, LNG, picture("near"));
        TestHost.signIn("simNear");
        SimiverseActivity activity = open(false);
        ActivitySimiverseTactivityBinding b = views(activity);
        explore(b, "湖边的柳树发芽了");
        assertEquals(View.VISIBLE, b.vScratch.getVisibility());
        // A freshly posted note has no reads and no replies yet.
        assertEquals("0", b.tvReadCount.getText().toString());
        assertEquals("0", b.tvReplyCount.getText().toString());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The child count is taken before the click, so the picture opening adds exactly one layer
        // over the content.
        int layers = content.getChildCount();
        b.ivMapPic.performClick();
        waitFor(() -> content.getChildCount() == layers + 1);
        assertNotNull(id);
    }

    @Test
    public void postsANoteWithPictureAndAiText() throws Exception {
        TestHost.signIn("simPoster");
        SimiverseActivity activity = open(false);
        ActivitySimiverseTactivityBinding b = views(activity);
        b.tvRecord.performClick();
        waitFor(() -> b.loRecord.getVisibility() == View.VISIBLE);
        // Sending with an empty text gives the five-character minimum toast.
        b.tvSendAdd.performClick();
        TestHost.idle(100);
        assertEquals("不能少于5个字", ShadowToast.getTextOfLatestToast());

        File picture = new File(picture("mine"));
        TestHost.pickPicture(activity, b.tvSelectImgTips, picture);
        // The AI button is awaited only after a picture has been picked.
        waitFor(() -> b.ivAiCreate.getVisibility() == View.VISIBLE);
        b.ivAiCreate.performClick();
        // Waits until the generated text reaches the five characters that the send check requires.
        waitFor(() -> b.edAddMyMapData.getText().length() >= 5);
        String text = b.edAddMyMapData.getText().toString();
        b.tvSendAdd.performClick();
        waitFor(() -> TestHost.call("getListMapData", "userId=simPoster&pn=1&ps=10&sortType=time").contains(text));
        // The server's stored entry also carries "mapimg".
        assertTrue(TestHost.call("getListMapData", "userId=simPoster&pn=1&ps=10&sortType=time").contains("mapimg"));
    }

    @Test
    public void repliesToANoteAndDeletesTheComment() throws Exception {
        stranger("simAuthor");
        // No picture this time; the note sits 0.001 degrees east.
        String id = post("simAuthor", "今天在这里看日落", LAT, LNG + 0.001, "");
        TestHost.signIn("simReplier");
        SimiverseActivity activity = open(false);
        ActivitySimiverseTactivityBinding b = views(activity);
        explore(b, "今天在这里看日落");
        waitFor(() -> b.tvReply.isClickable());
        b.tvReply.performClick();
        // The first click opens the reply bar and relabels the button 发送; only the second click
        // sends.
        waitFor(() -> b.mapScreenBottomReply.getVisibility() == View.VISIBLE && "发送".contentEquals(b.tvReply.getText()));
        b.etReply.setText("好美的日落");
        b.tvReply.performClick();
        waitFor(() -> "1".contentEquals(b.tvReplyCount.getText()));
        // The reply reached the server under the note's id, not only the on-screen count.
        assertTrue(TestHost.call("getReplyListMapData", "replyDataId=" + id + "&pn=1&ps=10").contains("好美的日落"));

        b.tvReplyCount.performClick();
        RecyclerView list = waitForList(activity, "DiaryCommentReplyFragment", R.id.rv_diary_comment, 1);
        // Long-pressing the comment row opens the shared confirm dialog; confirming deletes the
        // comment on the server.
        list.getChildAt(0).performLongClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("SimiverseCommonDialog") != null);
        confirm(activity.getSupportFragmentManager());
        waitFor(() -> !TestHost.call("getReplyListMapData", "replyDataId=" + id + "&pn=1&ps=10").contains("好美的日落"));
    }

    @Test
    public void myRecordsSortByTimeOrDistanceAndDeleteOne() throws Exception {
        TestHost.signIn("simRecorder");
        // Offsets of 0.01, 0.0001 and 0.02 degrees north are about 1.1 km, 11 m and 2.2 km away;
        // the posting order makes the third note the newest.
        post("simRecorder", "远处的第一条记录", LAT + 0.01, LNG, "");
        post("simRecorder", "近处的第二条记录", LAT + 0.0001, LNG, "");
        post("simRecorder", "最远的第三条记录", LAT + 0.02, LNG, "");
        SimiverseActivity activity = open(false);
        views(activity).includeTopRightMenu.loMapOperationRecord.performClick();
        RecyclerView list = waitForList(activity, "MyMapRecordFragment", R.id.rv_map_record, 3);
        // The default order is by distance: 11 m, then 1.1 km, then 2.2 km.
        assertTrue(inOrder(list, "近处的第二条记录", "远处的第一条记录", "最远的第三条记录"));

        Fragment records = activity.getSupportFragmentManager().findFragmentByTag("MyMapRecordFragment");
        sortBy(records, R.id.btn_cancel); // 时间最近
        // By time the newest comes first, so the posting order is reversed.
        waitFor(() -> inOrder(list, "最远的第三条记录", "近处的第二条记录", "远处的第一条记录"));
        sortBy(records, R.id.btn_confirm); // 距离最近
        waitFor(() -> inOrder(list, "近处的第二条记录", "远处的第一条记录", "最远的第三条记录"));

        // Within 150 m: deleted after a confirmation (a far one needs the butler first).
        list.getChildAt(0).performLongClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("SimiverseCommonDialog") != null);
        confirm(activity.getSupportFragmentManager());
        waitFor(() -> !TestHost.call("getListMapData", "userId=simRecorder&pn=1&ps=10&sortType=time").contains("近处的第二条记录"));
        // The on-screen list must drop the row too, not only the server.
        waitFor(() -> !rowsText(list).contains("近处的第二条记录"));
    }

    /** Taps the sort icon once the last load's header has gone back (it stays 1 s), then picks an order. */
    private static void sortBy(Fragment records, int button) {
        SmartRefreshLayout refresh = records.getView().findViewById(R.id.srl_map_record);
        // A sort tapped while the refresh header is still showing would not be taken.
        waitFor(() -> refresh.getState() == RefreshState.None);
        records.getView().findViewById(R.id.iv_sort).performClick();
        // The sort dialog belongs to the records fragment's child manager, not the activity's
        // manager.
        waitFor(() -> records.getChildFragmentManager().findFragmentByTag("SimiverseCommonDialog") != null);
        ((DialogFragment) records.getChildFragmentManager().findFragmentByTag("SimiverseCommonDialog"))
                .getDialog().findViewById(button).performClick();
    }

    private static boolean inOrder(RecyclerView list, String... contents) {
        // Each text must be found strictly after the one before it; a text that is missing gives
        // -1, which fails. For example, in "b|a|" the order a, b fails because b at 0 is not after
        // a at 2.
        String text = rowsText(list);
        int at = -1;
        for (String content : contents) {
            int i = text.indexOf(content);
            if (i <= at) return false;
            at = i;
        }
        return true;
    }

    @Test
    public void messagesListedWithUnreadBadge() throws Exception {
        TestHost.signIn("simOwner");
        String id = post("simOwner", "等一个回信的人", LAT, LNG, "");
        stranger("simVisitor");
        // The visitor's reply goes straight to the server, so the owner has one unread message
        // before the map opens.
        TestHost.call("addReplyMapData", "userId=simVisitor&username=simVisitor&replyDataId=" + id + "&content=" + enc("我来过这里"));
        SimiverseActivity activity = open(false);
        ActivitySimiverseTactivityBinding b = views(activity);
        // The message button shows +1 for the single unread reply.
        waitFor(() -> "+1".contentEquals(b.includeTopRightMenu.tvMapMessage.getText()));
        assertEquals(View.VISIBLE, b.notificationDot.getVisibility());
        b.includeTopRightMenu.loMapMessage.performClick();
        RecyclerView list = waitForList(activity, "NoteMessageFragment", R.id.rv_note_message, 1);
        assertTrue(rowText(list, 0).contains("我来过这里"));
    }

    @Test
    public void mainScreenIconShowsUnreadBadgeUntilRead() throws Exception {
        TestHost.signIn("simBadge");
        String id = post("simBadge", "主页上等回信", LAT, LNG, "");
        stranger("simCaller");
        TestHost.call("addReplyMapData", "userId=simCaller&username=simCaller&replyDataId=" + id + "&content=" + enc("路过留言"));
        ActivityController<MainActivity> main = openMain();
        // The dot on the main screen's map icon is the badge under test.
        View dot = main.get().findViewById(R.id.notification_dot);
        waitFor(() -> dot.getVisibility() == View.VISIBLE);

        main.get().findViewById(R.id.iv_simiverse).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        // The main screen is paused and stopped by hand, as if the map activity now covered it.
        main.pause().stop();
        shown = Robolectric.buildActivity(SimiverseActivity.class, next).setup();
        SimiverseActivity activity = shown.get();
        ActivitySimiverseTactivityBinding b = views(activity);
        waitFor(() -> "+1".contentEquals(b.includeTopRightMenu.tvMapMessage.getText()));
        b.includeTopRightMenu.loMapMessage.performClick();
        waitForList(activity, "NoteMessageFragment", R.id.rv_note_message, 1);
        // Opening the message list marks the reply read on the server, so the unread list becomes
        // empty.
        waitFor(() -> TestHost.call("getUnreadMessageListMapMessage", "userId=simBadge").contains("\"content\":[]"));
        activity.onBackPressed();
        // The main screen has not resumed, so its dot is not refreshed yet.
        assertEquals(View.VISIBLE, dot.getVisibility());
        main.restart().resume();
        // Restarting and resuming the main screen refreshes the badge, and the dot goes.
        waitFor(() -> dot.getVisibility() == View.GONE);
    }

    /** The program's start as a returning user: welcome screen, then the main screen it opens. */
    private static ActivityController<MainActivity> openMain() {
        // Both MMKV values are written before the main screen starts, so its startup reads them.
        MMKV.defaultMMKV().encode("jelly_fish_show", false);
        MMKV.defaultMMKV().encode("SHOW_SIMIVERSE_TIPS", true);
        // Music off: Robolectric's shadow of the looping track reposts its playback event without end
        // once the main screen is stopped and restarted, and idling never returns.
        CommonSettingManager.getInstance().setBackgroundMusicOpen(false);
        // Cleared so the start runs the main screen's startup check again, as in SyncReminderTest.
        DataCoverSaver.initialized = false;
        return TestHost.startMain();
    }

    @Test
    public void operationCentreSceneSwitchesOnAndOff() {
        TestHost.signIn("simScene");
        SimiverseActivity activity = open(false);
        ActivitySimiverseTactivityBinding b = views(activity);
        CharSequence before = b.tvRecord.getText();
        b.includeTopRightMenu.loMapOperationSimCenter.performClick();
        // Turning the operation centre on relabels the record button 打卡.
        waitFor(() -> "打卡".contentEquals(b.tvRecord.getText()));
        // Presses back up to four times, idling 1.5 s each, until the original label returns.
        for (int i = 0; i < 4 && !before.toString().contentEquals(b.tvRecord.getText()); i++) {
            activity.onBackPressed();
            TestHost.idle(1500);
        }
        assertEquals(before.toString(), b.tvRecord.getText().toString());
    }

    @Test
    public void wishSceneSwitchesOnAndOff() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Builds in memory a zip holding a minimal glTF file and a 16-byte zero-filled bin, then
        // serves it at the path the wish scene downloads.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("temple/scene.gltf"));
            out.write("{\"asset\":{\"version\":\"2.0\"}}".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("temple/scene.bin"));
            out.write(new byte[16]);
        }
        TestHost.server().files.put("/assets/lingyin_wish/chinese_temple_compat.zip", zip.toByteArray());
        TestHost.signIn("simWisher");
        SimiverseActivity activity = open(false);
        // The wish scene is switched on only after its assets have been installed.
        waitFor(() -> LingyinTempleAssetManager.isInstalled(activity));
        ActivitySimiverseTactivityBinding b = views(activity);
        CharSequence before = b.tvRecord.getText();
        b.includeTopRightMenu.loMapOperationLingyinWish.performClick();
        waitFor(() -> "许愿".contentEquals(b.tvRecord.getText()));
        for (int i = 0; i < 4 && !before.toString().contentEquals(b.tvRecord.getText()); i++) {
            activity.onBackPressed();
            TestHost.idle(1500);
        }
        assertEquals(before.toString(), b.tvRecord.getText().toString());
    }

    @Test
    public void chatsWithTheButler() {
        TestHost.signIn("simChatter");
        InnerController controller = new InnerController();
        // A fresh InnerController with chatAIShow set to 1 is put into GlobalState before the map
        // opens, so the butler button is visible.
        controller.chatAIShow = 1;
        GlobalState.innerController = controller;
        SimiverseActivity activity = open(false);
        ActivitySimiverseTactivityBinding b = views(activity);
        assertEquals(View.VISIBLE, b.includeTopRightMenu.loMapButter.getVisibility());
        b.includeTopRightMenu.loMapButter.performClick();
        TestHost.idle(500);
        Fragment chat = activity.getSupportFragmentManager().findFragmentByTag("ButlerChatFragment");
        assertNotNull(chat);
        EditText input = chat.getView().findViewById(R.id.et_butler_chat_input);
        input.setText("今天天气怎么样");
        chat.getView().findViewById(R.id.iv_butler_chat_send).performClick();
        RecyclerView list = chat.getView().findViewById(R.id.rv_butler_chat);
        // The butler's reply row is awaited by its leading text.
        waitFor(() -> rowsText(list).contains("主人，你说："));
    }

    private static SimiverseActivity open(boolean longClick) {
        // Every test here opens with longClick false.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimiverseActivity.class)
                .putExtra("longClick", longClick);
        shown = Robolectric.buildActivity(SimiverseActivity.class, intent).setup();
        SimiverseActivity activity = shown.get();
        // Waits for the map to be attached, then idles a further second.
        waitFor(() -> views(activity).loMap.getChildCount() == 1);
        TestHost.idle(1000);
        return activity;
    }

    /** "探附近" until the first card shows the note (a marker whose avatar is still loading is skipped). */
    private static void explore(ActivitySimiverseTactivityBinding b, String content) {
        // Up to three presses of the explore button, each polled up to 160 times with 50 ms of
        // idle and 50 ms of sleep, about 16 s per press.
        for (int i = 0; i < 3; i++) {
            b.tvSpy.performClick();
            for (int t = 0; t < 160; t++) {
                if (b.loScreen.getVisibility() == View.VISIBLE && b.tvMapContent.getText().toString().contains(content)) {
                    return;
                }
                TestHost.idle(50);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new AssertionError("no card for " + content);
    }

    private static void confirm(FragmentManager fm) {
        // Confirm dialogs for rows live in the activity's fragment manager, unlike the sort
        // dialog.
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag("SimiverseCommonDialog");
        assertNotNull(dialog);
        dialog.getDialog().findViewById(R.id.btn_confirm).performClick();
    }

    private static RecyclerView waitForList(SimiverseActivity activity, String tag, int listId, int rows) {
        waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            View root = f == null ? null : f.getView();
            RecyclerView list = root == null ? null : root.findViewById(listId);
            if (list != null) {
                // The list creates no child rows until it is laid out, so each poll measures and
                // lays it out at 1080 by 4000 pixels.
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 4000);
            }
            return list != null && list.getChildCount() >= rows;
        });
        // Looked up again after the wait; waitFor has already asserted that the fragment, view and
        // list exist.
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(listId);
    }

    private static String rowText(RecyclerView list, int index) {
        return texts(list.getChildAt(index));
    }

    private static String rowsText(RecyclerView list) {
        // Laid out again so the child rows match the adapter's latest data before their text is
        // read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return texts(list);
    }

    private static String texts(View view) {
        // Walks depth first; a TextView returns its text, and a group appends each child's result
        // followed by '|'. A group holding TextViews "a" and "b" gives "a|b|".
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i))).append('|');
            }
        }
        return out.toString();
    }

    private static void stranger(String userId) {
        // The user record is put into the server store directly, with no sign-in, so notes and
        // replies can be posted under this id.
        UserStore.User user = new UserStore.User();
        user.userId = userId;
        user.username = userId;
        TestHost.server().users.put(user);
    }

    /** A note posted straight to the server, as another device would; returns its contentId. */
    private static String post(String userId, String content, double lat, double lng, String pic) throws Exception {
        // The avatar is a local PNG path made from the user id; the server's reply is parsed for
        // content.contentId.
        String reply = TestHost.call("addMapData", "userId=" + userId + "&username=" + userId + "&avatar=" + enc(picture(userId))
                + "&content=" + enc(content) + "&pic=" + enc(pic) + "&latitude=" + lat + "&longitude=" + lng
                + "&covered=0&addr=" + enc("浙江省杭州市西湖区"));
        return new JSONObject(reply).getJSONObject("content").getString("contentId");
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** A small PNG on the device, used as an avatar or a note picture. */
    private static String picture(String name) throws Exception {
        // Written into the app's cache directory; calling again with the same name overwrites the
        // file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.getDecoder().decode(PNG));
        }
        return file.getAbsolutePath();
    }

    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEklEQVR4nGP4z8CAFWEXHbQSACj/P8Fu7N9hAAAAAElFTkSuQmCC";

    /** First entry: the tips screen types its tip, then opens the map with its own Intent. */
    private static SimiverseActivity openFirstTime() {
        // The tips screen finishes by itself and leaves its start intent behind; the map is built
        // from that intent.
        SimiverseTipsActivity tips = Robolectric.buildActivity(SimiverseTipsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SimiverseTipsActivity.class)).setup().get();
        waitFor(() -> tips.isFinishing());
        Intent next = shadowOf(tips).getNextStartedActivity();
        assertNotNull(next);
        shown = Robolectric.buildActivity(SimiverseActivity.class, next).setup();
        SimiverseActivity activity = shown.get();
        // Unlike open(), this does not wait for the map container, only for one second of idling.
        TestHost.idle(1000);
        return activity;
    }

    private static ActivitySimiverseTactivityBinding views(SimiverseActivity activity) {
        // Binds a fresh binding to the root of the activity's content view on each call.
        return ActivitySimiverseTactivityBinding.bind(
                ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    /** Polls in 50 ms steps of both clocks, so image loads and requests on other threads keep pace. */
    static void waitFor(BooleanSupplier done) {
        // Up to 300 rounds of a 50 ms sleep followed by 50 ms of idling, about 15 s in all, with a
        // final assertion that fails the test on timeout.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            TestHost.idle(50);
        }
        assertTrue(done.getAsBoolean());
    }
}

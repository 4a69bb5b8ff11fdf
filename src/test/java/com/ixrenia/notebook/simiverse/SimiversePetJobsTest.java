/*
 * Exercises the pet features on the notes map by opening SimiverseActivity, with location
 * permissions granted and a fixed location, and then driving the views of
 * LayoutSimiversePetBinding. Server replies come on other threads, so the cases move the
 * Robolectric clock with TestHost.idle and poll with waitFor or runClockUntil, adding short real
 * sleeps. ownPet prepares a user who already owns a pet by calling the server endpoints directly.
 * Field shown holds the screen that open() built so tearDown can take it down. listen wraps a
 * server route to record session ids, and the heartbeat case puts the returned endpoints back in
 * finally.
 */
package com.ixrenia.notebook.simiverse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.TestHost;
import com.ixrenia.notebook.databinding.LayoutSimiversePetBinding;
import com.ixrenia.notebook.simiverse.activity.SimiverseActivity;
import com.ixrenia.notebook.util.PetFoodRewarder;
import com.ixrenia.stubserver.PetEndpoints;
import com.ixrenia.stubserver.StubServer;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;

import org.json.JSONObject;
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

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Pets on the map of notes, through PetPresenter and SimiversePetController. */
@RunWith(RobolectricTestRunner.class)
public class SimiversePetJobsTest {

    /**
     * Numbers the users made by ownPet; it is static because JUnit makes a new instance for each
     * test, so ids stay distinct for the whole class.
     */
    private static int users;
    /**
     * Set by open() and ended in tearDown.
     */
    private ActivityController<SimiverseActivity> shown;

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    @Before
    public void setUp() {
        TestHost.setUp();
        // Granting both location permissions and fixing a position lets the map place the user
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        TencentLocationManager.setLocation(new TencentLocation(31.2304, 121.4737, "外滩", "上海市黄浦区", 10f, 0, null));
    }

    @After
    public void tearDown() {
        // Takes the screen opened by open() through pause, stop and destroy after each case.
        if (shown != null) shown.pause().stop().destroy();
    }

    @Test
    public void meetsAWildPetAndTriesToCatchIt() {
        TestHost.signIn("petCatcher");
        LayoutSimiversePetBinding p = pets(open());
        waitFor(() -> p.encounterView.getVisibility() == View.VISIBLE && p.encounterView.isShown());
        // Up to three tries; each waits until the wild pet is on screen, lets 1.5 s of clock pass,
        // then taps it.
        for (int i = 0; i < 3 && p.captureSuccessSection.getVisibility() != View.VISIBLE; i++) {
            waitFor(() -> p.encounterView.isShown());
            TestHost.idle(1500);
            p.encounterView.performClick();
            // Polls up to 60 × (50 ms clock + 50 ms real) for the result: the success panel shows,
            // or the pet leaves the screen.
            for (int t = 0; t < 60 && !p.captureSuccessSection.isShown() && p.encounterView.isShown(); t++) {
                TestHost.idle(50);
                sleep(50);
            }
        }
        // Three tries end it either way: caught (the success panel) or escaped (the wild pet leaves);
        // a FAILED_JUMP in between only makes it hop.
        waitFor(() -> p.captureSuccessSection.isShown() || !p.encounterView.isShown());
    }

    @Test
    public void opensPetCentreAndSummonsAPet() {
        ownPet();
        SimiverseActivity activity = open();
        LayoutSimiversePetBinding p = openCentre(activity);
        assertEquals("召唤", p.centerAction.getText().toString());
        p.centerAction.performClick();
        // Summoning puts the pet on the map and hides the panel card.
        waitFor(() -> p.mapPetView.getVisibility() == View.VISIBLE && p.panelCard.getVisibility() != View.VISIBLE);
    }

    @Test
    public void summonedPetSpeaksWhenTappedAndIsRecalled() {
        ownPet();
        LayoutSimiversePetBinding p = openCentre(open());
        shown.windowFocusChanged(true); // a shown window has focus on a device; Robolectric gives none
        p.centerAction.performClick();
        waitFor(() -> p.mapPetContainer.isShown() && p.panelCard.getVisibility() != View.VISIBLE);
        TestHost.idle(7000); // the greeting on arrival fades
        // The tap is made only once the arrival greeting is gone, so the bubble checked next is
        // the tap's reply.
        waitFor(() -> !p.mapHintBubble.isShown());
        p.mapPetView.performClick();
        waitFor(() -> p.mapHintBubble.isShown());
        assertTrue(p.mapHintText.getText().toString().endsWith("在这里陪着你。"));
        TestHost.idle(1000);
        // With the pet out, the centre button reads "收回"; pressing it removes the pet and the
        // locate button from the map.
        assertEquals("收回", p.centerAction.getText().toString());
        p.centerAction.performClick();
        waitFor(() -> !p.mapPetContainer.isShown() && !p.locateButton.isShown());
    }

    /** The session beats every 30 s while open; a session the server lost (SESSION_EXPIRED) is reopened fresh. */
    @Test
    public void heartbeatKeepsThePetSessionAndAnExpiredOneReopens() {
        String userId = ownPet();
        List<String> beats = new CopyOnWriteArrayList<>();
        List<String> opens = new CopyOnWriteArrayList<>();
        StubServer.Endpoint beat = listen("heartbeatPetSession", beats);
        StubServer.Endpoint reopen = listen("openPetSession", opens);
        try {
            openCentre(open());
            // Opening the centre opens one session, whose id every later beat must carry.
            assertEquals(1, opens.size());
            for (int n = 1; n <= 2; n++) {
                // n is copied into a final local so the lambda can capture it; the loop waits for
                // the first and then the second beat.
                int count = n;
                runClockUntil(() -> beats.size() == count);
                assertEquals(opens.get(0), beats.get(n - 1));
            }
            // Ends the session at the server directly, so the next beat finds it gone; the client
            // must then open a second session with a new id, without showing the other-device
            // toast.
            TestHost.call("closePetSession", "userId=" + userId + "&sessionId=" + opens.get(0) + "&requestId=" + UUID.randomUUID());
            runClockUntil(() -> opens.size() == 2);
            assertNotEquals(opens.get(0), opens.get(1));
            assertNotEquals("宠物已在另一台设备中打开", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restoring the endpoints that listen returned stops later cases from recording into
            // these lists.
            TestHost.server().route("heartbeatPetSession", beat);
            TestHost.server().route("openPetSession", reopen);
        }
    }

    /** Passes name.action on to its endpoint, noting each request's sessionId. */
    private static StubServer.Endpoint listen(String name, List<String> sessionIds) {
        // The one-element array lets the lambda call the endpoint that route returns, which is
        // what each request is handed to after its sessionId is noted.
        StubServer.Endpoint[] served = new StubServer.Endpoint[1];
        served[0] = TestHost.server().route(name, params -> {
            sessionIds.add(params.get("sessionId"));
            return served[0].handle(params);
        });
        return served[0];
    }

    @Test
    public void listsStolenPetsAndMarksThemRead() {
        String userId = ownPet();
        // After ageForTest, the pet button opens the messages panel instead of the centre, and its
        // loss list must not be empty.
        PetEndpoints.ageForTest(userId, 4);
        SimiverseActivity activity = open();
        LayoutSimiversePetBinding p = pets(activity);
        activity.findViewById(R.id.lo_map_operation_pet).performClick();
        waitFor(() -> p.panelCard.getVisibility() == View.VISIBLE && "宠物消息".contentEquals(p.panelTitle.getText()));
        assertTrue(p.lossList.getChildCount() > 0);
        TestHost.idle(1000);
        // The left action marks the events read; the server is polled until no unread events
        // remain.
        p.leftAction.performClick();
        waitFor(() -> TestHost.call("listPetEvents", "userId=" + userId + "&unreadOnly=true").contains("\"totalCount\":0"));
    }

    @Test
    public void feedsRenamesAndReleasesAPet() {
        String userId = ownPet();
        // Saving a note through PetFoodRewarder earns one food, and the 1.5 s of clock let it
        // reach the server before the centre is opened.
        new PetFoodRewarder(RuntimeEnvironment.getApplication(), true, null)
                .onNoteSaved("note-" + userId, "<p>今天写下了一篇很认真的新笔记</p>");
        TestHost.idle(1500);
        LayoutSimiversePetBinding p = openCentre(open());
        assertEquals("粮食 × 1", p.foodText.getText().toString());
        // Feeding uses the one food, taking the count from 1 to 0.
        p.leftAction.performClick();
        waitFor(() -> "粮食 × 0".contentEquals(p.foodText.getText()));

        p.rightAction.performClick();
        waitFor(() -> "改名".contentEquals(p.leftAction.getText()));
        p.leftAction.performClick();
        waitFor(() -> "保存".contentEquals(p.rightAction.getText()));
        // This name is 14 characters, so saving is refused with the 1 to 12 length message; the
        // 3-character name after it is accepted.
        p.renameInput.setText("一二三四五六七八九十十一十二");
        p.rightAction.performClick();
        assertEquals("名字长度为1～12个字符", p.renameError.getText().toString());
        p.renameInput.setText("小毛球");
        p.rightAction.performClick();
        waitFor(() -> "改名".contentEquals(p.leftAction.getText()));

        TestHost.idle(1500);
        // A long press on the right action releases the pet, leaving the empty view.
        p.rightAction.performLongClick();
        waitFor(() -> p.emptyView.isShown());
    }

    @Test
    public void unpaidUserGetsTheButlerPurchasePrompt() {
        ownPet();
        SimiverseActivity activity = open();
        LayoutSimiversePetBinding p = openCentre(activity);
        // With no butler, tapping the status text opens the pay dialog fragment, found by its tag.
        assertEquals("当前无管家守护", p.centerButlerText.getText().toString());
        p.centerButlerText.performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("SimiversePayDialog") != null);
    }

    private SimiverseActivity open() {
        shown = Robolectric.buildActivity(SimiverseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SimiverseActivity.class).putExtra("longClick", false)).setup();
        TestHost.idle(2000);
        return shown.get();
    }

    private static LayoutSimiversePetBinding pets(SimiverseActivity activity) {
        // Binds to the included pet layout so the cases reach its views as fields.
        return LayoutSimiversePetBinding.bind(activity.findViewById(R.id.include_pet_system));
    }

    /** The menu's pet button: session, overview, then the centre panel. */
    private static LayoutSimiversePetBinding openCentre(SimiverseActivity activity) {
        LayoutSimiversePetBinding p = pets(activity);
        activity.findViewById(R.id.lo_map_operation_pet).performClick();
        // The centre panel is the one titled "我的宠物"; the extra second of clock lets its buttons
        // settle before use.
        waitFor(() -> p.panelCard.getVisibility() == View.VISIBLE && "我的宠物".contentEquals(p.panelTitle.getText()));
        TestHost.idle(1000);
        return p;
    }

    /** A fresh user who caught a pet at the server (capture is random: a new user tries again). */
    private static String ownPet() {
        // Up to 6 fresh users, each with its own session, one encounter and up to 3 capture calls;
        // the first "CAPTURED" reply returns that user.
        for (int attempt = 0; attempt < 6; attempt++) {
            String userId = "petOwner" + ++users;
            TestHost.signIn(userId);
            String session = UUID.randomUUID().toString();
            TestHost.call("openPetSession", "userId=" + userId + "&sessionId=" + session);
            try {
                String encounterId = new JSONObject(TestHost.call("requestPetEncounter", "userId=" + userId + "&sessionId=" + session
                        + "&trigger=EXPLORE")).getJSONObject("content").getString("encounterId");
                for (int i = 0; i < 3; i++) {
                    String reply = TestHost.call("capturePet", "userId=" + userId + "&encounterId=" + encounterId + "&requestId="
                            + UUID.randomUUID());
                    if (reply.contains("\"CAPTURED\"")) return userId;
                }
            } catch (Exception e) {
                // JSON or call failures are rethrown unchecked, ending the case at once rather
                // than trying the next user.
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("no pet caught");
    }

    /**
     * Moves the clock on in small steps, so that a reply still on its way lands before the next timer
     * is due, until done, within the 40 s that the case gave each beat before.
     */
    private static void runClockUntil(BooleanSupplier done) {
        // t counts clock time in 200 ms steps up to 40 s, so at most 200 steps, each with 20 ms of
        // real sleep; the assert fails if done is still false.
        for (int t = 0; t < 40000 && !done.getAsBoolean(); t += 200) {
            sleep(20);
            TestHost.idle(200);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void waitFor(BooleanSupplier done) {
        // Uses the same polling as the map tests.
        SimiverseMapJobsTest.waitFor(done);
    }
}

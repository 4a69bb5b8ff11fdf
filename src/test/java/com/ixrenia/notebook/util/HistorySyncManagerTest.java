/*
 * Tests HistorySyncManager.syncAll against the shared StubServer. The test installs its own
 * getContentHistory handler, starts a sync of two notes with empty bodies, and pumps the main
 * looper until the listener added in setUp reports the end. Each body the handler returned must
 * then be in HistoryStore under its note's date. User u1 is saved first, so every request carries
 * that id.
 */
package com.ixrenia.notebook.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.User;
import com.ixrenia.pluto.common.AppContext;
import com.ixrenia.stubserver.StubServer;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Fetching note bodies from the server, one request per note, into the local store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HistorySyncManagerTest {

    private static StubServer server;
    /**
     * Filled by the listener callbacks; finished ends the wait loop.
     */
    private final List<String> succeeded = new ArrayList<>();
    private final List<String> failed = new ArrayList<>();
    private boolean finished;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        MMKV.defaultMMKV().clearAll();
        AppContext.getInstance().context = app;
        User user = new User();
        user.userId = "u1";
        HistoryStore.getInstance().saveUser(user);
        // Added to the singleton in every setUp, and writes into this test instance's fields.
        HistorySyncManager.getInstance().addListener(new HistorySyncManager.SyncListener() {
            @Override
            public void onSyncFinished() {
                finished = true;
            }

            @Override
            public void onSyncFailed(String historyId) {
                failed.add(historyId);
            }

            @Override
            public void onSyncSucceeded(String historyId) {
                succeeded.add(historyId);
            }
        });
    }

    @Test
    public void bodiesFromServerAreStoredUnderTheirNote() throws Exception {
        Map<String, String> bodies = new HashMap<>();
        bodies.put("1700000000001", "<p>云端一</p>");
        bodies.put("1700000000002", "<p>云端二</p>");
        List<String> askedBy = new ArrayList<>();
        // route returns the handler it replaces, and the finally block puts it back for other
        // tests on the shared server.
        StubServer.Endpoint previous = server.route("getContentHistory", params -> {
            // Locked because the handler may be called from several threads at once, one request
            // per note.
            synchronized (askedBy) {
                askedBy.add(params.get("userId"));
            }
            String body = bodies.get(params.get("historyId"));
            // Only the two known ids get a body; any other id gets a failure reply.
            if (body == null) {
                return StubServer.fail("no such note");
            }
            Map<String, Object> content = new HashMap<>();
            // The reply echoes the id as date and carries the body as word.
            content.put("date", params.get("historyId"));
            content.put("word", body);
            return StubServer.ok(content);
        });
        try {
            HistorySyncManager.getInstance().syncAll(Arrays.asList(
                    HistoryStoreTest.note("1700000000001", ""), HistoryStoreTest.note("1700000000002", "")));
            // Up to 250 rounds of 20 ms, about 5 s. Each round sleeps while the server calls run,
            // then idles the main looper so callbacks posted there can run.
            for (int i = 0; i < 250 && !finished; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertTrue(finished);
            assertEquals(2, succeeded.size());
            assertTrue(failed.isEmpty());
            // Both calls carried the saved user's id.
            assertEquals(Arrays.asList("u1", "u1"), askedBy);
            assertEquals("<p>云端一</p>", HistoryStore.getInstance().getContent("1700000000001"));
            assertEquals("<p>云端二</p>", HistoryStore.getInstance().getContent("1700000000002"));
        } finally {
            server.route("getContentHistory", previous);
        }
    }
}

/*
 * Runs the launcher screen, WelcomeActivity, along two paths and follows the intent it starts.
 * Without a signed-in user, the privacy dialog appears after the timed wait, and agreeing leads to
 * LoginActivity. With a signed-in user whose store holds three notes, one of them pinned, it leads
 * to MainActivity. The home list must then show the pinned note first and the others newest first.
 * TestHost.idle advances the clock so the screens' delayed steps run.
 */
package com.ixrenia.notebook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.TestHost;
import com.ixrenia.notebook.adapter.HistoryAdapter;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.view.PrivacyDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The program's start: the launcher screen as a new user and as a signed-in user opens it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    @Test
    public void newUserAgreesToPrivacyAndReachesLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Two seconds of idle let the welcome screen's delayed step run, and that step shows the
        // privacy dialog.
        TestHost.idle(2000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.bt_dialog_right).performClick();
        TestHost.idle(1000);

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * The date string is both the note's key and its updateTime. word is the content that
     * getContent later returns for that date.
     */
    private static History note(long date, String word) {
        History history = new History();
        history.date = String.valueOf(date);
        history.updateTime = history.date;
        history.word = word;
        return history;
    }

    @Test
    public void signedInUserSeesOwnNotesNewestFirstPinnedOnTop() throws Exception {
        TestHost.signIn("u-start");
        HistoryStore store = HistoryStore.getInstance();
        History old = note(1700000000000L, "oldest");
        History middle = note(1700000100000L, "middle");
        History newest = note(1700000200000L, "newest");
        store.saveHistoryList(new ArrayList<>(Arrays.asList(newest, middle, old)));
        store.splitLongHistories(Arrays.asList(newest, middle, old));
        // Pinning the oldest note, with setTop set to now, must lift it above the two newer notes.
        old.setTop = System.currentTimeMillis();
        store.setHistoryTop(old);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestHost.idle(2000);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The home screen's fish swim on every frame; the host draws no frame of its own accord.
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Three seconds of idle let the home screen load its list before the adapter is read.
        TestHost.idle(3000);
        RecyclerView list = main.findViewById(R.id.recy_history);
        HistoryAdapter adapter = (HistoryAdapter) list.getAdapter();
        List<String> words = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            History item = adapter.getItem(i);
            // Rows with no item or no date are skipped, so only real notes add their content.
            if (item != null && item.date != null) {
                words.add(store.getContent(item.date));
            }
        }
        // Expected order: the pinned oldest note first, then the rest newest first.
        assertEquals(Arrays.asList("oldest", "newest", "middle"), words);
    }
}

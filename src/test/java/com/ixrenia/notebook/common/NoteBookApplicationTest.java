/*
 * Uses the Robolectric application instance to check the global setup NoteBookApplication
 * performs: AppContext points at it and MMKV can store and read. RecordingActivity extends
 * BaseActivity and keeps each message's obj. This shows a message sent on mUiHandler reaches
 * handleUiMessage once the main looper runs, and that finishAllActivities finishes every open
 * screen.
 */
package com.ixrenia.notebook.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.ixrenia.notebook.activity.BaseActivity;
import com.ixrenia.pluto.common.AppContext;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** App start: global setup is done, and a screen built on BaseActivity gets its handler messages. */
@RunWith(RobolectricTestRunner.class)
public class NoteBookApplicationTest {

    /** A screen that keeps what its handler delivered. */
    public static class RecordingActivity extends BaseActivity {
        /**
         * Filled on the main thread as messages are handled, and read after the looper has been
         * idled.
         */
        final List<Object> received = new ArrayList<>();

        @Override
        public void handleUiMessage(Message msg) {
            // Calling super first keeps BaseActivity's own handling. The test only records obj
            // after it.
            super.handleUiMessage(msg);
            received.add(msg.obj);
        }
    }

    @Test
    public void startedAppDeliversScreenMessages() {
        NoteBookApplication app = (NoteBookApplication) RuntimeEnvironment.getApplication();
        assertSame(app, AppContext.getInstance().context);
        // A write and read-back of a probe key shows MMKV was initialized when the application
        // started.
        MMKV.defaultMMKV().encode("app_start_probe", "ok");
        assertEquals("ok", MMKV.defaultMMKV().decodeString("app_start_probe", ""));

        RecordingActivity activity = Robolectric.buildActivity(RecordingActivity.class).setup().get();
        activity.mUiHandler.obtainMessage(10000, "reply").sendToTarget();
        // The message is only queued until the main looper is idled here.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, activity.received.size());
        assertEquals("reply", activity.received.get(0));
    }

    @Test
    public void finishAllActivitiesClosesOpenScreens() {
        NoteBookApplication app = (NoteBookApplication) RuntimeEnvironment.getApplication();
        RecordingActivity first = Robolectric.buildActivity(RecordingActivity.class).setup().get();
        RecordingActivity second = Robolectric.buildActivity(RecordingActivity.class).setup().get();

        // Both screens were built before the call, and both must be finishing afterwards.
        app.finishAllActivities();

        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }
}

/*
 * Runs the desktop widget's voice-note path end to end, with Robolectric's AudioRecord fed by a
 * paced fake microphone. VoiceTranscriptionService is driven by start, stop, retry and cancel
 * intents. Robolectric only records service starts, so each test builds the service itself from
 * the recorded intent. Progress is read from the VoiceSession stored under the signed-in user id,
 * and a loop polls it while queued work runs. The resulting note's HTML is then fetched from
 * HistoryStore by the history id the session keeps in its title field.
 */
package com.ixrenia.notebook.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.idst.nui.NativeNui;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.TestHost;
import com.ixrenia.notebook.service.VoiceTranscriptionService;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.voice.VoiceSession;
import com.ixrenia.notebook.voice.VoiceSessionStore;
import com.ixrenia.notebook.widget.NoteSaver;
import com.ixrenia.notebook.widget.NoteWidgetProvider;
import com.ixrenia.notebook.widget.NoteWidgetStore;
import com.ixrenia.notebook.widget.VoiceTranscriptionRecoveryActivity;
import com.ixrenia.notebook.widget.WidgetEntry;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowActivity;

import com.ixrenia.notebook.voice.TranscriptionApi;
import com.ixrenia.notebook.voice.VoiceAttachmentHtml;
import com.ixrenia.notebook.widget.WidgetVoicePermissionActivity;

import java.io.File;
import java.io.FileOutputStream;

import java.util.function.BooleanSupplier;

/** The widget's voice note: the service records from the host's microphone, transcribes and saves a note. */
@RunWith(RobolectricTestRunner.class)
public class VoiceNoteTest {

    private Application app;

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    @Before
    public void setUp() {
        TestHost.setUp();
        app = RuntimeEnvironment.getApplication();
        // The host's microphone: quiet speech delivered at the real rate (16 kHz, 16-bit).
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // 16 kHz of 16-bit mono is 32,000 bytes per second, i.e. 32 bytes per ms, so a
                // 3200-byte read sleeps 100 ms.
                pace(size / 32);
                // A repeating non-zero pattern, so the buffer is not silence.
                for (int i = 0; i < size; i++) data[offset + i] = (byte) (i % 7);
                return size;
            }

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Shorts are two bytes each, so 16 per ms; a 1600-sample read also sleeps 100 ms.
                pace(size / 16);
                for (int i = 0; i < size; i++) data[offset + i] = (short) (i % 300);
                return size;
            }

            private void pace(long millis) {
                try {
                    // At least 1 ms, so reads under a millisecond's worth still yield.
                    Thread.sleep(Math.max(1, millis));
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the recording thread can still see it and
                    // stop.
                    Thread.currentThread().interrupt();
                }
            }
        });
    }

    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 100 ms queued work plus 100 ms real sleep, about a minute at most.
        // The last check is returned so the caller can attach its own message.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            TestHost.idle(100);
            Thread.sleep(100);
        }
        return done.getAsBoolean();
    }

    private static String status(String userId) {
        VoiceSession session = VoiceSessionStore.load(userId);
        // An absent session maps to "" so callers can compare status without a null check.
        return session == null ? "" : session.status;
    }

    @Test
    public void widgetRecordingBecomesANoteWithTextAndAudio() throws Exception {
        TestHost.signIn("voice_user");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Sets the text the recognizer reports for this recording; the final HTML is expected to
        // contain it.
        NativeNui.setRecognizedText("明天下午三点开会");

        // The widget's record button: a foreground-service start, then the stop button.
        Intent start = new Intent(app, VoiceTranscriptionService.class)
                .setAction(VoiceTranscriptionService.ACTION_START)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        ServiceController<VoiceTranscriptionService> service =
                Robolectric.buildService(VoiceTranscriptionService.class, start).create().startCommand(0, 1);
        assertTrue(waitFor(() -> VoiceSession.STATUS_RECORDING.equals(status("voice_user"))));
        // About 1.5 s of paced audio is recorded, while queued work keeps running, before stop is
        // sent.
        long until = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < until) {
            TestHost.idle(100);
            Thread.sleep(100);
        }
        service.withIntent(new Intent(app, VoiceTranscriptionService.class)
                .setAction(VoiceTranscriptionService.ACTION_STOP)).startCommand(0, 2);
        boolean saved = waitFor(() -> VoiceSession.STATUS_SAVED.equals(status("voice_user")));
        // On failure the message shows the status reached and the stored errorReason.
        assertTrue(status("voice_user") + " " + VoiceSessionStore.load("voice_user").errorReason, saved);

        // The session's title field holds the id of the note it created.
        String historyId = VoiceSessionStore.load("voice_user").title;
        String html = HistoryStore.getInstance().getContent(historyId);
        assertTrue(html, html.contains("明天下午三点开会"));
        // The note also carries the audio attachment marker, not just the text.
        assertTrue(html, html.contains("jianji-voice-audio"));
    }

    @Test
    public void pendingVoiceNoteIsClearedFromTheRecoveryDialog() throws Exception {
        TestHost.signIn("voice_user2");
        VoiceSession pending = new VoiceSession();
        // Sessions are stored and loaded by user id, so sessionId is the signed-in user.
        pending.sessionId = "voice_user2";
        pending.key = "pending1";
        pending.status = VoiceSession.STATUS_PENDING;
        pending.startTime = System.currentTimeMillis();
        pending.timestamp = pending.startTime;
        VoiceSessionStore.save(pending);

        // The widget's pending button opens the recovery dialog; "delete" asks the service to clean up.
        VoiceTranscriptionRecoveryActivity dialog =
                Robolectric.buildActivity(VoiceTranscriptionRecoveryActivity.class).setup().get();
        dialog.findViewById(R.id.voice_recovery_delete).performClick();
        Intent cancel = shadowOf(app).getNextStartedService();
        assertEquals(VoiceTranscriptionService.ACTION_CANCEL_PENDING, cancel.getAction());
        // Robolectric only records the started service, so the test runs the cancel intent itself.
        Robolectric.buildService(VoiceTranscriptionService.class, cancel).create().startCommand(0, 1);
        // Cleared means the stored session is gone entirely.
        assertTrue(waitFor(() -> VoiceSessionStore.load("voice_user2") == null));
    }

    @Test
    public void permissionScreenAsksForTheMicrophoneThenStartsRecording() throws Exception {
        TestHost.signIn("voice_user3");
        // The widget's record button without the permission opens this screen.
        Intent open = new Intent(app, WidgetVoicePermissionActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 9).putExtra("fromWidget", true);
        WidgetVoicePermissionActivity screen =
                Robolectric.buildActivity(WidgetVoicePermissionActivity.class, open).setup().get();
        screen.findViewById(R.id.voice_permission_start).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        // Granted before the callback, so any permission check the screen makes after the result
        // agrees with it.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // 0 is PackageManager.PERMISSION_GRANTED.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        assertTrue(screen.isFinishing());

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(VoiceTranscriptionService.ACTION_START, start.getAction());
        assertEquals(9, start.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        ServiceController<VoiceTranscriptionService> service =
                Robolectric.buildService(VoiceTranscriptionService.class, start).create().startCommand(0, 1);
        assertTrue(waitFor(() -> VoiceSession.STATUS_RECORDING.equals(status("voice_user3"))));
        service.withIntent(new Intent(app, VoiceTranscriptionService.class)
                .setAction(VoiceTranscriptionService.ACTION_STOP)).startCommand(0, 2);
        // This run sets no recognized text, and the test expects the session to be removed after
        // stop.
        assertTrue(waitFor(() -> VoiceSessionStore.load("voice_user3") == null));
    }

    @Test
    public void pendingVoiceNoteIsRetriedFromTheRecoveryDialog() throws Exception {
        TestHost.signIn("voice_user4");
        // An earlier recording whose live session was cut off: the server heard it, the note was never made.
        String origin = new TranscriptionApi().startTranscription("voice_user4", "req-origin").sessionId;
        TestHost.server().voice.addSegment(origin, "1", "周五交报告", 0, 2000);
        File wav = new File(app.getFilesDir(), "pending4.wav");
        try (FileOutputStream out = new FileOutputStream(wav)) {
            // 3200 zero bytes are written as the saved recording the retry reads from.
            out.write(new byte[3200]);
        }
        VoiceSession pending = new VoiceSession();
        pending.sessionId = "voice_user4";
        pending.key = "pending4";
        pending.status = VoiceSession.STATUS_PENDING;
        pending.audioPath = wav.getPath();
        pending.retryCount = 3;
        // Ties the pending session to the server session that holds the segment.
        pending.remoteId = origin;
        // Started a minute ago and last touched three seconds after start, like a recording that
        // was cut off long before.
        pending.startTime = System.currentTimeMillis() - 60_000;
        pending.timestamp = pending.startTime + 3_000;
        VoiceSessionStore.save(pending);
        // The desktop widget shows it, and redraws with each step of the retry.
        int widgetId = 44;
        // A bound widget with a stored config for this user, so the retry has a widget to redraw.
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(widgetId, new ComponentName(app, NoteWidgetProvider.class));
        NoteWidgetStore.saveConfig(new WidgetEntry(widgetId, "voice_user4",
                NoteSaver.createNoteAt("桌面上的笔记", System.currentTimeMillis())));

        VoiceTranscriptionRecoveryActivity dialog =
                Robolectric.buildActivity(VoiceTranscriptionRecoveryActivity.class).setup().get();
        dialog.findViewById(R.id.voice_recovery_retry).performClick();
        Intent retry = shadowOf(app).getNextStartedService();
        assertEquals(VoiceTranscriptionService.ACTION_RETRY, retry.getAction());
        Robolectric.buildService(VoiceTranscriptionService.class, retry).create().startCommand(0, 1);
        boolean saved = waitFor(() -> VoiceSession.STATUS_SAVED.equals(status("voice_user4")));
        assertTrue(status("voice_user4") + " " + VoiceSessionStore.load("voice_user4").errorReason, saved);
        VoiceSession done = VoiceSessionStore.load("voice_user4");
        // interrupted must be cleared by the successful retry; statusMessage is the failure
        // message.
        assertFalse(done.statusMessage, done.interrupted);
        // One more round of queued work so the final widget update is applied before the views are
        // read.
        TestHost.idle(100);
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
        assertEquals("已保存", ((TextView) widget.findViewById(R.id.widget_voice_status)).getText().toString());
        assertEquals("录音已保存到笔记", ((TextView) widget.findViewById(R.id.widget_voice_content)).getText().toString());
        String html = HistoryStore.getInstance().getContent(done.title);
        assertTrue(html, html.contains("周五交报告"));
    }

    @Test
    public void aVoiceMarkerComesOffWithoutTheNotesOwnLineBreak() {
        String note = "first line<br>second";
        String marked = VoiceAttachmentHtml.attachAudio(note, "1700000000000", "audio_file/k.wav", "https://files.example/k.wav");
        // Attaching then stripping must give back the exact note, including its own line break.
        assertEquals(note, VoiceAttachmentHtml.stripVoiceAttachments(marked));
    }
}

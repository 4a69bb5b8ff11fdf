/*
 * Exercises a note's audio under Robolectric: recording from the editor through
 * NoteAudioRecordingService, a retry command sent mid-recording, playback from the main timeline,
 * the record list dialog and a voice attachment on the preview page. The Microphone shadow stands
 * in for MediaRecorder, so a stopped recording leaves a file with content. The system never starts
 * the service here. Instead, nextRecordingCommand pulls each intent the app sent from the
 * application shadow, and a ServiceController delivers it with start ids rising 1, 2, 3. Uploads
 * and playback finish asynchronously, so results are polled with waitFor.
 */
package com.ixrenia.notebook.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.TestHost;
import com.ixrenia.notebook.activity.DetailResultActivity;
import com.ixrenia.notebook.activity.MainActivity;
import com.ixrenia.notebook.adapter.HistoryAdapter;
import com.ixrenia.notebook.activity.PreviewActivity;
import com.ixrenia.notebook.service.NoteAudioRecordingService;
import com.ixrenia.notebook.voice.VoiceAttachmentManager;
import com.ixrenia.notebook.audio.AudioListDialog;
import com.ixrenia.notebook.audio.NoteAudioEditor;
import com.ixrenia.notebook.audio.NoteAudioPlayer;
import com.ixrenia.notebook.audio.NoteAudioSpans;
import com.ixrenia.notebook.widget.NoteSaver;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;

import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A note's recordings: attached to the note as the recording service does, listed, and played. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoteAudioTest.Microphone.class)
public class NoteAudioTest {

    /** The device's microphone: on stop, the recorder leaves an M4A file (ftyp header and some audio) at its output. */
    @Implements(android.media.MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * The superclass stop writes nothing. This override writes 12 header bytes and then 4096
         * zero bytes to the output path, so the recording exists with a non-zero size. An
         * IOException is rethrown as IllegalStateException because the override cannot declare
         * checked exceptions.
         */
        @Implementation
        @Override
        protected void stop() {
            super.stop();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
                out.write(new byte[4096]);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Runs at most 100 rounds of 100 ms looper time plus a 100 ms real sleep. It returns the final
     * check instead of asserting, so callers wrap it in assertTrue.
     */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            TestHost.idle(100);
            Thread.sleep(100);
        }
        return done.getAsBoolean();
    }

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /**
     * Drains the started-service queue until it finds a recording-service intent or reaches null.
     * Intents with no component or for other services are discarded, so each call consumes every
     * start queued before the one it returns.
     */
    private static Intent nextRecordingCommand() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (next != null && (next.getComponent() == null
                || !NoteAudioRecordingService.class.getName().equals(next.getComponent().getClassName())));
        return next;
    }

    /** Opens the note in the editor, as its page does, with the microphone allowed and storage free. */
    private static DetailResultActivity openEditorToRecord(String historyId) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // The device's storage: 1 GiB free in 4 KiB blocks.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 262144, 262144, 262144);
        // The note is opened by its id under the "historyId" extra.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), DetailResultActivity.class)
                .putExtra("historyId", historyId);
        return Robolectric.buildActivity(DetailResultActivity.class, edit).setup().get();
    }

    @Test
    public void editorRecordsAndTheNoteGetsTheAudio() throws Exception {
        TestHost.signIn("rec_user");
        String historyId = NoteSaver.createNoteAt("录音笔记", System.currentTimeMillis());
        DetailResultActivity editor = openEditorToRecord(historyId);
        View record = editor.findViewById(R.id.iv_note_record);

        record.performClick();
        // The first tap must queue ACTION_START for the recording service.
        Intent start = nextRecordingCommand();
        assertEquals(NoteAudioRecordingService.ACTION_START, start.getAction());
        // The start command gets start id 1, and the later stop gets 2, in the order the app sent
        // them.
        ServiceController<NoteAudioRecordingService> service =
                Robolectric.buildService(NoteAudioRecordingService.class, start).create().startCommand(0, 1);
        long until = System.currentTimeMillis() + 1200; // the service keeps recordings of a second or more
        while (System.currentTimeMillis() < until) {
            TestHost.idle(100);
            Thread.sleep(100);
        }
        // The record control stays selected while recording runs.
        assertTrue(record.isSelected());

        record.performClick();
        Intent stop = nextRecordingCommand();
        assertEquals(NoteAudioRecordingService.ACTION_STOP, stop.getAction());
        // Stopping the recorder triggers the Microphone file write. Afterwards the note must end
        // up with exactly one record whose pending flag has cleared.
        service.withIntent(stop).startCommand(0, 2);
        assertTrue(waitFor(() -> NoteAudioEditor.listRecords(historyId).size() == 1
                && !NoteAudioEditor.listRecords(historyId).get(0).pending));
        // The object key ties the upload to the signed-in user and this note:
        // audio_file/rec_user/note_recording/<historyId>/.
        assertTrue(NoteAudioEditor.listRecords(historyId).get(0).objectKey
                .startsWith("audio_file/rec_user/note_recording/" + historyId + "/"));
        assertFalse(record.isSelected());

        // A long click opens the record list dialog, which has one row for the one recording.
        record.performLongClick();
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.lo_audio_items);
        assertEquals(1, items.getChildCount());
    }

    @Test
    public void aRetryWhileRecordingKeepsTheRecording() throws Exception {
        TestHost.signIn("rec_retry");
        String historyId = NoteSaver.createNoteAt("录音重试", System.currentTimeMillis());
        View record = openEditorToRecord(historyId).findViewById(R.id.iv_note_record);
        record.performClick();
        ServiceController<NoteAudioRecordingService> service =
                Robolectric.buildService(NoteAudioRecordingService.class, nextRecordingCommand()).create().startCommand(0, 1);

        // A pending row tapped in the record list while this recording still runs.
        NoteAudioRecordingService.retry(RuntimeEnvironment.getApplication(), "rec_retry_unknown");
        // The retry arrives as command 2 while recording is still running. The service must not
        // stop itself, or the running recording would be lost.
        service.withIntent(nextRecordingCommand()).startCommand(0, 2);
        assertFalse(shadowOf(service.get()).isStoppedBySelf());

        // Waits the same second-plus as the first test, so the recording is long enough to be
        // kept.
        long until = System.currentTimeMillis() + 1200;
        while (System.currentTimeMillis() < until) {
            TestHost.idle(100);
            Thread.sleep(100);
        }
        record.performClick();
        // The stop is command 3. Exactly one finished record afterwards shows that the retry for
        // an unknown id neither added a row nor dropped the recording.
        service.withIntent(nextRecordingCommand()).startCommand(0, 3);
        assertTrue(waitFor(() -> NoteAudioEditor.listRecords(historyId).size() == 1
                && !NoteAudioEditor.listRecords(historyId).get(0).pending));
    }

    private static MainActivity openMain() {
        // Resets a static flag and stores false under an MMKV key before opening main, so earlier
        // tests cannot leave other values behind.
        com.ixrenia.notebook.util.DataCoverSaver.initialized = false;
        com.tencent.mmkv.MMKV.defaultMMKV().encode("jelly_fish_show", false);
        return TestHost.openMain();
    }

    /** The timeline row's play control of that note, laid out as on screen. */
    private static ImageView rowPlay(MainActivity main, String date) {
        RecyclerView list = main.findViewById(R.id.recy_history);
        HistoryAdapter adapter = (HistoryAdapter) list.getAdapter();
        int position = 0;
        // Finds the first position whose item is non-null and whose date equals the argument;
        // callers pass the note's history id.
        while (adapter.getItem(position) == null || !date.equals(adapter.getItem(position).date)) {
            position++;
        }
        // Measures and lays out the list at 720 by 1280 so RecyclerView binds the visible rows;
        // with no layout pass, findViewHolderForAdapterPosition finds no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_audio_play);
    }

    @Test
    public void mainTimelinePlaysTheNoteAudioInTheMiniPlayer() throws Exception {
        TestHost.signIn("home_audio_user");
        String historyId = NoteSaver.createNoteAt("早会", System.currentTimeMillis());
        // The key follows the same per-user, per-note prefix the recording test checks for.
        String key = "audio_file/home_audio_user/note_recording/" + historyId + "/r1.m4a";
        assertTrue(NoteAudioEditor.addRecord(historyId, "r1", key, TestHost.server().fileUrl(key), 3000));

        MainActivity main = openMain();
        ImageView play = rowPlay(main, historyId);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        // Playback starts asynchronously, so the looper runs before the bar is checked.
        TestHost.idle(300);
        View bar = main.findViewById(R.id.voice_playback_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The row's control is looked up again after playback starts, since the row may have been
        // rebound. It must now show the pause icon.
        play = rowPlay(main, historyId);
        assertEquals(R.drawable.ic_voice_pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        play.performClick(); // the playing row's control stops it
        // Stopping hides the mini player, and the row's control returns to the play icon.
        assertTrue(waitFor(() -> bar.getVisibility() == View.GONE));
        assertEquals(R.drawable.ic_voice_play,
                shadowOf(rowPlay(main, historyId).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void attachedRecordingIsListedAndPlays() throws Exception {
        TestHost.signIn("audio_user");
        String historyId = NoteSaver.createNoteAt("会议记录", System.currentTimeMillis());
        // The recording service's last step once the upload is done.
        assertTrue(NoteAudioEditor.addRecord(historyId, "rec1", "audio_file/audio_user/note_recording/rec1.m4a",
                TestHost.server().fileUrl("audio_file/audio_user/note_recording/rec1.m4a"), 2000));
        List<NoteAudioSpans.AudioRecord2> records = NoteAudioEditor.listRecords(historyId);
        assertEquals(1, records.size());

        // A bare AppCompatActivity hosts both the dialog and the player, so the list and playback
        // are exercised apart from any note screen.
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NoteAudioPlayer player = new NoteAudioPlayer(screen);
        // Only onRecordPlay is wired, toggling playback of the tapped record; the other callbacks
        // stay empty because nothing here deletes or uses desktop entries.
        AudioListDialog.showListDialog(screen, records, false, false, new AudioListDialog.AudioListListener() {
            @Override
            public void onRecordPlay(NoteAudioSpans.AudioRecord2 record) {
                player.togglePlayback(record);
            }

            @Override
            public void onPendingRecordPlay(NoteAudioSpans.AudioRecord2 record) {
            }

            @Override
            public void onRecordDelete(NoteAudioSpans.AudioRecord2 record) {
            }

            @Override
            public void onDesktopPlay() {
            }

            @Override
            public void onDesktopDelete() {
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup items = dialog.findViewById(R.id.lo_audio_items);
        assertEquals(1, items.getChildCount());
        // Tapping the single row goes through onRecordPlay, so player.isPlaying shows that the tap
        // reached togglePlayback.
        items.getChildAt(0).performClick();
        TestHost.idle(200);
        assertTrue(player.isPlaying());
        // Playback is stopped explicitly so it does not outlive the test, and isPlaying must then
        // report false.
        player.stop();
        assertFalse(player.isPlaying());
    }

    @Test
    public void voiceAttachmentPlaysInThePlaybackBar() throws Exception {
        TestHost.signIn("audio_user2");
        String historyId = NoteSaver.createNoteAt("语音备忘", System.currentTimeMillis());
        String key = "audio_file/audio_user2/voice_transcription/v1.wav";
        // The stub server holds 3200 zero bytes for the attachment's URL to serve.
        TestHost.server().files.put("/" + key, new byte[3200]);
        // attachVoice links the stored file to the note and must report success.
        assertTrue(VoiceAttachmentManager.attachVoice(historyId, key, TestHost.server().fileUrl(key)));

        // As the main list opens a note.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("index", 0).putExtra("historyId", historyId);
        // The controller is kept so the page can be taken through pause, stop and destroy at the
        // end.
        org.robolectric.android.controller.ActivityController<PreviewActivity> screen =
                Robolectric.buildActivity(PreviewActivity.class, open).setup();
        PreviewActivity preview = screen.get();
        ImageView play = preview.findViewById(R.id.voice_attachment_play);
        // Polls up to 50 times and looks the view up again each round, because the play control
        // may be absent, disabled or hidden until the attachment has loaded.
        for (int i = 0; i < 50 && (play == null || !play.isEnabled() || play.getVisibility() != View.VISIBLE); i++) {
            TestHost.idle(100);
            Thread.sleep(50);
            play = preview.findViewById(R.id.voice_attachment_play);
        }
        play.performClick();
        TestHost.idle(300);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.voice_playback_bar).getVisibility());
        // While playing, the attachment control shows the same pause icon as the timeline row.
        assertEquals(R.drawable.ic_voice_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        screen.pause().stop().destroy(); // leaving the note stops its playback
    }
}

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

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.TestHost;
import com.ixrenia.notebook.activity.PreviewActivity;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A note's recordings: attached to the note as the recording service does, listed, and played. */
@RunWith(RobolectricTestRunner.class)
public class NoteAudioTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    @Before
    public void setUp() {
        TestHost.setUp();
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

        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NoteAudioPlayer player = new NoteAudioPlayer(screen);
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
        items.getChildAt(0).performClick();
        TestHost.idle(200);
        assertTrue(player.isPlaying());
        player.stop();
        assertFalse(player.isPlaying());
    }

    @Test
    public void voiceAttachmentPlaysInThePlaybackBar() throws Exception {
        TestHost.signIn("audio_user2");
        String historyId = NoteSaver.createNoteAt("语音备忘", System.currentTimeMillis());
        String key = "audio_file/audio_user2/voice_transcription/v1.wav";
        TestHost.server().files.put("/" + key, new byte[3200]);
        assertTrue(VoiceAttachmentManager.attachVoice(historyId, key, TestHost.server().fileUrl(key)));

        // As the main list opens a note.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("index", 0).putExtra("historyId", historyId);
        org.robolectric.android.controller.ActivityController<PreviewActivity> screen =
                Robolectric.buildActivity(PreviewActivity.class, open).setup();
        PreviewActivity preview = screen.get();
        ImageView play = preview.findViewById(R.id.voice_attachment_play);
        for (int i = 0; i < 50 && (play == null || !play.isEnabled() || play.getVisibility() != View.VISIBLE); i++) {
            TestHost.idle(100);
            Thread.sleep(50);
            play = preview.findViewById(R.id.voice_attachment_play);
        }
        play.performClick();
        TestHost.idle(300);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.voice_playback_bar).getVisibility());
        assertEquals(R.drawable.ic_voice_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        screen.pause().stop().destroy(); // leaving the note stops its playback
    }
}

package com.ixrenia.notebook.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.TestHost;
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
}

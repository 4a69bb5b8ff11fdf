/*
 * Adds no behaviour, so every call runs NoteAudioPlayer's code.
 */
package com.ixrenia.notebook.audio;

import android.content.Context;

/**
 * The note-audio player under the name the note viewer uses; see NoteAudioPlayer.
 */
public class VoicePlayer extends NoteAudioPlayer {

    public VoicePlayer(Context context) {
        super(context);
    }
}

/*
 * Recovers an interrupted voice session stored under the current user's id and then schedules a
 * save; it does nothing when there is no user or the user id is empty.
 */
package com.ixrenia.notebook.voice;

import android.content.Context;
import android.text.TextUtils;

import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.util.HistoryStore;

public final class VoiceCleanup {
    private VoiceCleanup() {}

    public static void clearForCurrentUser(Context context) {
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId)) return;
        VoiceSessionStore.recoverInterrupted(user.userId);
        DebouncedSaver.scheduleSave(context, true);
    }
}

/*
 * Keeps one process-wide active session id and the monotonic time it was last touched, so other
 * code can tell whether a session still belongs to a live recording. Every method locks the class,
 * so calls from different threads see consistent state.
 */
package com.ixrenia.notebook.voice;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public final class ActiveSessionTracker {
    private static final long TIMEOUT_MS = 15_000L;

    private static String activeSessionId = "";
    private static long lastActivityTime;

    private ActiveSessionTracker() {}

    public static synchronized void begin(String sessionId) {
        activeSessionId = emptyIfNull(sessionId);
        lastActivityTime = SystemClock.elapsedRealtime();
    }

    public static synchronized void touchIfMatches(@NonNull String sessionId) {
        if (TextUtils.equals(activeSessionId, sessionId)) {
            lastActivityTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * An empty id clears whatever is tracked; any other id clears only when it matches.
     */
    public static synchronized void clearIfMatches(@NonNull String sessionId) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.equals(activeSessionId, sessionId)) {
            activeSessionId = "";
            lastActivityTime = 0L;
        }
    }

    /**
     * Both clocks must be within 15 seconds. For example, a session touched 10 s ago but with a
     * timestamp 20 s old returns false. Negative gaps, such as after a wall-clock change, also
     * return false.
     */
    public static synchronized boolean isActive(VoiceSession session) {
        if (session == null || TextUtils.isEmpty(session.key)
                || !TextUtils.equals(activeSessionId, session.key)) {
            return false;
        }
        long elapsed = SystemClock.elapsedRealtime() - lastActivityTime;
        long sessionAge = System.currentTimeMillis() - session.timestamp;
        return elapsed >= 0 && elapsed <= TIMEOUT_MS && sessionAge >= 0 && sessionAge <= TIMEOUT_MS;
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }
}

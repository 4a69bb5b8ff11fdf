/*
 * Persists voice sessions in MMKV as Gson JSON, one key per session id, and keeps the most
 * recently saved or loaded session in memory. load drops expired entries as it reads them: error
 * sessions after an 8 second window, with their audio file deleted, and saved or audio-attached
 * sessions more than 3 seconds after their save time. recoverInterrupted turns a stored
 * in-progress session that is no longer tracked as active into a pending one. Every public method
 * locks the class, and nested calls such as remove into load take the same lock again.
 */
package com.ixrenia.notebook.voice;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.io.File;

public final class VoiceSessionStore {
    private static final long ERROR_RETRY_WINDOW_MS = 8_000L;
    private static final String KEY_PREFIX = "voice_transcription_session_";
    private static final Gson gson = new Gson();

    /**
     * Shared cache. load hands out this same instance, so a caller's changes are seen by later
     * loads even before save is called.
     */
    @Nullable
    private static VoiceSession currentSession;

    private VoiceSessionStore() {
    }

    /**
     * Invalid sessions, meaning those with no session id or no status, are dropped silently.
     */
    public static synchronized void save(@Nullable VoiceSession session) {
        if (session == null || !session.isValid()) {
            return;
        }
        MMKV.defaultMMKV().encode(keyFor(session.sessionId), gson.toJson(session));
        currentSession = session;
    }

    @Nullable
    public static synchronized VoiceSession load(@NonNull String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        // The cached copy is checked for expiry in the same way as one read from storage.
        if (currentSession != null && sessionId.equals(currentSession.sessionId)) {
            if (isErrorExpired(currentSession)) {
                deleteAudioFile(currentSession);
                MMKV.defaultMMKV().removeValueForKey(keyFor(sessionId));
                currentSession = null;
                return null;
            }
            if (isSavedExpired(currentSession)) {
                MMKV.defaultMMKV().removeValueForKey(keyFor(sessionId));
                currentSession = null;
                return null;
            }
            return currentSession;
        }
        String raw = MMKV.defaultMMKV().decodeString(keyFor(sessionId), "");
        if (TextUtils.isEmpty(raw)) {
            return null;
        }
        try {
            VoiceSession session = gson.fromJson(raw, VoiceSession.class);
            // Also rejects a record whose stored id differs from the id in its key.
            if (session == null || !session.isValid() || !sessionId.equals(session.sessionId)) {
                return null;
            }
            if (isErrorExpired(session)) {
                deleteAudioFile(session);
                MMKV.defaultMMKV().removeValueForKey(keyFor(sessionId));
                return null;
            }
            if (isSavedExpired(session)) {
                MMKV.defaultMMKV().removeValueForKey(keyFor(sessionId));
                return null;
            }
            currentSession = session;
            return session;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * A missing errorTime (zero or less) counts as expired at once. Otherwise, for example, an
     * error 5 s old is kept and one 9 s old is expired.
     */
    private static boolean isErrorExpired(@Nullable VoiceSession session) {
        return session != null
                && VoiceSession.STATUS_ERROR.equals(session.status)
                && (session.errorTime <= 0 || System.currentTimeMillis() - session.errorTime >= ERROR_RETRY_WINDOW_MS);
    }

    /**
     * Sessions with no lastSavedTime never expire here. A session saved 3.5 s ago is expired but
     * one saved exactly 3 s ago is not, because the gap must exceed 3000 ms.
     */
    private static boolean isSavedExpired(@Nullable VoiceSession session) {
        return session != null
                && (VoiceSession.STATUS_SAVED.equals(session.status)
                || VoiceSession.STATUS_AUDIO_ATTACHED.equals(session.status))
                && session.lastSavedTime > 0
                && System.currentTimeMillis() - session.lastSavedTime > 3_000L;
    }

    /**
     * Loads first, which may already delete an expired entry and, for an error session, its audio
     * file. It then removes the key and clears the cache if the cache held this id.
     */
    public static synchronized void remove(@Nullable String sessionId, boolean deleteAudioFile) {
        VoiceSession session = load(sessionId);
        if (deleteAudioFile && session != null && !TextUtils.isEmpty(session.audioPath)) {
            File file = new File(session.audioPath);
            if (file.isFile()) file.delete();
        }
        if (!TextUtils.isEmpty(sessionId)) {
            MMKV.defaultMMKV().removeValueForKey(keyFor(sessionId));
        }
        if (currentSession != null && TextUtils.equals(sessionId, currentSession.sessionId)) {
            currentSession = null;
        }
    }

    @NonNull
    private static String keyFor(@NonNull String sessionId) {
        return KEY_PREFIX + sessionId;
    }

    public static synchronized void recoverInterrupted(@NonNull String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        // Reads the raw record without the validity and expiry checks that load applies.
        VoiceSession session = currentSession != null && sessionId.equals(currentSession.sessionId)
                ? currentSession
            : null;
        if (session == null) {
            try {
                String raw = MMKV.defaultMMKV().decodeString(keyFor(sessionId), "");
                session = TextUtils.isEmpty(raw) ? null : gson.fromJson(raw, VoiceSession.class);
            } catch (RuntimeException ignored) {
            }
        }
        if (session != null && isSavedExpired(session)) {
            remove(sessionId, false);
            return;
        }
        // Leaves the session untouched when it is not in progress, or when ActiveSessionTracker
        // still sees it as active within the last 15 seconds.
        if (session == null || !session.isInProgress() || ActiveSessionTracker.isActive(session)) {
            return;
        }
        File audio = TextUtils.isEmpty(session.audioPath) ? null : new File(session.audioPath);
        if (audio != null && audio.isFile()) {
            // Finalizes the WAV file through WavFileWriter before reading its duration, then
            // raises retryCount to at least that number of seconds.
            WavFileWriter.finalizeFile(audio);
            session.retryCount = Math.max(session.retryCount, WavFileWriter.getDurationSeconds(audio));
        }
        session.interrupted = true;
        session.untitled = TextUtils.isEmpty(session.title);
        // With an uploaded audio URL, the session waits as audio_pending and gets "interrupted" as
        // its reason if none is set; otherwise it becomes pending.
        if (!TextUtils.isEmpty(session.audioUrl)) {
            session.status = VoiceSession.STATUS_AUDIO_PENDING;
            if (TextUtils.isEmpty(session.errorReason)) session.errorReason = "interrupted";
        } else {
            session.status = VoiceSession.STATUS_PENDING;
        }
        // statusMessage is transient, so this text is kept only on the in-memory instance and is
        // not written by save.
        session.statusMessage = session.canRetry() ? "录音已中断，等待重新整理" : "录音已中断，需要清理";
        save(session);
    }

    private static void deleteAudioFile(@Nullable VoiceSession session) {
        if (session != null && !TextUtils.isEmpty(session.audioPath)) {
            File file = new File(session.audioPath);
            if (file.isFile()) file.delete();
        }
    }
}

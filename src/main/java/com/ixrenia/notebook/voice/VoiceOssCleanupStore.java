/*
 * Persists, per user, a JSON array of object keys still waiting to be deleted, stored in the
 * default MMKV under a prefixed key. Every public method synchronizes on the class, so each
 * load-modify-save completes without interleaving with another.
 */
package com.ixrenia.notebook.voice;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

public final class VoiceOssCleanupStore {
    private static final String KEY_PREFIX = "voice_oss_cleanup_";
    private static final Gson gson = new Gson();

    private VoiceOssCleanupStore() {
    }

    public static synchronized void addPending(String userId, String objectKey) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(objectKey)) return;
        List<String> list = loadPending(userId);
        // Duplicates are ignored, so queuing the same key twice is harmless.
        if (!list.contains(objectKey)) {
            list.add(objectKey);
            savePending(userId, list);
        }
    }

    public static synchronized void removePending(String userId, String objectKey) {
        List<String> list = loadPending(userId);
        // Saves only when a key was actually removed. Removing the last key deletes the stored
        // entry instead of writing an empty array.
        if (list.remove(objectKey)) savePending(userId, list);
    }

    public static synchronized List<String> loadPending(String userId) {
        if (TextUtils.isEmpty(userId)) return new ArrayList<>();
        String raw = MMKV.defaultMMKV().decodeString(KEY_PREFIX + userId, "");
        if (TextUtils.isEmpty(raw)) return new ArrayList<>();
        try {
            List<String> value = gson.fromJson(raw, new TypeToken<List<String>>() {
            }.getType());
            // Returns a fresh mutable list that callers may change without affecting what is
            // stored. A JSON null or unparsable data yields an empty list.
            return value == null ? new ArrayList<>() : new ArrayList<>(value);
        } catch (RuntimeException ignored) {
            return new ArrayList<>();
        }
    }

    public static synchronized void clearPending(String userId) {
        if (!TextUtils.isEmpty(userId)) MMKV.defaultMMKV().removeValueForKey(KEY_PREFIX + userId);
    }

    private static void savePending(String userId, List<String> list) {
        if (list.isEmpty()) clearPending(userId);
        else MMKV.defaultMMKV().encode(KEY_PREFIX + userId, gson.toJson(list));
    }
}

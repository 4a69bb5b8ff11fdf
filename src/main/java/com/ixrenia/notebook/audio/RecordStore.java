/*
 * Stores each record as Gson JSON under its prefixed id and rebuilds it on read, with parse
 * turning absent or unreadable values into null. Deletion markers live in the same MMKV store
 * under a longer prefix, so the scan in getActiveRecord has to skip them. Every public method is
 * synchronized on the class, so individual reads and writes are serialized against each other.
 */
package com.ixrenia.notebook.audio;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

/**
 * Persists AudioRecord2 states in MMKV, one JSON value per record id, plus a deletion marker per
 * record the user removed while it was still being saved.
 */
public final class RecordStore {
    private static final String KEY_RECORD_PREFIX = "note_audio_record_";
    /**
     * Starts with KEY_RECORD_PREFIX, so a marker key such as note_audio_record_deleted_x also
     * matches the record prefix.
     */
    private static final String KEY_DELETED_PREFIX = "note_audio_record_deleted_";
    private static final Gson gson = new Gson();

    private RecordStore() {
    }

    public static synchronized void saveRecord(AudioRecord2 record) {
        if (record == null || TextUtils.isEmpty(record.recordId)) return;
        // Overwrites any earlier state of the same record; null records and records without an id
        // are dropped without notice.
        MMKV.defaultMMKV().encode(KEY_RECORD_PREFIX + record.recordId, gson.toJson(record));
    }

    public static synchronized void removeRecord(String recordId) {
        if (TextUtils.isEmpty(recordId)) return;
        MMKV.defaultMMKV().removeValueForKey(KEY_RECORD_PREFIX + recordId);
    }

    public static synchronized AudioRecord2 getRecord(String recordId) {
        if (TextUtils.isEmpty(recordId)) return null;
        // A missing key decodes to the empty default, which parse maps to null.
        return parse(MMKV.defaultMMKV().decodeString(KEY_RECORD_PREFIX + recordId, ""));
    }

    /**
     * The record that is recording or uploading, or null when none is.
     */
    public static synchronized AudioRecord2 getActiveRecord() {
        MMKV kv = MMKV.defaultMMKV();
        String[] keys = kv.allKeys();
        // A null key array is treated as a store with no records.
        if (keys == null) return null;
        for (String key : keys) {
            // Skips marker keys, whose values are booleans rather than JSON.
            if (!key.startsWith(KEY_RECORD_PREFIX) || key.startsWith(KEY_DELETED_PREFIX)) continue;
            AudioRecord2 record = parse(kv.decodeString(key, ""));
            // Returns the first active record in the order allKeys gives, and nothing chooses
            // between several active ones.
            if (record != null && record.isActive()) return record;
        }
        return null;
    }

    /**
     * Marks a record as removed by the user, so a finishing upload does not attach it again.
     */
    public static synchronized void markDeleted(String recordId) {
        if (TextUtils.isEmpty(recordId)) return;
        MMKV.defaultMMKV().encode(KEY_DELETED_PREFIX + recordId, true);
    }

    public static synchronized boolean isDeleted(String recordId) {
        if (TextUtils.isEmpty(recordId)) return false;
        // An absent marker reads as false.
        return MMKV.defaultMMKV().decodeBool(KEY_DELETED_PREFIX + recordId, false);
    }

    public static synchronized void clearDeleted(String recordId) {
        if (TextUtils.isEmpty(recordId)) return;
        MMKV.defaultMMKV().removeValueForKey(KEY_DELETED_PREFIX + recordId);
    }

    private static AudioRecord2 parse(String raw) {
        if (TextUtils.isEmpty(raw)) return null;
        try {
            return gson.fromJson(raw, AudioRecord2.class);
        } catch (RuntimeException e) {
            // A damaged entry counts as missing.
            return null;
        }
    }
}

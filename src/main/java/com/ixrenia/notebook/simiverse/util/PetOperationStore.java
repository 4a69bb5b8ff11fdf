/*
 * Keeps pending pet operations for one account in MMKV as a single JSON map keyed by type and
 * target, so each pair has at most one record and its requestId is reused until the record is
 * removed. Every method loads the whole map, edits it and writes it back; an empty map deletes the
 * stored key and unreadable JSON reads as empty. prune drops records that are malformed, belong to
 * another owner, or name pet ids not in the valid set.
 */
package com.ixrenia.notebook.simiverse.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PetOperationStore {
    private final String storageKey;
    private final Gson gson = new Gson();

    public PetOperationStore(String account) {
        // The account is part of the key, so each account's records are stored apart.
        this.storageKey = "pet_operations_v1_" + account;
    }

    public static class OperationRecord {
        public String type;
        public String requestId;
        public String owner;
        public String target;
        public long timestamp;
        /**
         * Holds a copy of the caller's params plus a requestId entry equal to the record's
         * requestId.
         */
        public Map<String, String> params = new LinkedHashMap<>();
    }

    private void save(Map<String, OperationRecord> records) {
        if (records.isEmpty()) {
            MMKV.defaultMMKV().removeValueForKey(storageKey);
        } else {
            MMKV.defaultMMKV().encode(storageKey, gson.toJson(records));
        }
    }

    public Map<String, OperationRecord> load() {
        try {
            // A missing key decodes as an empty JSON object; a parse failure or a null result
            // gives a new empty map.
            String json = MMKV.defaultMMKV().decodeString(storageKey, "{}");
            Map<String, OperationRecord> records = gson.fromJson(json, new TypeToken<Map<String, OperationRecord>>() {}.getType());
            return records == null ? new LinkedHashMap<>() : records;
        } catch (RuntimeException e) {
            return new LinkedHashMap<>();
        }
    }

    /**
     * Reuses the stored record for "type:target", ignoring the new params, unless it lacks
     * requestId or params or has a different non-null owner; only then a new record with a fresh
     * UUID replaces it and is saved. Two calls with FEED and 42 therefore return the same
     * requestId.
     */
    public OperationRecord getOrCreateRecord(String type, String owner, String target, Map<String, String> params) {
        Map<String, OperationRecord> records = load();
        String recordKey = type + ":" + target;
        OperationRecord record = records.get(recordKey);
        if (record == null || record.requestId == null || record.params == null
                || (record.owner != null && !record.owner.equals(owner))) {
            record = new OperationRecord();
            record.type = type;
            record.owner = owner;
            record.target = target;
            record.requestId = UUID.randomUUID().toString();
            record.timestamp = System.currentTimeMillis();
            record.params.putAll(params);
            record.params.put("requestId", record.requestId);
            records.put(recordKey, record);
            save(records);
        }
        return record;
    }

    public void removeRecord(OperationRecord operation) {
        Map<String, OperationRecord> records = load();
        String key = operation.type + ":" + operation.target;
        OperationRecord existing = records.get(key);
        // Removes only when the requestIds match, so a caller holding a stale record cannot delete
        // the newer one under the same key; the map is saved either way.
        if (existing != null && operation.requestId.equals(existing.requestId)) {
            records.remove(key);
        }
        save(records);
    }

    public void prune(String owner, Set<Long> validIds) {
        Map<String, OperationRecord> records = load();
        Iterator<OperationRecord> iterator = records.values().iterator();
        while (iterator.hasNext()) {
            OperationRecord operation = iterator.next();
            if (operation == null || operation.requestId == null || operation.params == null
                    || (operation.owner != null && !operation.owner.equals(owner))) {
                iterator.remove();
                continue;
            }
            // Only these three types are checked, with target parsed as a long: "42" stays only if
            // 42 is in validIds, and a target that does not parse is removed. Records of other
            // types are kept.
            if ("FEED".equals(operation.type) || "RENAME".equals(operation.type) || "RELEASE".equals(operation.type)) {
                try {
                    if (!validIds.contains(Long.parseLong(operation.target))) {
                        iterator.remove();
                    }
                } catch (RuntimeException e) {
                    iterator.remove();
                }
            }
        }
        save(records);
    }
}

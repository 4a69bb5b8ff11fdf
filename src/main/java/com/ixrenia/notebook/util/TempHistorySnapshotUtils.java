/*
 * Orders temporary history snapshots newest first and trims them to at most three per history and
 * thirty overall.
 */
package com.ixrenia.notebook.util;

import com.ixrenia.notebook.model.TempHistorySnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TempHistorySnapshotUtils {
    public static final int MAX_PER_HISTORY = 3;
    public static final int MAX_RESULTS = 30;
    public static final Comparator<TempHistorySnapshot> SNAPSHOT_ORDER = new Comparator<TempHistorySnapshot>() {
        @Override
        public int compare(TempHistorySnapshot first, TempHistorySnapshot second) {
            // Sorts by savedAt in descending order and breaks ties by snapshotId in descending
            // order; a null snapshot counts as savedAt 0, and a null snapshot or id counts as an
            // empty id.
            int bySavedAt = Long.compare(second == null ? 0 : second.savedAt, first == null ? 0 : first.savedAt);
            if (bySavedAt != 0) return bySavedAt;
            String firstId = first == null || first.snapshotId == null ? "" : first.snapshotId;
            String secondId = second == null || second.snapshotId == null ? "" : second.snapshotId;
            return secondId.compareTo(firstId);
        }
    };

    private TempHistorySnapshotUtils() {
    }

    public static List<TempHistorySnapshot> sortAndLimit(List<TempHistorySnapshot> source) {
        List<TempHistorySnapshot> sorted = new ArrayList<>();
        // A null source gives an empty list, and null entries are dropped before sorting.
        if (source != null) {
            for (TempHistorySnapshot snapshot : source) {
                if (snapshot != null) sorted.add(snapshot);
            }
        }
        Collections.sort(sorted, SNAPSHOT_ORDER);

        Map<String, Integer> countByHistory = new HashMap<>();
        List<TempHistorySnapshot> limited = new ArrayList<>();
        for (TempHistorySnapshot snapshot : sorted) {
            // Snapshots with a null historyId share the empty-string bucket, so they are capped at
            // three together.
            String historyId = snapshot.historyId == null ? "" : snapshot.historyId;
            int count = countByHistory.containsKey(historyId) ? countByHistory.get(historyId) : 0;
            // For example, with five snapshots of history A, the three newest are kept and the two
            // older ones are skipped, which leaves room for other histories.
            if (count >= MAX_PER_HISTORY) continue;
            countByHistory.put(historyId, count + 1);
            limited.add(snapshot);
            // Stops as soon as thirty snapshots have been collected.
            if (limited.size() >= MAX_RESULTS) break;
        }
        return limited;
    }
}

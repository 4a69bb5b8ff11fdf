/*
 * Counts histories whose date, read as epoch milliseconds, is later than a fixed cutoff, then
 * checks that count against a given range, or against a minimum of 11 when the range is missing or
 * invalid.
 */
package com.ixrenia.notebook.util;

import com.ixrenia.notebook.model.History;

import java.util.List;

public final class HistoryThresholdChecker {
    static final int MIN_COUNT = 11;

    private HistoryThresholdChecker() {
    }

    static boolean isCountAllowed(int count, Integer minCount, Integer maxCount) {
        // For example, min 5 and max 3 is an invalid range, so a count of 12 passes through the
        // fallback.
        if (minCount == null || maxCount == null || minCount < 0 || maxCount < minCount) {
            return count >= MIN_COUNT;
        }
        return count >= minCount && count <= maxCount;
    }

    public static boolean isEligibleForHistory(List<History> histories, Integer minCount, Integer maxCount) {
        int count = 0;
        long noticeAt = Long.parseLong("1564362000000");
        for (History item : histories) {
            if (Long.parseLong(item.date) > noticeAt) {
                count++;
            }
        }
        return isCountAllowed(count, minCount, maxCount);
    }
}

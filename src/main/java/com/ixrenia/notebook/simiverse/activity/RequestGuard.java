/*
 * Tracks one keyed asynchronous request at a time. beginRequest bumps a generation counter, stores
 * the key and marks loading. complete and consume accept a callback only while both its generation
 * and key still match, so a reply from before a newer request or reset is rejected.
 */
package com.ixrenia.notebook.simiverse.activity;

final class RequestGuard {
    private int generation;
    private String key = "";
    private String result = "";
    private boolean loading;

    private static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    synchronized void reset() {
        generation++;
        key = "";
        result = "";
        loading = false;
    }

    synchronized boolean consume(int i, String str) {
        if (!matchesKey(i, str)) {
            return false;
        }
        result = "";
        loading = false;
        return true;
    }

    synchronized boolean complete(int i, String str, String str2) {
        if (!matchesKey(i, str)) {
            return false;
        }
        result = str2;
        loading = false;
        return true;
    }

    synchronized String getResult() {
        return result;
    }

    /**
     * True when a key is set but no non-blank result is stored yet, which also holds again after
     * consume clears the result.
     */
    synchronized boolean needsResult() {
        return !isBlank(key) && isBlank(result);
    }

    synchronized boolean isLoading() {
        return loading;
    }

    synchronized int beginRequest(String str) {
        generation++;
        key = str;
        result = "";
        loading = true;
        return generation;
    }

    private boolean matchesKey(int i, String str) {
        if (i != generation) {
            return false;
        }
        if (key == null) {
            return str == null;
        }
        return key.equals(str);
    }
}

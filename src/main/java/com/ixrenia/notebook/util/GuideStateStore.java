/*
 * Keeps onboarding guide flags in MMKV: two global flags for the long-click guide and, per user
 * id, a home-guide pending flag, a new-note-guide pending flag and a new-note-guide exposed flag,
 * each keyed by a prefix plus the user id. resetGuideState arms the guides for a user, the should
 * and is methods read them, and the clear and mark methods record that a guide was handled. An
 * empty user id makes every per-user method do nothing or return false.
 */
package com.ixrenia.notebook.util;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

public final class GuideStateStore {

    private static final String longClickEnabledKey = "main_page_new_long_click";
    private static final String longClickShownKey = "main_page_new_long_click_has_shown";
    private static final String homeGuidePrefix = "home_guide_pending_";
    private static final String newNoteGuidePrefix = "new_note_guide_pending_";
    private static final String newNoteExposedPrefix = "new_note_guide_exposed_";

    private GuideStateStore() {
    }

    public static void clearHomeGuidePending(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            MMKV.defaultMMKV().encode(homeGuidePrefix + userId, false);
        }
    }

    public static void clearNewNoteGuidePending(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            MMKV.defaultMMKV().encode(newNoteGuidePrefix + userId, false);
        }
    }

    public static boolean shouldSkipLongClickGuide() {
        MMKV mmkv = MMKV.defaultMMKV();
        // The guide is skipped once it was marked shown, or when the enabled key is stored as
        // false; a missing enabled key counts as enabled.
        return mmkv.decodeBool(longClickShownKey, false) || !mmkv.decodeBool(longClickEnabledKey, true);
    }

    public static boolean isNewNoteGuidePending(String userId) {
        return !TextUtils.isEmpty(userId) && MMKV.defaultMMKV().decodeBool(newNoteGuidePrefix + userId, false);
    }

    public static boolean shouldShowHomeGuide(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        // Reading has a side effect: when the long-click guide is skipped, the pending home-guide
        // flag is cleared as well.
        if (shouldSkipLongClickGuide()) {
            clearHomeGuidePending(userId);
            return false;
        }
        return MMKV.defaultMMKV().decodeBool(homeGuidePrefix + userId, false);
    }

    public static boolean markNewNoteGuideExposed(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }

        MMKV mmkv = MMKV.defaultMMKV();
        String key = newNoteExposedPrefix + userId;
        // Test-and-set: returns true only on the first call for a user, until resetGuideState
        // clears the flag.
        if (mmkv.decodeBool(key, false)) {
            return false;
        }

        mmkv.encode(key, true);
        return true;
    }

    private static void setNewNoteGuidePending(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            MMKV.defaultMMKV().encode(newNoteGuidePrefix + userId, true);
        }
    }

    public static void setHomeGuidePending(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            MMKV.defaultMMKV().encode(homeGuidePrefix + userId, true);
        }
    }

    public static void markLongClickGuideShown() {
        MMKV.defaultMMKV().encode(longClickShownKey, true);
    }

    public static void resetGuideState(String userId) {
        boolean hadPending = isNewNoteGuidePending(userId);
        setNewNoteGuidePending(userId);
        // The exposed flag is reset only when the new-note guide was not already pending, so a
        // reset while it is still pending keeps the earlier exposure.
        if (!hadPending && !TextUtils.isEmpty(userId)) {
            MMKV.defaultMMKV().encode(newNoteExposedPrefix + userId, false);
        }
        // The home guide is armed only while the long-click guide is still to be shown.
        if (shouldSkipLongClickGuide()) {
            clearHomeGuidePending(userId);
        } else {
            setHomeGuidePending(userId);
        }
    }
}

/*
 * Stores app settings as key-value pairs in the default MMKV instance, with one setter and one
 * getter per key behind a lazily created singleton. Each getter passes its own default, so a key
 * never written reads as that default. The hourly chime methods wrap each access in a null check
 * and a RuntimeException catch that logs and falls back to a fixed value, while the other settings
 * call MMKV directly. The first chime prompt moves through the three state constants, first
 * through claimFirstPrompt and then through confirmFirstPrompt, and each write happens only from
 * the expected prior state.
 */
package com.ixrenia.notebook.util;

import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.model.InnerController;
import com.ixrenia.pluto.util.LogUtils;
import com.tencent.mmkv.MMKV;

public class CommonSettingManager {
    /**
     * These values are stored under the first-prompt key. Within this class the state only moves
     * from NONE to PENDING in claimFirstPrompt and from PENDING to DONE in confirmFirstPrompt, and
     * never goes back.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_PENDING = 1;
    public static final int STATE_DONE = 2;
    private static final String KEY_HOURLY_CHIME_ENABLED = "is_open_hourly_chime";
    private static final String KEY_FIRST_PROMPT_STATE = "hourly_chime_first_prompt_state";
    private static final String KEY_LAST_PLAYED_HOUR = "last_played_chime_hour";
    private static final String KEY_LAST_SLOT_ID = "hourly_chime_last_slot_id";
    private static final String KEY_HOME_READY = "hourly_chime_home_ready";

    /**
     * The shared instance is created on the first getInstance call. The class holds no other
     * fields, so every caller works against the same MMKV store.
     */
    private static CommonSettingManager manager;

    private CommonSettingManager() {

    }

    public static CommonSettingManager getInstance() {
        if (CommonSettingManager.manager == null) {
            CommonSettingManager.manager = new CommonSettingManager();
        }
        return CommonSettingManager.manager;
    }

    public boolean setDefaultEditPage(boolean state) {
        // Returns MMKV's encode result, so false means the value was not written.
        return MMKV.defaultMMKV().encode("default_edit_page", state);
    }

    public void setShowFunction(boolean showFunction) {
        MMKV.defaultMMKV().encode("show_function", showFunction);
    }

    public boolean isDefaultEditPage() {
        return MMKV.defaultMMKV().decodeBool("default_edit_page", false);
    }

    public boolean isShowFunction() {
        return MMKV.defaultMMKV().decodeBool("show_function", true);
    }

    public boolean setPasswordEnabled(boolean enabled) {
        return MMKV.defaultMMKV().encode("is_setting_password", enabled);
    }

    /**
     * A missing default instance or a runtime failure is logged and then ignored, so the caller
     * gets no signal that the flag was not saved.
     */
    public void setHourlyChimeHomeReady(boolean ready) {
        try {
            MMKV mmkv = MMKV.defaultMMKV();
            if (mmkv != null) {
                mmkv.encode(KEY_HOME_READY, ready);
            }
        } catch (RuntimeException e) {
            LogUtils.error("CommonSettingManager", "保存报时首页准备状态失败: " + e);
        }
    }

    public void setLastPlayedChimeHour(int hour) {
        try {
            MMKV mmkv = MMKV.defaultMMKV();
            if (mmkv != null) {
                mmkv.encode(KEY_LAST_PLAYED_HOUR, hour);
            }
        } catch (RuntimeException e) {
            LogUtils.error("CommonSettingManager", "保存上次报时时间失败: " + e);
        }
    }

    public void setLastChimeSlotId(String slotId) {
        try {
            MMKV mmkv = MMKV.defaultMMKV();
            if (mmkv != null) {
                // A null slot id is written as an empty string, which matches the "" that
                // getLastChimeSlotId returns when nothing is stored.
                mmkv.encode(KEY_LAST_SLOT_ID, slotId == null ? "" : slotId);
            }
        } catch (RuntimeException e) {
            LogUtils.error("CommonSettingManager", "保存上次报时槽位失败: " + e);
        }
    }

    public void setSettingPassword(String password) {
        MMKV.defaultMMKV().encode("setting_password", password);
    }

    public void setMusicHomeEntered(boolean entered) {
        MMKV.defaultMMKV().encode("music_home_entered", entered);
    }

    public boolean setCalendarBackfillEnabled(boolean enabled) {
        return MMKV.defaultMMKV().encode("calendar_backfill_enabled", enabled);
    }

    public boolean setCategoryAddNoteEnabled(boolean enabled) {
        return MMKV.defaultMMKV().encode("category_add_note_enabled", enabled);
    }

    public void setBackgroundMusicOpen(boolean b) {
        MMKV.defaultMMKV().encode("is_open_background_music", b);
    }

    public void setHourlyChimeEnabled(boolean enabled) {
        try {
            MMKV mmkv = MMKV.defaultMMKV();
            if (mmkv != null) {
                mmkv.encode(KEY_HOURLY_CHIME_ENABLED, enabled);
            }
        } catch (RuntimeException e) {
            LogUtils.error("CommonSettingManager", "保存整点报时开关失败: " + e);
        }
    }

    public void setNightOpen(boolean b) {
        MMKV.defaultMMKV().encode("is_open_night", b);
    }

    public void setPushOpen(boolean b) {
        MMKV.defaultMMKV().encode("is_open_push", b);
    }

    public void setSearchOpen(boolean b) {
        MMKV.defaultMMKV().encode("is_open_search", b);
    }

    public void setWordCountOpen(boolean b) {
        MMKV.defaultMMKV().encode("is_open_word_count", b);
    }

    public void setScareMinEnabled(boolean b) {
        MMKV.defaultMMKV().encode("isScareMin", b);
    }

    public void setScrollToBottom(boolean b) {
        MMKV.defaultMMKV().encode("is_scroll_to_bottom", b);
    }

    public void setHomeFishShown(boolean isShow) {
        MMKV.defaultMMKV().encode("is_show_home_fish", isShow);
    }

    public int getFirstPromptState() {
        try {
            MMKV mmkv = MMKV.defaultMMKV();
            if (mmkv != null) {
                // Returns STATE_NONE for a key never written and, through the fallback below, for
                // a missing instance or a failed read. A failed read therefore looks the same as a
                // prompt that was never shown.
                return mmkv.decodeInt(KEY_FIRST_PROMPT_STATE, STATE_NONE);
            }
        } catch (RuntimeException e) {
            LogUtils.error("CommonSettingManager", "读取首次报时弹窗状态失败: " + e);
        }
        return STATE_NONE;
    }

    public int getLastPlayedChimeHour() {
        try {
            MMKV mmkv = MMKV.defaultMMKV();
            // -1 means no hour is recorded. It is returned when the key is unset, when the
            // instance is missing, or when the read throws.
            return mmkv != null ? mmkv.decodeInt(KEY_LAST_PLAYED_HOUR, -1) : -1;
        } catch (RuntimeException e) {
            LogUtils.error("CommonSettingManager", "读取上次报时时间失败: " + e);
            return -1;
        }
    }

    public String getLastChimeSlotId() {
        try {
            MMKV mmkv = MMKV.defaultMMKV();
            return mmkv != null ? mmkv.decodeString(KEY_LAST_SLOT_ID, "") : "";
        } catch (RuntimeException e) {
            LogUtils.error("CommonSettingManager", "读取上次报时槽位失败: " + e);
            return "";
        }
    }

    public boolean isHourlyChimeHomeReady() {
        try {
            MMKV mmkv = MMKV.defaultMMKV();
            if (mmkv == null) {
                // A missing instance reports ready, and so does a read failure below.
                return true;
            }
            // With no stored value, the result is the negation of jelly_fish_show, which itself
            // defaults to true. If neither key was written this returns false, and if
            // jelly_fish_show was saved as false it returns true.
            return mmkv.decodeBool(KEY_HOME_READY, !mmkv.decodeBool("jelly_fish_show", true));
        } catch (RuntimeException e) {
            LogUtils.error("CommonSettingManager", "读取报时首页准备状态失败: " + e);
            return true;
        }
    }

    public String getSettingPassword() {
        return MMKV.defaultMMKV().decodeString("setting_password", "");
    }

    public boolean isCalendarBackfillEnabled() {
        return MMKV.defaultMMKV().decodeBool("calendar_backfill_enabled", false);
    }

    public boolean isCategoryAddNoteEnabled() {
        return MMKV.defaultMMKV().decodeBool("category_add_note_enabled", false);
    }

    public boolean isMusicHomeEntered() {
        return MMKV.defaultMMKV().decodeBool("music_home_entered", false);
    }

    public boolean isBackgroundMusicOpen() {
        return MMKV.defaultMMKV().decodeBool("is_open_background_music", true);
    }

    public boolean isHourlyChimeEnabled() {
        try {
            MMKV mmkv = MMKV.defaultMMKV();
            return mmkv != null && mmkv.decodeBool(KEY_HOURLY_CHIME_ENABLED, false);
        } catch (RuntimeException e) {
            LogUtils.error("CommonSettingManager", "读取整点报时开关失败: " + e);
            return false;
        }
    }

    public boolean isNightOpen() {
        return MMKV.defaultMMKV().decodeBool("is_open_night", false);
    }

    public boolean isPushOpen() {
        return MMKV.defaultMMKV().decodeBool("is_open_push", true);
    }

    public boolean isSearchOpen() {
        return MMKV.defaultMMKV().decodeBool("is_open_search", false);
    }

    public boolean isWordCountOpen() {
        return MMKV.defaultMMKV().decodeBool("is_open_word_count", false);
    }

    public boolean isScareMinEnabled() {
        return MMKV.defaultMMKV().decodeBool("isScareMin", false);
    }

    public boolean isScrollToBottom() {
        return MMKV.defaultMMKV().decodeBool("is_scroll_to_bottom", true);
    }

    public boolean isPasswordEnabled() {
        return MMKV.defaultMMKV().decodeBool("is_setting_password", false);
    }

    public boolean shouldShowComment() {
        long creationTime = MMKV.defaultMMKV().decodeLong("comment", 0L);
        long nowTime = System.currentTimeMillis();
        // Counts whole minutes since the stored timestamp. With nothing stored the timestamp is 0,
        // so the gap is measured from the epoch and is very large.
        int diff = (int) ((nowTime - creationTime) / (60 * 1000));// 距上次记录的分钟数
        InnerController innerController = GlobalState.innerController;
        // The comment is shown only when the global controller exists, its showComment equals 1,
        // and the elapsed minutes reach showCommentGap / 60 under integer division. For example, a
        // gap of 3600 gives a threshold of 60: at 59 minutes this returns false, and at 60 it
        // returns true and resets the stored time to now.
        if (innerController != null
                && innerController.showComment == 1
                && diff >= innerController.showCommentGap / 60) {
            MMKV.defaultMMKV().encode("comment", nowTime);
            return true;
        } else {
            return false;
        }
    }

    public boolean isHomeFishShown() {
        return MMKV.defaultMMKV().decodeBool("is_show_home_fish", true);
    }

    /**
     * Synchronized so that the state check and the write happen as one step on the shared
     * instance, letting only one caller move the state from NONE to PENDING. Returns true only
     * when that write succeeds. It returns false if the state is already PENDING or DONE, or if
     * the save fails.
     */
    public synchronized boolean claimFirstPrompt() {
        int state = getFirstPromptState();
        if (state != STATE_NONE) {
            return false;
        }
        try {
            MMKV mmkv = MMKV.defaultMMKV();
            return mmkv != null && mmkv.encode(KEY_FIRST_PROMPT_STATE, STATE_PENDING);
        } catch (RuntimeException e) {
            LogUtils.error("CommonSettingManager", "保存首次报时待确认状态失败: " + e);
            return false;
        }
    }

    /**
     * Succeeds only from PENDING, so calling it before claimFirstPrompt, or calling it twice,
     * returns false and leaves the state unchanged.
     */
    public synchronized boolean confirmFirstPrompt() {
        int state = getFirstPromptState();
        if (state != STATE_PENDING) {
            return false;
        }
        try {
            MMKV mmkv = MMKV.defaultMMKV();
            return mmkv != null && mmkv.encode(KEY_FIRST_PROMPT_STATE, STATE_DONE);
        } catch (RuntimeException e) {
            LogUtils.error("CommonSettingManager", "保存首次报时已提示状态失败: " + e);
            return false;
        }
    }
}

/*
 * Keeps each home-screen widget's settings in the default MMKV store under keys made by appending
 * the widget id to fixed prefixes: a Gson-serialised WidgetEntry, an instance token and a
 * configured-once flag. saveConfig writes them, removeWidgetData clears all three, and
 * removeConfig drops only the entry, leaving the flag and token. Lookup helpers list live
 * NoteWidgetProvider ids from AppWidgetManager and count an id as configured only when loadConfig
 * accepts its entry. A separate single pin-success record ties one widget id to a user key until
 * takePinSuccessId reads it.
 */
package com.ixrenia.notebook.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.util.UUID;

/**
 * 桌面小部件配置存储。
 */
public final class NoteWidgetStore {
    private static final Gson gson = new Gson();

    /**
     * Stored key names; renaming a prefix leaves values written under the old name unread.
     */
    private static final String configKeyPrefix = "desktop_note_widget_config_";
    private static final String instanceKeyPrefix = "desktop_note_widget_instance_";
    private static final String configuredOncePrefix = "desktop_note_widget_configured_once_";
    /**
     * These two keys are global, so only one pending pin result exists and a newer one overwrites
     * it.
     */
    private static final String pinSuccessIdKey = "desktop_note_widget_pin_success_id";
    private static final String pinSuccessUserKey = "desktop_note_widget_pin_success_user";

    private NoteWidgetStore() {
    }

    /**
     * Id and user key are cleared together so a stale user key cannot pair with a later id.
     */
    private static void clearPinSuccess(MMKV kv) {
        kv.removeValueForKey(pinSuccessIdKey);
        kv.removeValueForKey(pinSuccessUserKey);
    }

    /**
     * 清除指定小部件的配置数据（不删除数据库中的笔记记录）。
     */
    public static void removeConfig(int widgetId) {
        MMKV.defaultMMKV().removeValueForKey(configKey(widgetId));
    }

    /**
     * 清除指定小部件的全部数据：配置、实例 token、已配置标记。
     */
    public static void removeWidgetData(int widgetId) {
        MMKV kv = MMKV.defaultMMKV();
        kv.removeValueForKey(configKey(widgetId));
        kv.removeValueForKey(instanceKey(widgetId));
        kv.removeValueForKey(configuredOnceKey(widgetId));
    }

    public static String randomToken() {
        return UUID.randomUUID().toString();
    }

    /**
     * Entries with an invalid id, empty userId or empty content are dropped silently. The token is
     * written only when noteTag is set, so saving without one keeps the stored token; the
     * configured-once flag is set on every accepted save.
     */
    public static void saveConfig(@Nullable WidgetEntry config) {
        if (config == null || config.widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }
        if (TextUtils.isEmpty(config.userId) || TextUtils.isEmpty(config.content)) {
            return;
        }
        MMKV kv = MMKV.defaultMMKV();
        kv.encode(configKey(config.widgetId), gson.toJson(config));
        if (!TextUtils.isEmpty(config.noteTag)) {
            kv.encode(instanceKey(config.widgetId), config.noteTag);
        }
        kv.encode(configuredOnceKey(config.widgetId), true);
    }

    @Nullable
    public static WidgetEntry loadConfig(int widgetId) {
        MMKV kv = MMKV.defaultMMKV();
        // A missing key yields the empty default and so null.
        String json = kv.decodeString(configKey(widgetId), "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            WidgetEntry value = gson.fromJson(json, WidgetEntry.class);
            // Applies saveConfig's checks again and also rejects an entry whose stored widgetId
            // differs from the one in its key; the catch covers Gson parse errors.
            if (value != null && value.widgetId == widgetId
                    && !TextUtils.isEmpty(value.userId)
                    && !TextUtils.isEmpty(value.content)) {
                return value;
            }
        } catch (RuntimeException ignored) {
            // 配置损坏时，按未配置状态处理。
        }
        return null;
    }

    @Nullable
    public static WidgetEntry ensureInstanceToken(@Nullable WidgetEntry config) {
        if (config == null) {
            return null;
        }
        if (TextUtils.isEmpty(config.noteTag)) {
            config.noteTag = getOrCreateInstanceToken(config.widgetId);
            saveConfig(config);
        }
        return config;
    }

    public static int[] getWidgetIds(@NonNull Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        return manager.getAppWidgetIds(new ComponentName(context, NoteWidgetProvider.class));
    }

    public static boolean hasWidgets(@NonNull Context context) {
        return getWidgetIds(context).length > 0;
    }

    public static boolean hasOtherWidget(@NonNull Context context, int excludeWidgetId) {
        for (int id : getWidgetIds(context)) {
            if (id != excludeWidgetId) {
                return true;
            }
        }
        return false;
    }

    /**
     * First in AppWidgetManager's order, which need not be the smallest id.
     */
    public static int firstWidgetId(@NonNull Context context) {
        int[] ids = getWidgetIds(context);
        return ids.length == 0 ? AppWidgetManager.INVALID_APPWIDGET_ID : ids[0];
    }

    /**
     * INVALID_APPWIDGET_ID doubles as none found yet. Ids 12, 7, 9 with 7 unconfigured give 9.
     */
    public static int minValidWidgetId(@NonNull Context context) {
        int min = AppWidgetManager.INVALID_APPWIDGET_ID;
        for (int id : getWidgetIds(context)) {
            if (loadConfig(id) == null) {
                continue;
            }
            if (min == AppWidgetManager.INVALID_APPWIDGET_ID || id < min) {
                min = id;
            }
        }
        return min;
    }

    public static boolean hasOtherConfiguredWidget(@NonNull Context context, int excludeWidgetId) {
        for (int id : getWidgetIds(context)) {
            if (id != excludeWidgetId && loadConfig(id) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * The flag outlives removeConfig, so this stays true after a widget's entry is dropped, until
     * removeWidgetData clears it.
     */
    public static boolean isConfiguredOnce(int widgetId) {
        return widgetId != AppWidgetManager.INVALID_APPWIDGET_ID
                && MMKV.defaultMMKV().decodeBool(configuredOnceKey(widgetId), false);
    }

    /**
     * Returns the first live widget whose entry's userId equals userKey; entries loadConfig
     * rejects are skipped.
     */
    public static int findWidgetIdByUser(@NonNull Context context, @Nullable String userKey) {
        if (TextUtils.isEmpty(userKey)) {
            return AppWidgetManager.INVALID_APPWIDGET_ID;
        }
        for (int id : getWidgetIds(context)) {
            WidgetEntry config = loadConfig(id);
            if (config != null && userKey.equals(config.userId)) {
                return id;
            }
        }
        return AppWidgetManager.INVALID_APPWIDGET_ID;
    }

    @Nullable
    public static String getOrCreateInstanceToken(int widgetId) {
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return randomToken();
        }
        MMKV kv = MMKV.defaultMMKV();
        String existed = kv.decodeString(instanceKey(widgetId), "");
        if (!TextUtils.isEmpty(existed)) {
            return existed;
        }
        String created = randomToken();
        kv.encode(instanceKey(widgetId), created);
        return created;
    }

    public static void savePinSuccess(int widgetId, @Nullable String userKey) {
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID || TextUtils.isEmpty(userKey)) {
            return;
        }
        MMKV kv = MMKV.defaultMMKV();
        kv.encode(pinSuccessIdKey, widgetId);
        kv.encode(pinSuccessUserKey, userKey);
    }

    /**
     * Read-once: any found record is cleared whether or not the user matches. A null
     * currentUserKey never matches, since savePinSuccess refuses empty keys.
     */
    public static int takePinSuccessId(@Nullable String currentUserKey) {
        MMKV kv = MMKV.defaultMMKV();
        int widgetId = kv.decodeInt(pinSuccessIdKey, AppWidgetManager.INVALID_APPWIDGET_ID);
        String pinUserKey = kv.decodeString(pinSuccessUserKey, "");
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return AppWidgetManager.INVALID_APPWIDGET_ID;
        }
        if (!TextUtils.equals(currentUserKey, pinUserKey)) {
            // 用户不一致时，清除记录并视为无结果。
            clearPinSuccess(kv);
            return AppWidgetManager.INVALID_APPWIDGET_ID;
        }
        clearPinSuccess(kv);
        return widgetId;
    }

    private static String configuredOnceKey(int widgetId) {
        return configuredOncePrefix + widgetId;
    }

    private static String configKey(int widgetId) {
        return configKeyPrefix + widgetId;
    }

    private static String instanceKey(int widgetId) {
        return instanceKeyPrefix + widgetId;
    }
}

/*
 * Records hourly chime usage events (play started, state sync, switch changed) in a queue kept as
 * JSON in MMKV and uploads them head first, one request at a time. Each report method builds a
 * PendingEvent and hands it to recordEvent. recordEvent skips an eventId that is already queued,
 * and state syncs whose state hash was seen within the last day. It then calls retryPending, which
 * peeks at the head, marks it in flight and passes it to sendEvent. resultHandler and
 * onReportFinished remove it on success and chain the next send. The static fields are shared
 * under the class lock, and nothing is built, queued or sent without privacy consent.
 */
package com.ixrenia.notebook.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ixrenia.notebook.logic.ReportHourlyChimeUsageParam;
import com.ixrenia.notebook.model.User;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;
import com.ixrenia.pluto.util.LogUtils;
import com.tencent.mmkv.MMKV;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HourlyChimeUsageReporter {

    private static final String TAG = "HourlyChimeUsageReporter";

    public static final String EVENT_PLAY_STARTED = "play_started";
    public static final String EVENT_STATE_SYNC = "state_sync";
    public static final String EVENT_SWITCH_CHANGED = "switch_changed";

    /**
     * MMKV key holding the queue as a JSON array string; an empty string means an empty queue.
     */
    private static final String PENDING_EVENTS_KEY = "hourly_chime_usage_pending_events";
    /**
     * Time and state hash of the last recorded event, read by isDuplicateStateSync.
     */
    private static final String LAST_SYNC_MS_KEY = "hourly_chime_usage_last_state_sync_ms";
    private static final String LAST_SYNC_HASH_KEY = "hourly_chime_usage_last_state_sync_hash";
    /**
     * One day in milliseconds, 86,400,000; a state sync with an unchanged hash inside this window
     * is skipped.
     */
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;
    private static final int MAX_PENDING_EVENTS = 200;

    /**
     * In-flight bookkeeping, set together in retryPending and cleared together in
     * onReportFinished.
     */
    private static boolean isReporting = false;
    private static String pendingEventId = "";
    private static PendingEvent pendingEvent = null;
    private static Context appContext;

    private HourlyChimeUsageReporter() {
    }

    /**
     * With a slotId, the eventId is fixed per device and slot, so reporting the same slot again is
     * dropped as an already queued id.
     */
    public static void reportPlayStarted(Context context, String slotId, int hour, long plannedTimeMs, String coverReason, boolean isForeground) {
        if (!hasPrivacyConsent()) {
            LogUtils.info(TAG, "用户未同意隐私政策，跳过整点报时播放事件上报");
            return;
        }

        try {
            String foregroundState = isForeground ? "foreground" : "background";
            PendingEvent event = buildEvent(context, EVENT_PLAY_STARTED, slotId, hour, plannedTimeMs, coverReason, foregroundState);
            recordEvent(context, event, false);
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "记录整点报时播放事件失败: " + e);
        }
    }

    /**
     * Uses hour -1 and planned time 0 because a state sync has no slot; it is the only caller that
     * asks recordEvent for the one-day duplicate check.
     */
    public static void reportStateSync(Context context, String coverReason, boolean isForeground) {
        if (!hasPrivacyConsent()) {
            LogUtils.info(TAG, "用户未同意隐私政策，跳过整点报时状态同步上报");
            return;
        }

        try {
            String foregroundState = isForeground ? "foreground" : "background";
            PendingEvent event = buildEvent(context, EVENT_STATE_SYNC, "", -1, 0L, coverReason, foregroundState);
            recordEvent(context, event, true);
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "记录整点报时状态同步事件失败: " + e);
        }
    }

    public static void reportSwitchChanged(Context context, boolean isOpenHourlyChime, String coverReason) {
        if (!hasPrivacyConsent()) {
            LogUtils.info(TAG, "用户未同意隐私政策，跳过整点报时开关事件上报");
            return;
        }

        try {
            PendingEvent event = buildEvent(context, EVENT_SWITCH_CHANGED, "", -1, 0L, coverReason, "foreground");
            // buildEvent returns null without a context or consent; recordEvent then ignores the
            // null event.
            if (event != null) {
                // Replaces the setting read in buildEvent with the caller's value; stateHash keeps
                // the value read from settings.
                event.isOpenHourlyChime = isOpenHourlyChime;
            }
            recordEvent(context, event, false);
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "记录整点报时开关事件失败: " + e);
        }
    }

    public static void retryPending(Context context) {
        if (!hasPrivacyConsent()) {
            LogUtils.info(TAG, "用户未同意隐私政策，跳过整点报时补报");
            return;
        }

        try {
            // Falls back to the given context when it has no application context; only a null
            // context stops here.
            Context applicationContext = getApplicationContext(context);
            if (applicationContext == null) {
                return;
            }

            PendingEvent event;
            synchronized (HourlyChimeUsageReporter.class) {
                if (isReporting) {
                    return;
                }
                appContext = applicationContext;
                // peekPendingEvent may remove unreadable head entries before returning the first
                // valid one.
                event = peekPendingEvent();
                if (event == null) {
                    return;
                }
                // All three fields are set before the lock is released, so a concurrent call
                // returns at the isReporting check.
                isReporting = true;
                pendingEvent = event;
                pendingEventId = event.eventId;
            }

            // Sent outside the lock; if starting the request fails, sendEvent clears the flags
            // itself.
            sendEvent(applicationContext, event);
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "补报整点报时事件失败: " + e);
        }
    }

    /**
     * Any exception while reading consent counts as no consent, so nothing is recorded or sent.
     */
    private static boolean hasPrivacyConsent() {
        try {
            return UserAuthStore.isUserAuthed();
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "读取用户隐私授权状态失败: " + e);
            return false;
        }
    }

    private static Context getApplicationContext(Context context) {
        if (context == null) {
            return null;
        }
        Context applicationContext = context.getApplicationContext();
        return applicationContext != null ? applicationContext : context;
    }

    private static void recordEvent(Context context, PendingEvent event, boolean checkDuplicate) {
        Context applicationContext = getApplicationContext(context);
        if (applicationContext == null || event == null || TextUtils.isEmpty(event.eventId)) {
            return;
        }

        boolean added;
        synchronized (HourlyChimeUsageReporter.class) {
            appContext = applicationContext;
            // The duplicate check and the append share one lock hold, so two state syncs in a row
            // cannot both pass the check.
            if (checkDuplicate && isDuplicateStateSync(event)) {
                return;
            }
            // Returns false when a record with the same eventId is already queued; nothing is then
            // stamped or sent.
            added = appendPendingEvent(event);
            // The last-sync time and hash are stamped for all three event types. So a state sync
            // with the same hash within a day after a switch change or a play is also skipped.
            if (added && shouldRecordEvent(event, checkDuplicate)) {
                saveLastStateSync(event);
            }
        }
        if (added) {
            retryPending(applicationContext);
        }
    }

    private static PendingEvent buildEvent(Context context, String eventType, String slotId, int hour, long plannedTimeMs, String coverReason, String appState) {
        Context applicationContext = getApplicationContext(context);
        if (applicationContext == null) {
            return null;
        }
        // Consent is checked again here because buildEvent is also reached by callers that already
        // checked it.
        if (!hasPrivacyConsent()) {
            return null;
        }

        long eventTime = System.currentTimeMillis();
        String deviceId = nullToEmpty(DeviceUtils.getDeviceId(applicationContext));
        if (TextUtils.isEmpty(deviceId)) {
            // An empty device id becomes a fixed placeholder, so eventIds and state hashes are
            // never built from an empty device part.
            deviceId = "unknown_device";
        }

        PendingEvent event = new PendingEvent();
        event.userId = currentUserId();
        event.deviceId = deviceId;
        event.eventType = nullToEmpty(eventType);
        event.slotId = nullToEmpty(slotId);
        event.hour = hour;
        event.plannedTimeMs = plannedTimeMs;
        event.eventTimeMs = eventTime;
        event.coverReason = nullToEmpty(coverReason);
        event.isOpenHourlyChime = CommonSettingManager.getInstance().isHourlyChimeEnabled();
        event.firstPromptState = CommonSettingManager.getInstance().getFirstPromptState();
        event.appState = nullToEmpty(appState);
        event.channel = nullToEmpty(AppInfoUtils.getChannelName(applicationContext));
        event.versionCode = versionCode(applicationContext);
        event.androidVersion = nullToEmpty(Build.VERSION.RELEASE);
        event.manufacturer = nullToEmpty(Build.MANUFACTURER);
        event.model = nullToEmpty(Build.MODEL);
        // Joins the fields that define the reported state, for example "u1|d1|true|0|c1|120"; any
        // change to one of them makes a new hash and lets a state sync through.
        event.stateHash = event.userId + "|" + event.deviceId + "|" + event.isOpenHourlyChime + "|" + event.firstPromptState + "|" + event.channel + "|" + event.versionCode;

        if (EVENT_PLAY_STARTED.equals(event.eventType) && !TextUtils.isEmpty(event.slotId)) {
            // Play events without a slotId fall through to the time-based id below.
            event.eventId = event.deviceId + "_" + EVENT_PLAY_STARTED + "_" + event.slotId;
        } else {
            // For example "d1_state_sync_12345"; events of the same type in the same millisecond
            // get the same id, and only the first is queued.
            event.eventId = event.deviceId + "_" + event.eventType + "_" + event.eventTimeMs;
        }
        return event;
    }

    private static void sendEvent(Context context, PendingEvent event) {
        try {
            LogUtils.info(TAG, "上报整点报时事件: type=" + event.eventType + ", eventId=" + event.eventId + ", slot=" + event.slotId + ", source=" + event.coverReason);
            new LogicManager(resultHandler, Result.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                    .setParamClass(ReportHourlyChimeUsageParam.class)
                    .setParam("userId", event.userId)
                    .setParam("deviceId", event.deviceId)
                    .setParam("eventId", event.eventId)
                    .setParam("eventType", event.eventType)
                    .setParam("slotId", event.slotId)
                    .setParam("hour", event.hour)
                    .setParam("plannedTimeMs", event.plannedTimeMs)
                    .setParam("eventTimeMs", event.eventTimeMs)
                    .setParam("source", event.coverReason)
                    .setParam("isOpenHourlyChime", event.isOpenHourlyChime ? 1 : 0)
                    .setParam("firstPromptState", event.firstPromptState)
                    .setParam("appState", event.appState)
                    .setParam("channel", event.channel)
                    .setParam("versionCode", event.versionCode)
                    .setParam("androidVersion", event.androidVersion)
                    .setParam("manufacturer", event.manufacturer)
                    .setParam("model", event.model)
                    .execute();
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "发起整点报时事件上报失败: " + e);
            // Treated as a failure: the flags are cleared and the event stays queued for the next
            // trigger.
            onReportFinished(false);
        }
    }

    private static final Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with this what code are handled; any other message is ignored.
            if (msg.what != 10118) {
                return;
            }
            Result result = null;
            try {
                // A wrong type in obj throws ClassCastException, which is logged and leaves result
                // null, so it counts as a failure.
                result = (Result) msg.obj;
            } catch (RuntimeException e) {
                LogUtils.error(TAG, "解析整点报时上报结果失败: " + e);
            }
            onReportFinished(result != null && result.success);
        }
    };

    private static void onReportFinished(boolean success) {
        Context context;
        synchronized (HourlyChimeUsageReporter.class) {
            PendingEvent currentPending = pendingEvent;
            // Removal is by stored id, so events appended during the request stay queued.
            if (success && !TextUtils.isEmpty(pendingEventId)) {
                removePendingEvent(pendingEventId);
            }
            if (!success && currentPending != null) {
                LogUtils.error(TAG, "整点报时事件上报失败，等待下次补报: eventId=" + currentPending.eventId);
            }
            isReporting = false;
            pendingEvent = null;
            pendingEventId = "";
            // appContext is copied inside the lock and used after it, so retryPending is not
            // called while the lock is held.
            context = appContext;
        }
        // Only a success chains the next send; after a failure the head waits for the next report
        // or retryPending call.
        if (success && context != null) {
            retryPending(context);
        }
    }

    private static boolean appendPendingEvent(PendingEvent event) {
        JSONArray events = loadPendingEvents();
        for (int i = 0; i < events.length(); i++) {
            JSONObject item = events.optJSONObject(i);
            // Matching is by eventId only; a second play_started for the same device and slot
            // returns false here.
            if (item != null && event.eventId.equals(item.optString("eventId", ""))) {
                return false;
            }
        }
        events.put(event.toJson());
        // With 200 stored, adding one removes the oldest, leaving 200.
        while (events.length() > MAX_PENDING_EVENTS) {
            events.remove(0);
        }
        savePendingEvents(events);
        return true;
    }

    private static PendingEvent peekPendingEvent() {
        JSONArray events = loadPendingEvents();
        boolean mutated = false;
        while (events.length() > 0) {
            // fromJson rejects a head that is not an object or has an empty eventId or eventType.
            PendingEvent event = PendingEvent.fromJson(events.optJSONObject(0));
            if (event != null) {
                // The queue is saved only if entries were dropped; for example, [bad, bad, good]
                // is saved as [good] and good is returned.
                if (mutated) {
                    savePendingEvents(events);
                }
                return event;
            }
            // Unreadable head entries are removed so they cannot block the queue forever.
            events.remove(0);
            mutated = true;
        }
        if (mutated) {
            savePendingEvents(events);
        }
        return null;
    }

    private static JSONArray loadPendingEvents() {
        MMKV mmkv = MMKV.defaultMMKV();
        if (mmkv == null) {
            return new JSONArray();
        }

        String rawPendingEvents = mmkv.decodeString(PENDING_EVENTS_KEY, "");
        if (TextUtils.isEmpty(rawPendingEvents)) {
            return new JSONArray();
        }

        try {
            return new JSONArray(rawPendingEvents);
        } catch (JSONException e) {
            LogUtils.error(TAG, "读取整点报时待上报队列失败，清空异常数据: " + e);
            // Corrupt stored data is cleared at once, so it is not parsed and logged again on
            // every load.
            mmkv.encode(PENDING_EVENTS_KEY, "");
            return new JSONArray();
        }
    }

    /**
     * Rebuilds the queue without entries that carry this eventId; entries that are not JSON
     * objects are also dropped.
     */
    private static void removePendingEvent(String eventId) {
        JSONArray events = loadPendingEvents();
        JSONArray newEvents = new JSONArray();
        for (int i = 0; i < events.length(); i++) {
            JSONObject item = events.optJSONObject(i);
            if (item != null && !eventId.equals(item.optString("eventId", ""))) {
                newEvents.put(item);
            }
        }
        savePendingEvents(newEvents);
    }

    private static void savePendingEvents(JSONArray events) {
        MMKV mmkv = MMKV.defaultMMKV();
        if (mmkv == null) {
            return;
        }
        // A null array is stored as an empty string, which loadPendingEvents reads as an empty
        // queue.
        mmkv.encode(PENDING_EVENTS_KEY, events == null ? "" : events.toString());
    }

    private static void saveLastStateSync(PendingEvent event) {
        MMKV mmkv = MMKV.defaultMMKV();
        if (mmkv == null || event == null) {
            return;
        }
        // Stores the time of recording, not the event's own eventTimeMs.
        mmkv.encode(LAST_SYNC_MS_KEY, System.currentTimeMillis());
        mmkv.encode(LAST_SYNC_HASH_KEY, event.stateHash);
    }

    /**
     * True for state syncs and for switch changed and play started events, so every event type
     * that reaches this point is stamped.
     */
    private static boolean shouldRecordEvent(PendingEvent event, boolean checkDuplicate) {
        return event != null &&
                (checkDuplicate ||
                        EVENT_SWITCH_CHANGED.equals(event.eventType) ||
                        EVENT_PLAY_STARTED.equals(event.eventType));
    }

    // 一天内状态哈希未变则视为重复同步
    private static boolean isDuplicateStateSync(PendingEvent event) {
        MMKV mmkv = MMKV.defaultMMKV();
        if (mmkv == null || event == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        // Defaults of 0 and an empty hash mean that, with no stamp stored, the first state sync is
        // never a duplicate.
        long lastSyncMs = mmkv.decodeLong(LAST_SYNC_MS_KEY, 0L);
        String lastSyncHash = mmkv.decodeString(LAST_SYNC_HASH_KEY, "");
        // The now - lastSyncMs >= 0 term stops a stamp that lies ahead of the clock from blocking
        // syncs. Example: a stamp at 1,000 and now at 1,000 + DAY_MS gives false, so the sync is
        // sent.
        return event.stateHash.equals(lastSyncHash) && now - lastSyncMs >= 0 && now - lastSyncMs < DAY_MS;
    }

    private static String currentUserId() {
        try {
            User user = HistoryStore.getInstance().getUser();
            // Any lookup failure or missing user gives an empty userId, which is then part of the
            // state hash.
            return user != null ? nullToEmpty(user.userId) : "";
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "获取整点报时上报用户失败: " + e);
            return "";
        }
    }

    private static int versionCode(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // From API 28 the long version code is read and cast to int; any failure gives 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return (int) packageInfo.getLongVersionCode();
            }
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            LogUtils.error(TAG, "获取整点报时上报版本号失败: " + e);
            return 0;
        }
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Mutable record of one queued event; in JSON, coverReason is stored under the key "source" to
     * match the request parameter.
     */
    private static class PendingEvent {
        String userId = "";
        String deviceId = "";
        String eventId = "";
        String eventType = "";
        String slotId = "";
        /**
         * -1 marks events that have no hour slot, such as state sync and switch changed.
         */
        int hour = -1;
        long plannedTimeMs = 0;
        long eventTimeMs = 0;
        String coverReason = "";
        boolean isOpenHourlyChime;
        int firstPromptState;
        String appState = "";
        String channel = "";
        int versionCode;
        String androidVersion = "";
        String manufacturer = "";
        String model = "";
        String stateHash = "";

        /**
         * A serialization error is logged and the partly filled object is still returned and
         * queued.
         */
        JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("userId", userId);
                json.put("deviceId", deviceId);
                json.put("eventId", eventId);
                json.put("eventType", eventType);
                json.put("slotId", slotId);
                json.put("hour", hour);
                json.put("plannedTimeMs", plannedTimeMs);
                json.put("eventTimeMs", eventTimeMs);
                json.put("source", coverReason);
                json.put("isOpenHourlyChime", isOpenHourlyChime);
                json.put("firstPromptState", firstPromptState);
                json.put("appState", appState);
                json.put("channel", channel);
                json.put("versionCode", versionCode);
                json.put("androidVersion", androidVersion);
                json.put("manufacturer", manufacturer);
                json.put("model", model);
                json.put("stateHash", stateHash);
            } catch (JSONException e) {
                LogUtils.error(TAG, "序列化整点报时事件失败: " + e);
            }
            return json;
        }

        /**
         * Missing fields take the same defaults as a new PendingEvent; an empty eventId or
         * eventType returns null so peekPendingEvent drops the entry.
         */
        static PendingEvent fromJson(JSONObject json) {
            if (json == null) {
                return null;
            }
            PendingEvent event = new PendingEvent();
            event.userId = json.optString("userId", "");
            event.deviceId = json.optString("deviceId", "");
            event.eventId = json.optString("eventId", "");
            event.eventType = json.optString("eventType", "");
            event.slotId = json.optString("slotId", "");
            event.hour = json.optInt("hour", -1);
            event.plannedTimeMs = json.optLong("plannedTimeMs", 0);
            event.eventTimeMs = json.optLong("eventTimeMs", 0);
            event.coverReason = json.optString("source", "");
            event.isOpenHourlyChime = json.optBoolean("isOpenHourlyChime", false);
            event.firstPromptState = json.optInt("firstPromptState", 0);
            event.appState = json.optString("appState", "");
            event.channel = json.optString("channel", "");
            event.versionCode = json.optInt("versionCode", 0);
            event.androidVersion = json.optString("androidVersion", "");
            event.manufacturer = json.optString("manufacturer", "");
            event.model = json.optString("model", "");
            event.stateHash = json.optString("stateHash", "");
            if (TextUtils.isEmpty(event.eventId) || TextUtils.isEmpty(event.eventType)) {
                return null;
            }
            return event;
        }
    }
}

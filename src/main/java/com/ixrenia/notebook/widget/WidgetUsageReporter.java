/*
 * Records widget usage events and uploads them one at a time through LogicManager. Public entry
 * points fill in identity, device and widget-state fields, append the event to a JSON queue
 * persisted in MMKV, and call flushPendingEvents, which posts the queue head and marks an upload
 * in flight. The reply arrives on the main-thread handler. Only a successful reply removes that
 * event and triggers the next flush; a failure leaves it at the head for a later flush. Queue
 * edits, the in-flight flag and the stored dedupe keys are guarded by the class lock, and nothing
 * is queued or sent unless a user is authed.
 */
package com.ixrenia.notebook.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ixrenia.notebook.logic.ReportDesktopWidgetUsageParam;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.util.AppInfoUtils;
import com.ixrenia.notebook.util.DeviceUtils;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.UserAuthStore;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;
import com.ixrenia.pluto.util.LogUtils;
import com.tencent.mmkv.MMKV;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WidgetUsageReporter {

    private static final String TAG = "WidgetUsageReporter";
    /**
     * MMKV key holding the queue as a JSON array string, oldest event first.
     */
    private static final String PENDING_EVENTS_KEY = "desktop_widget_usage_pending_events_v1";
    private static final String LAST_STATE_TIME_KEY = "desktop_widget_usage_last_state_time_v1";
    private static final String LAST_STATE_HASH_KEY = "desktop_widget_usage_last_state_hash_v1";
    private static final String VOICE_TERMINALS_KEY = "desktop_widget_usage_voice_terminals_v1";
    /**
     * Cap for both the event queue and the stored voice flowId list; past it, the oldest entries
     * are dropped.
     */
    private static final int MAX_PENDING_EVENTS = 200;
    /**
     * 86,400,000 ms; an identical change-only state sync within this window is not queued again.
     */
    private static final long ONE_DAY_MILLIS = 24L * 60L * 60L * 1000L;

    public static final String EVENT_ADD_REQUEST = "add_request";
    public static final String EVENT_ADD_RESULT = "add_result";
    public static final String EVENT_REMOVE = "remove";
    public static final String EVENT_CONFIG_OPEN = "config_open";
    public static final String EVENT_CONTENT_CHANGE = "content_change";
    public static final String EVENT_NOTE_OPEN = "note_open";
    public static final String EVENT_QUICK_OPEN = "quick_open";
    public static final String EVENT_QUICK_RESULT = "quick_result";
    public static final String EVENT_VOICE_ACTION = "voice_action";
    public static final String EVENT_VOICE_RESULT = "voice_result";
    public static final String EVENT_STATE_SYNC = "state_sync";

    /**
     * Remembered by enqueueEvent and flushPendingEvents so that a reply, which carries no context,
     * can start the next upload.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    /**
     * Because the looper is main, replies and the follow-up flush run on the main thread. Anything
     * other than a Result with success set counts as a failure.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Response of the upload request started in postEvent
            if (msg.what != 10134) {
                return;
            }
            Object obj = msg.obj;
            onReportResult(obj instanceof Result && ((Result) obj).success);
        }
    };
    /**
     * True from the moment an event is posted until its reply or a post failure. While it is set,
     * flushPendingEvents posts nothing, so at most one upload is active.
     */
    private static boolean stateSyncInFlight;
    /**
     * eventId of the upload in flight, so a success removes exactly that entry even if the queue
     * changed in the meantime.
     */
    private static String pendingEventId = "";

    private WidgetUsageReporter() {
    }

    public static ReportEvent newEvent(String eventType) {
        return new ReportEvent(eventType);
    }

    /**
     * Silently ignores a missing context, event or event type. Runtime failures while preparing or
     * queuing are logged and swallowed rather than thrown to the caller.
     */
    public static void report(Context context, ReportEvent event) {
        if (!isReportingEnabled() || context == null || event == null || TextUtils.isEmpty(event.eventType)) {
            return;
        }
        try {
            Context appContext = getAppContext(context);
            prepareEvent(appContext, event);
            enqueueEvent(appContext, event);
        } catch (RuntimeException error) {
            LogUtils.error(TAG, "记录桌面小部件事件失败: " + error);
        }
    }

    /**
     * A null removedEntry leaves user and instance empty, so prepareEvent later fills in the
     * current user. A remainingCount of -2 is reported as 0 with hasWidget false.
     */
    public static void reportSystemDelete(Context context, WidgetEntry removedEntry, int remainingCount) {
        report(context, newEvent(EVENT_REMOVE)
                .setSource("system_delete")
                .setResult("success")
                .setUserId(removedEntry == null ? "" : removedEntry.userId)
                .setWidgetInstanceId(removedEntry == null ? "" : removedEntry.noteTag)
                .setWidgetState(remainingCount > 0, false, Math.max(0, remainingCount)));
    }

    /**
     * Replaces the snapshot's instance id with configuredInstanceId when that is non-empty, and
     * queues a new event even if the state is unchanged.
     */
    public static void reportStateSyncWithInstance(Context context, String reason, String scopedUserId, String configuredInstanceId) {
        reportStateSyncWithFlag(context, reason, scopedUserId, configuredInstanceId, false);
    }

    /**
     * The only variant that skips unchanged states. It is scoped to the current user and only
     * flushes, without queuing, when the same state was queued less than a day ago.
     */
    public static void reportStateSyncOnChange(Context context, String reason) {
        reportStateSyncWithFlag(context, reason, null, null, true);
    }

    /**
     * Same as the instance variant, but keeps the instance id found by the snapshot.
     */
    public static void reportStateSyncPlain(Context context, String reason, String scopedUserId) {
        reportStateSyncWithFlag(context, reason, scopedUserId, null, false);
    }

    private static void reportStateSyncWithFlag(Context context, String reason, String scopedUserId,
                                                String configuredInstanceId, boolean changeOnly) {
        if (!isReportingEnabled() || context == null) {
            return;
        }
        try {
            Context appContext = getAppContext(context);
            // Passing true makes the snapshot call ensureInstanceToken on a matching config that
            // has no noteTag, and set upgradeDiscovery.
            SyncState syncState = buildSnapshot(appContext, scopedUserId, true);
            if (!TextUtils.isEmpty(configuredInstanceId)) {
                syncState.instanceId = configuredInstanceId;
            }
            // An upgrade discovery replaces the caller's reason as the event source.
            String finalReason = syncState.upgradeDiscovery ? "upgrade_discovery" : reason;
            ReportEvent event = newEvent(EVENT_STATE_SYNC)
                    .setSource(finalReason)
                    .setUserId(scopedUserId)
                    .setWidgetInstanceId(syncState.instanceId)
                    .setWidgetState(syncState.hasWidget, syncState.configured, syncState.widgetCount);
            // setWidgetState marked the event prefilled, so prepareEvent keeps these snapshot
            // values and does not take a second snapshot.
            prepareEvent(appContext, event);

            // The hash leaves out time and eventId, so two syncs with the same user, device and
            // widget state produce equal strings.
            String stateHash = event.userId + "|" + event.deviceId + "|" + event.hasWidget + "|"
                    + event.configured + "|" + event.widgetCount + "|" + event.widgetInstanceId;
            synchronized (WidgetUsageReporter.class) {
                MMKV mmkv = MMKV.defaultMMKV();
                long now = System.currentTimeMillis();
                String previousHash = mmkv == null ? "" : mmkv.decodeString(LAST_STATE_HASH_KEY, "");
                // previousTime defaults to 0, so a first sync falls far outside the window and is
                // queued. A same-hash sync 5 h after the last (18,000,000 ms) is below 86,400,000
                // ms and only flushes. A negative difference from a clock set back fails the >= 0
                // test and is queued.
                long previousTime = mmkv == null ? 0L : mmkv.decodeLong(LAST_STATE_TIME_KEY, 0L);
                // Same state already queued within the last day: only flush the queue
                if (changeOnly && stateHash.equals(previousHash) && now - previousTime >= 0L
                        && now - previousTime < ONE_DAY_MILLIS) {
                    flushPendingEvents(appContext);
                    return;
                }
                // The hash and time are stored only when the event really joined the queue, and
                // never without MMKV. Without MMKV, previousHash stays empty, so change-only syncs
                // always queue.
                if (addPendingEvent(event) && mmkv != null) {
                    mmkv.encode(LAST_STATE_HASH_KEY, stateHash);
                    mmkv.encode(LAST_STATE_TIME_KEY, now);
                }
            }
            flushPendingEvents(appContext);
        } catch (RuntimeException error) {
            LogUtils.error(TAG, "同步桌面小部件状态失败: " + error);
        }
    }

    /**
     * Records the final outcome of a voice flow once per flowId among the last 200 recorded.
     * Remembered flowIds persist in MMKV, and a repeat returns before queuing or flushing.
     */
    public static void recordVoiceTerminal(Context context, ReportEvent event) {
        if (!isReportingEnabled() || context == null || event == null
                || TextUtils.isEmpty(event.flowId) || TextUtils.isEmpty(event.eventType)) {
            return;
        }
        try {
            Context appContext = getAppContext(context);
            prepareEvent(appContext, event);
            synchronized (WidgetUsageReporter.class) {
                JSONArray terminals = loadJsonArray(VOICE_TERMINALS_KEY);
                for (int i = 0; i < terminals.length(); i++) {
                    if (event.flowId.equals(terminals.optString(i, ""))) {
                        return;
                    }
                }
                // The flowId is recorded even if addPendingEvent rejects a duplicate eventId.
                addPendingEvent(event);
                terminals.put(event.flowId);
                // Keeps the newest 200 flowIds; a flow evicted here can be recorded again.
                while (terminals.length() > MAX_PENDING_EVENTS) {
                    terminals.remove(0);
                }
                saveJsonArray(VOICE_TERMINALS_KEY, terminals);
            }
            flushPendingEvents(appContext);
        } catch (RuntimeException error) {
            LogUtils.error(TAG, "记录桌面小部件录音终态失败: " + error);
        }
    }

    /**
     * Posts only the queue head and leaves it queued; removal waits for a successful reply in
     * onReportResult.
     */
    public static void flushPendingEvents(Context context) {
        if (!isReportingEnabled() || context == null) {
            return;
        }
        Context appContext = getAppContext(context);
        ReportEvent event;
        synchronized (WidgetUsageReporter.class) {
            // An upload is already running, and only its successful reply resumes flushing.
            if (stateSyncInFlight) {
                return;
            }
            event = pollPendingEvent();
            if (event == null) {
                return;
            }
            // The flag and id are set under the lock before the network call, so a concurrent
            // flush cannot post the same head twice.
            stateSyncInFlight = true;
            pendingEventId = event.eventId;
            WidgetUsageReporter.appContext = appContext;
        }
        // Posted outside the lock, so threads queuing events are not held up by request setup.
        postEvent(appContext, event);
    }

    /**
     * Gate for reporting, state syncs, voice terminals and flushing. An exception from the auth
     * store counts as not authed.
     */
    private static boolean isReportingEnabled() {
        try {
            return UserAuthStore.isUserAuthed();
        } catch (RuntimeException error) {
            return false;
        }
    }

    /**
     * Falls back to the given context when it has no application context.
     */
    private static Context getAppContext(Context context) {
        Context applicationContext = context.getApplicationContext();
        return applicationContext == null ? context : applicationContext;
    }

    /**
     * Also stores the context for onReportResult before the flush that may start an upload.
     */
    private static void enqueueEvent(Context context, ReportEvent event) {
        synchronized (WidgetUsageReporter.class) {
            WidgetUsageReporter.appContext = context;
            addPendingEvent(event);
        }
        flushPendingEvents(context);
    }

    /**
     * Callers hold the class lock, because this is a read-modify-write of the stored queue.
     * Returns false without changes when an event with the same eventId is already queued. Once
     * the queue is over 200, the oldest entries are dropped, which can include the head awaiting a
     * reply.
     */
    private static boolean addPendingEvent(ReportEvent event) {
        JSONArray events = loadPendingEvents();
        for (int i = 0; i < events.length(); i++) {
            JSONObject item = events.optJSONObject(i);
            if (item != null && event.eventId.equals(item.optString("eventId", ""))) {
                return false;
            }
        }
        events.put(event.toJson());
        while (events.length() > MAX_PENDING_EVENTS) {
            events.remove(0);
        }
        savePendingEvents(events);
        return true;
    }

    /**
     * Drops head entries that are not objects or lack eventId or eventType, and saves only when
     * something was dropped. Returns the first valid event without removing it, or null when the
     * queue is empty.
     */
    private static ReportEvent pollPendingEvent() {
        JSONArray events = loadPendingEvents();
        boolean changed = false;
        while (events.length() > 0) {
            ReportEvent event = ReportEvent.fromJson(events.optJSONObject(0));
            if (event != null) {
                if (changed) {
                    savePendingEvents(events);
                }
                return event;
            }
            events.remove(0);
            changed = true;
        }
        if (changed) {
            savePendingEvents(events);
        }
        return null;
    }

    /**
     * On failure the event stays at the head and is not retried until a later call flushes, such
     * as the next report.
     */
    private static void onReportResult(boolean success) {
        Context context;
        synchronized (WidgetUsageReporter.class) {
            // Rewriting the queue without that id also discards any entries that are not JSON
            // objects.
            if (success && !TextUtils.isEmpty(pendingEventId)) {
                removePendingEvent(pendingEventId);
            }
            stateSyncInFlight = false;
            pendingEventId = "";
            context = appContext;
        }
        if (success && context != null) {
            flushPendingEvents(context);
        }
    }

    /**
     * Booleans are sent as 1 or 0, and the reply is delivered to mainHandler for onReportResult.
     */
    private static void postEvent(Context context, ReportEvent event) {
        try {
            new LogicManager(mainHandler, Result.class,
                    LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                    .setParamClass(ReportDesktopWidgetUsageParam.class)
                    .setParam("eventId", event.eventId)
                    .setParam("flowId", event.flowId)
                    .setParam("widgetInstanceId", event.widgetInstanceId)
                    .setParam("userId", event.userId)
                    .setParam("deviceId", event.deviceId)
                    .setParam("eventType", event.eventType)
                    .setParam("source", event.source)
                    .setParam("action", event.action)
                    .setParam("result", event.result)
                    .setParam("reason", event.reason)
                    .setParam("eventTimeMs", event.eventTimeMs)
                    .setParam("hasWidget", event.hasWidget ? 1 : 0)
                    .setParam("configured", event.configured ? 1 : 0)
                    .setParam("widgetCount", event.widgetCount)
                    .setParam("durationSeconds", event.durationSeconds)
                    .setParam("replaceRequested", event.replaceRequested ? 1 : 0)
                    .setParam("replaceSucceeded", event.replaceSucceeded ? 1 : 0)
                    .setParam("appState", event.appState)
                    .setParam("channel", event.channel)
                    .setParam("versionCode", event.versionCode)
                    .setParam("androidVersion", event.androidVersion)
                    .setParam("manufacturer", event.manufacturer)
                    .setParam("model", event.model)
                    .execute();
        } catch (RuntimeException error) {
            LogUtils.error(TAG, "发起桌面小部件事件上报失败: " + error);
            // Clears the in-flight flag; otherwise a failed setup would block every later flush.
            onReportResult(false);
        }
    }

    /**
     * Fills defaults only where fields are empty or non-positive. The device, channel, version and
     * build fields are always overwritten. It then clamps each string to its limit; for example, a
     * 50-character source is cut to its first 40.
     */
    private static void prepareEvent(Context context, ReportEvent event) {
        if (TextUtils.isEmpty(event.eventId)) {
            event.eventId = newEventId();
        }
        if (event.eventTimeMs <= 0L) {
            event.eventTimeMs = System.currentTimeMillis();
        }
        if (TextUtils.isEmpty(event.userId)) {
            event.userId = currentUserId();
        }
        event.deviceId = emptyIfNull(DeviceUtils.getDeviceId(context));
        if (TextUtils.isEmpty(event.deviceId)) {
            event.deviceId = "unknown_device";
        }
        // Without setWidgetState, the widget fields come from a snapshot for the event's user, and
        // the instance id is taken from it only when empty.
        if (!event.prefilled) {
            SyncState syncState = buildSnapshot(context, event.userId, true);
            event.hasWidget = syncState.hasWidget;
            event.configured = syncState.configured;
            event.widgetCount = syncState.widgetCount;
            if (TextUtils.isEmpty(event.widgetInstanceId)) {
                event.widgetInstanceId = syncState.instanceId;
            }
        }
        event.channel = emptyIfNull(AppInfoUtils.getChannelName(context));
        event.versionCode = getVersionCode(context);
        event.androidVersion = emptyIfNull(Build.VERSION.RELEASE);
        event.manufacturer = emptyIfNull(Build.MANUFACTURER);
        event.model = emptyIfNull(Build.MODEL);
        event.eventId = truncate(event.eventId, 160);
        event.flowId = truncate(event.flowId, 64);
        event.widgetInstanceId = truncate(event.widgetInstanceId, 64);
        event.userId = truncate(event.userId, 128);
        event.deviceId = truncate(event.deviceId, 128);
        event.source = truncate(event.source, 40);
        event.action = truncate(event.action, 40);
        event.result = truncate(event.result, 40);
        event.reason = truncate(event.reason, 80);
        event.appState = truncate(event.appState, 32);
        event.channel = truncate(event.channel, 64);
        event.androidVersion = truncate(event.androidVersion, 32);
        event.manufacturer = truncate(event.manufacturer, 64);
        event.model = truncate(event.model, 128);
    }

    /**
     * Counts all widgets, but configured and instanceId come from the first widget whose config
     * matches the user, or any config when no user is known. Until a match, instanceId holds the
     * token getOrCreateInstanceToken gives the first widget. Example: widgets 5 and 9, with only 9
     * configured for the user, give count 2, configured true and 9's noteTag.
     */
    private static SyncState buildSnapshot(Context context, String scopedUserId, boolean prepareLegacy) {
        SyncState state = new SyncState();
        int[] widgetIds = NoteWidgetStore.getWidgetIds(context);
        state.widgetCount = widgetIds == null ? 0 : widgetIds.length;
        state.hasWidget = state.widgetCount > 0;
        String effectiveUserId = TextUtils.isEmpty(scopedUserId) ? currentUserId() : scopedUserId;
        if (widgetIds == null) {
            return state;
        }
        for (int widgetId : widgetIds) {
            if (TextUtils.isEmpty(state.instanceId)) {
                state.instanceId = NoteWidgetStore.getOrCreateInstanceToken(widgetId);
            }
            WidgetEntry entry = NoteWidgetStore.loadConfig(widgetId);
            if (entry == null || (!TextUtils.isEmpty(effectiveUserId) && !TextUtils.equals(effectiveUserId, entry.userId))) {
                continue;
            }
            if (prepareLegacy && TextUtils.isEmpty(entry.noteTag)) {
                NoteWidgetStore.ensureInstanceToken(entry);
                state.upgradeDiscovery = true;
            }
            state.configured = true;
            state.instanceId = emptyIfNull(entry.noteTag);
            break;
        }
        return state;
    }

    private static String currentUserId() {
        try {
            User user = HistoryStore.getInstance().getUser();
            return user == null ? "" : emptyIfNull(user.userId);
        } catch (RuntimeException ignored) {
            return "";
        }
    }

    private static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // On API 28 and later the long version code is cast to int; any lookup failure yields
            // 0.
            return Build.VERSION.SDK_INT >= 28 ? (int) packageInfo.getLongVersionCode() : packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
            return 0;
        }
    }

    public static String newEventId() {
        return UUID.randomUUID().toString();
    }

    /**
     * A name-based UUID of "userId|logId|localId", so equal inputs give the same id and
     * addPendingEvent treats a repeat as a duplicate. Nulls count as empty, so (null, "a", "b")
     * and ("", "a", "b") give the same id.
     */
    public static String buildStableId(String userId, String logId, String localId) {
        String source = emptyIfNull(userId) + "|" + emptyIfNull(logId) + "|" + emptyIfNull(localId);
        return UUID.nameUUIDFromBytes(source.getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static String truncate(String value, int maxLength) {
        String text = emptyIfNull(value);
        return text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    private static JSONArray loadPendingEvents() {
        return loadJsonArray(PENDING_EVENTS_KEY);
    }

    /**
     * A missing MMKV or key yields an empty array. Unparsable stored text is replaced by "[]" so
     * the parse error does not repeat.
     */
    private static JSONArray loadJsonArray(String key) {
        try {
            MMKV mmkv = MMKV.defaultMMKV();
            String raw = mmkv == null ? "[]" : mmkv.decodeString(key, "[]");
            return new JSONArray(raw);
        } catch (JSONException error) {
            MMKV mmkv = MMKV.defaultMMKV();
            if (mmkv != null) {
                mmkv.encode(key, "[]");
            }
            return new JSONArray();
        }
    }

    private static void savePendingEvents(JSONArray events) {
        saveJsonArray(PENDING_EVENTS_KEY, events);
    }

    private static void saveJsonArray(String key, JSONArray array) {
        MMKV mmkv = MMKV.defaultMMKV();
        if (mmkv != null) {
            mmkv.encode(key, array == null ? "[]" : array.toString());
        }
    }

    private static void removePendingEvent(String eventId) {
        JSONArray oldEvents = loadPendingEvents();
        JSONArray newEvents = new JSONArray();
        for (int i = 0; i < oldEvents.length(); i++) {
            JSONObject item = oldEvents.optJSONObject(i);
            if (item != null && !eventId.equals(item.optString("eventId", ""))) {
                newEvents.put(item);
            }
        }
        savePendingEvents(newEvents);
    }

    /**
     * Widget state gathered by buildSnapshot for one user scope.
     */
    private static final class SyncState {
        boolean hasWidget;
        boolean configured;
        boolean upgradeDiscovery;
        int widgetCount;
        String instanceId = "";
    }

    /**
     * Mutable event built with fluent setters. Most setters only replace null with empty or clamp
     * negatives, and prepareEvent fills in the rest just before queuing.
     */
    public static final class ReportEvent {
        final String eventType;
        String eventId = "";
        String flowId = "";
        String widgetInstanceId = "";
        String userId = "";
        String deviceId = "";
        String source = "";
        String action = "";
        String result = "";
        String reason = "";
        long eventTimeMs;
        boolean hasWidget;
        boolean configured;
        int widgetCount;
        int durationSeconds;
        boolean replaceRequested;
        boolean replaceSucceeded;
        /**
         * New events default to foreground, but fromJson gives an empty value when the stored key
         * is missing.
         */
        String appState = "foreground";
        String channel = "";
        int versionCode;
        String androidVersion = "";
        String manufacturer = "";
        String model = "";
        /**
         * When true, prepareEvent keeps the widget state fields instead of taking a snapshot.
         */
        boolean prefilled;

        private ReportEvent(String eventType) {
            this.eventType = eventType;
        }

        /**
         * Returns null unless both eventId and eventType are non-empty; absent fields take empty
         * or zero defaults.
         */
        static ReportEvent fromJson(JSONObject item) {
            if (item == null || TextUtils.isEmpty(item.optString("eventId", ""))
                    || TextUtils.isEmpty(item.optString("eventType", ""))) {
                return null;
            }
            ReportEvent event = new ReportEvent(item.optString("eventType", ""));
            event.eventId = item.optString("eventId", "");
            event.flowId = item.optString("flowId", "");
            event.widgetInstanceId = item.optString("widgetInstanceId", "");
            event.userId = item.optString("userId", "");
            event.deviceId = item.optString("deviceId", "");
            event.source = item.optString("source", "");
            event.action = item.optString("action", "");
            event.result = item.optString("result", "");
            event.reason = item.optString("reason", "");
            event.eventTimeMs = item.optLong("eventTimeMs", 0L);
            event.hasWidget = item.optBoolean("hasWidget", false);
            event.configured = item.optBoolean("configured", false);
            event.widgetCount = item.optInt("widgetCount", 0);
            event.durationSeconds = item.optInt("durationSeconds", 0);
            event.replaceRequested = item.optBoolean("replaceRequested", false);
            event.replaceSucceeded = item.optBoolean("replaceSucceeded", false);
            event.appState = item.optString("appState", "");
            event.channel = item.optString("channel", "");
            event.versionCode = item.optInt("versionCode", 0);
            event.androidVersion = item.optString("androidVersion", "");
            event.manufacturer = item.optString("manufacturer", "");
            event.model = item.optString("model", "");
            event.prefilled = true;
            return event;
        }

        /**
         * Writes every uploaded field under the key names fromJson reads, so an event survives the
         * round trip through the stored queue; prefilled is not stored.
         */
        JSONObject toJson() {
            JSONObject item = new JSONObject();
            try {
                item.put("eventId", eventId);
                item.put("flowId", flowId);
                item.put("widgetInstanceId", widgetInstanceId);
                item.put("userId", userId);
                item.put("deviceId", deviceId);
                item.put("eventType", eventType);
                item.put("source", source);
                item.put("action", action);
                item.put("result", result);
                item.put("reason", reason);
                item.put("eventTimeMs", eventTimeMs);
                item.put("hasWidget", hasWidget);
                item.put("configured", configured);
                item.put("widgetCount", widgetCount);
                item.put("durationSeconds", durationSeconds);
                item.put("replaceRequested", replaceRequested);
                item.put("replaceSucceeded", replaceSucceeded);
                item.put("appState", appState);
                item.put("channel", channel);
                item.put("versionCode", versionCode);
                item.put("androidVersion", androidVersion);
                item.put("manufacturer", manufacturer);
                item.put("model", model);
            } catch (JSONException ignored) {
            }
            return item;
        }

        public ReportEvent setEventId(String value) {
            this.eventId = emptyIfNull(value);
            return this;
        }

        public ReportEvent setFlowId(String value) {
            this.flowId = emptyIfNull(value);
            return this;
        }

        public ReportEvent setUserId(String value) {
            this.userId = emptyIfNull(value);
            return this;
        }

        public ReportEvent setSource(String value) {
            this.source = emptyIfNull(value);
            return this;
        }

        public ReportEvent setAction(String value) {
            this.action = emptyIfNull(value);
            return this;
        }

        public ReportEvent setResult(String value) {
            this.result = emptyIfNull(value);
            return this;
        }

        public ReportEvent setReason(String value) {
            this.reason = emptyIfNull(value);
            return this;
        }

        public ReportEvent setWidgetInstanceId(String value) {
            this.widgetInstanceId = emptyIfNull(value);
            return this;
        }

        /**
         * Negative counts become 0, and the event is marked prefilled so prepareEvent does not
         * overwrite these values.
         */
        public ReportEvent setWidgetState(boolean hasWidget, boolean configured, int widgetCount) {
            this.hasWidget = hasWidget;
            this.configured = configured;
            this.widgetCount = Math.max(0, widgetCount);
            this.prefilled = true;
            return this;
        }

        public ReportEvent setDurationSeconds(int durationSeconds) {
            this.durationSeconds = Math.max(0, durationSeconds);
            return this;
        }

        public ReportEvent setAppState(String value) {
            this.appState = emptyIfNull(value);
            return this;
        }

        public ReportEvent setReplaceFlags(boolean requested, boolean succeeded) {
            this.replaceRequested = requested;
            this.replaceSucceeded = succeeded;
            return this;
        }

    }
}

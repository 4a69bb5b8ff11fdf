/*
 * Turns continue-reading events into JSON records and appends them to a queue stored as one JSON
 * array string in MMKV. The queue is sent from its head one request at a time through
 * LogicManager. The static isReporting and pendingEventId fields, guarded by the class lock, allow
 * at most one request in flight. On success, resultHandler removes the sent record and starts the
 * next send. On failure the record stays at the head until a later trackEvent or retryPending
 * call.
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

import com.ixrenia.notebook.logic.ReportContinueReadParam;
import com.ixrenia.notebook.model.User;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;
import com.tencent.mmkv.MMKV;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继续阅读推荐事件上报 + 本地队列补报。不要持有 Activity，避免泄漏。
 */
public final class ContinueReadReporter {

    /**
     * Event type values written into each record; only the first three require a readerBookId in
     * trackEvent.
     */
    public static final String EXPOSURE = "exposure";
    public static final String CLICK = "click";
    public static final String LAUNCH_RESULT = "launch_result";
    public static final String AUDIO_EXPOSURE = "audio_exposure";
    public static final String AUDIO_PLAY_CLICK = "audio_play_click";
    public static final String AUDIO_PAUSE_CLICK = "audio_pause_click";
    public static final String ARTICLE_VIEW = "article_view";

    private static final String PENDING_EVENTS_KEY = "continue_read_pending_events_v1";
    /**
     * Queue cap; when it is exceeded, the oldest records are dropped first.
     */
    private static final int MAX_PENDING_EVENTS = 200;

    /**
     * True from the moment a send starts until the handler or a failed start clears it; it stops
     * retryPending from sending twice.
     */
    private static boolean isReporting = false;
    /**
     * eventId of the record in flight, so a success removes exactly that record even if new
     * records were appended meanwhile.
     */
    private static String pendingEventId = null;

    private ContinueReadReporter() {
    }

    /**
     * Runs on the main looper, so result handling is serialized with other main-thread work; queue
     * state is still changed only under the class lock.
     */
    private static final Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with this what code are handled; any other message is ignored.
            if (msg.what != 10130) {
                return;
            }
            // Success needs a Result whose success flag is set; a null obj or any other type
            // counts as failure.
            boolean success = msg.obj instanceof Result && ((Result) msg.obj).success;
            synchronized (ContinueReadReporter.class) {
                if (success && pendingEventId != null) {
                    removePendingEvent(pendingEventId);
                }
                // Flags are cleared on both outcomes; on failure the record is kept, so a later
                // retryPending sends it again.
                isReporting = false;
                pendingEventId = null;
            }
            // The next record is sent only after a success, so a failing request does not loop at
            // once.
            if (success && appContext != null) {
                retryPending(appContext);
            }
        }
    };

    /**
     * Application context saved by retryPending so the handler can keep draining the queue without
     * a caller's context.
     */
    private static Context appContext;

    public static void trackEvent(Context context, String eventType,
            String pageViewId, String clickId, String articleId,
            String readerBookId, String launchResult) {
        // Events with no context or an empty articleId are dropped without being queued.
        if (context == null || TextUtils.isEmpty(articleId)) {
            return;
        }
        // 未获隐私授权时不入队
        if (!UserAuthStore.isUserAuthed()) {
            return;
        }
        // Exposure, click and launch result events are dropped when readerBookId is empty; the
        // audio and article view types are queued without it.
        if (isTrackedEvent(eventType) && TextUtils.isEmpty(readerBookId)) {
            return;
        }
        try {
            Context appCtx = context.getApplicationContext();
            JSONObject json = new JSONObject();
            // A fresh UUID per record lets removePendingEvent delete only this record after a
            // success.
            json.put("eventId", generateEventId());
            json.put("eventType", eventType);
            // pageViewId is not defaulted: a null value leaves the key out, and optString later
            // yields an empty string.
            json.put("pageViewId", pageViewId);
            json.put("clickId", clickId == null ? "" : clickId);
            json.put("articleId", articleId);
            json.put("readerBookId", readerBookId == null ? "" : readerBookId);
            json.put("launchResult", launchResult == null ? "" : launchResult);
            json.put("eventTimeMs", System.currentTimeMillis());
            User user = HistoryStore.getInstance().getUser();
            json.put("userId", user != null && user.userId != null ? user.userId : "");
            json.put("channel", AppInfoUtils.getChannelName(appCtx));
            json.put("versionCode", versionCode(appCtx));

            // Load, append, trim and save happen under the class lock so concurrent adds and the
            // handler's removals do not overwrite each other.
            synchronized (ContinueReadReporter.class) {
                JSONArray events = loadPendingEvents();
                events.put(json);
                // With 200 records stored, adding one gives 201, and one pass removes index 0, the
                // oldest.
                while (events.length() > MAX_PENDING_EVENTS) {
                    events.remove(0);
                }
                savePendingEvents(events);
            }
            // If a send is already in flight this returns at once, and the new record waits for
            // the success chain.
            retryPending(appCtx);
        } catch (Exception e) {
            // 补报失败不影响主流程
        }
    }

    private static boolean isTrackedEvent(String eventType) {
        return EXPOSURE.equals(eventType) || CLICK.equals(eventType)
                || LAUNCH_RESULT.equals(eventType);
    }

    /**
     * Sends only the head record; it is not removed here, only after the server reports success.
     */
    public static void retryPending(Context context) {
        if (context == null || !UserAuthStore.isUserAuthed()) {
            return;
        }
        JSONObject event;
        synchronized (ContinueReadReporter.class) {
            if (isReporting) {
                return;
            }
            appContext = context.getApplicationContext();
            // optJSONObject returns null for an empty queue or a head that is not an object, and
            // both end the call with nothing sent.
            event = loadPendingEvents().optJSONObject(0);
            if (event == null) {
                return;
            }
            // Set before the lock is released, so a concurrent call sees the send as started.
            isReporting = true;
            pendingEventId = event.optString("eventId");
        }
        try {
            // The request is built outside the lock from the stored JSON; missing fields become
            // empty strings or zero.
            new LogicManager(resultHandler, Result.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                    .setParamClass(ReportContinueReadParam.class)
                    .setParam("eventId", event.optString("eventId"))
                    .setParam("eventType", event.optString("eventType"))
                    .setParam("pageViewId", event.optString("pageViewId"))
                    .setParam("clickId", event.optString("clickId"))
                    .setParam("articleId", event.optString("articleId"))
                    .setParam("readerBookId", event.optString("readerBookId"))
                    .setParam("launchResult", event.optString("launchResult"))
                    .setParam("eventTimeMs", event.optLong("eventTimeMs"))
                    .setParam("userId", event.optString("userId"))
                    .setParam("channel", event.optString("channel"))
                    .setParam("versionCode", event.optInt("versionCode"))
                    .execute();
        } catch (RuntimeException e) {
            // If starting the request throws, the flags are cleared so the queue is not blocked
            // forever; the record stays queued.
            synchronized (ContinueReadReporter.class) {
                isReporting = false;
                pendingEventId = null;
            }
        }
    }

    public static String generateEventId() {
        return UUID.randomUUID().toString();
    }

    private static int versionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // From API 28 the long version code is read and cast to int; a missing package gives
            // 0.
            return Build.VERSION.SDK_INT >= 28 ? (int) info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private static JSONArray loadPendingEvents() {
        try {
            MMKV mmkv = MMKV.defaultMMKV();
            // A missing key reads as an empty array.
            String raw = mmkv == null ? "[]" : mmkv.decodeString(PENDING_EVENTS_KEY, "[]");
            return new JSONArray(raw);
        } catch (JSONException e) {
            // Unparseable data reads as empty, and the next savePendingEvents then overwrites it.
            return new JSONArray();
        }
    }

    private static void savePendingEvents(JSONArray events) {
        MMKV mmkv = MMKV.defaultMMKV();
        if (mmkv != null) {
            mmkv.encode(PENDING_EVENTS_KEY, events.toString());
        }
    }

    /**
     * Rebuilds the queue without every record carrying this eventId; entries that are not JSON
     * objects are also dropped.
     */
    private static void removePendingEvent(String eventId) {
        JSONArray events = loadPendingEvents();
        JSONArray newEvents = new JSONArray();
        for (int i = 0; i < events.length(); i++) {
            JSONObject item = events.optJSONObject(i);
            if (item != null && !eventId.equals(item.optString("eventId"))) {
                newEvents.put(item);
            }
        }
        savePendingEvents(newEvents);
    }
}

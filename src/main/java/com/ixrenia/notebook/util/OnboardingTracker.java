/*
 * Records onboarding analytics as JSON events in a queue stored in MMKV and posts them one at a
 * time as form bodies on a single scheduler thread. Anonymous privacy events carry only a
 * persisted nonce. Other events carry the installation id and are accepted only for cohort
 * installs and within one-day windows after activation or after a new account. flushEvents
 * re-enqueues unsent privacy and activation events, prunes expired ones, and starts drainQueue
 * unless a drain is already running. drainQueue removes the head on success or drop and backs off
 * on retry. Successful privacy and activation sends set persistent flags that stop further
 * enqueueing.
 */
package com.ixrenia.notebook.util;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OnboardingTracker {

    private OnboardingTracker() {
    }

    /**
     * Used as a prefix; the action path is appended directly with no separator added.
     */
    private static final String BASE_URL = com.ixrenia.notebook.logic.BaseParam.DOMAIN_API_PROJECT;
    /**
     * Keys in the default MMKV instance. Renaming one leaves the previously stored value unread.
     */
    private static final String EVENT_QUEUE_KEY = "onboarding_event_queue_v1";
    private static final String INSTALLATION_ID_KEY = "onboarding_installation_id_v1";
    private static final String COHORT_KEY = "onboarding_cohort_v1";
    private static final String ACTIVATED_EVENT_KEY = "onboarding_activated_event_v1";
    private static final String ACTIVATED_EVENT_ID_KEY = "onboarding_activated_event_id_v1";
    private static final String ACTIVATED_TIME_KEY = "onboarding_activated_event_time_v1";
    private static final String NEW_ACCOUNT_TIME_KEY = "onboarding_latest_new_account_time_v1";
    private static final String PRIVACY_SHOW_KEY = "onboarding_privacy_show_v1";
    /**
     * Each nonce key is derived from its sent-flag key, so the show and reject events each keep
     * one stable nonce.
     */
    private static final String PRIVACY_SHOW_NONCE_KEY = PRIVACY_SHOW_KEY + "_nonce";
    private static final String PRIVACY_REJECT_KEY = "onboarding_privacy_reject_v1";
    private static final String PRIVACY_REJECT_NONCE_KEY = PRIVACY_REJECT_KEY + "_nonce";
    public static final String PRIVACY_VERSION = "v1";
    private static final long ONE_DAY_MS = 24L * 60L * 60L * 1000L;
    /**
     * Once the queue reaches this size, trimQueue drops the oldest expirable event before a new
     * one is added.
     */
    private static final int MAX_QUEUE_SIZE = 500;
    /**
     * Backoff starts at 2 s and doubles per retry, capped at MAX_RETRY_DELAY_MS (5 min).
     */
    private static final long BASE_RETRY_DELAY_MS = 2_000L;
    private static final long MAX_RETRY_DELAY_MS = 5L * 60L * 1000L;

    public static final String EVENT_DEVICE_ACTIVATED = "device_activated";
    public static final String EVENT_LOGIN_PAGE_VIEW = "login_page_view";
    public static final String EVENT_REGISTRATION_START = "registration_start";
    public static final String EVENT_REGISTRATION_SUBMIT = "registration_submit";
    public static final String EVENT_REGISTRATION_CLIENT_ERROR = "registration_client_error";
    public static final String EVENT_HOME_ENTER = "home_enter";
    public static final String EVENT_NEW_NOTE_CLICK = "new_note_click";
    public static final String EVENT_EDITOR_ENTER = "editor_enter";
    public static final String EVENT_FIRST_INPUT = "first_input";
    public static final String EVENT_NOTE_SAVE_ATTEMPT = "note_save_attempt";
    public static final String EVENT_NOTE_LOCAL_SAVE_SUCCESS = "note_local_save_success";
    public static final String EVENT_NOTE_SYNC_FAILURE = "note_sync_failure";

    public static final String ERROR_VALIDATION = "VALIDATION_ERROR";
    public static final String ERROR_AUTH_CANCEL = "AUTH_CANCEL";
    public static final String ERROR_AUTH_FAILED = "AUTH_FAILED";
    public static final String ERROR_NETWORK = "NETWORK_ERROR";
    public static final String ERROR_SERVER_REJECTED = "SERVER_REJECTED";
    public static final String ERROR_ACCOUNT_EXISTS_LOGIN = "ACCOUNT_EXISTS_LOGIN";
    public static final String ERROR_PASSWORD = "PASSWORD_ERROR";
    public static final String ERROR_UNKNOWN = "UNKNOWN_ERROR";

    /**
     * Guards every load-modify-save of the queue string, because the queue lives in MMKV as one
     * JSON array and not in memory.
     */
    private static final Object QUEUE_LOCK = new Object();
    /**
     * True while a drain is scheduled or running, so at most one drainQueue works on the queue at
     * a time.
     */
    private static final AtomicBoolean flushRunning = new AtomicBoolean(false);
    /**
     * One thread runs both immediate drains and delayed retries, so sends never overlap.
     */
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * trackEventDetails ignores any event type outside this set.
     */
    private static final Set<String> ALL_TRACKED_EVENTS = new HashSet<>(Arrays.asList(
            EVENT_DEVICE_ACTIVATED,
            EVENT_LOGIN_PAGE_VIEW,
            EVENT_REGISTRATION_START,
            EVENT_REGISTRATION_SUBMIT,
            EVENT_REGISTRATION_CLIENT_ERROR,
            EVENT_HOME_ENTER,
            EVENT_NEW_NOTE_CLICK,
            EVENT_EDITOR_ENTER,
            EVENT_FIRST_INPUT,
            EVENT_NOTE_SAVE_ATTEMPT,
            EVENT_NOTE_LOCAL_SAVE_SUCCESS,
            EVENT_NOTE_SYNC_FAILURE
    ));
    /**
     * These events count only within one day after device activation.
     */
    private static final Set<String> LOGIN_TRACKED_EVENTS = new HashSet<>(Arrays.asList(
            EVENT_LOGIN_PAGE_VIEW,
            EVENT_REGISTRATION_START,
            EVENT_REGISTRATION_SUBMIT,
            EVENT_REGISTRATION_CLIENT_ERROR
    ));
    /**
     * These events count within one day after activation or one day after the latest new account,
     * whichever window ends later.
     */
    private static final Set<String> HOME_TRACKED_EVENTS = new HashSet<>(Arrays.asList(
            EVENT_HOME_ENTER,
            EVENT_NEW_NOTE_CLICK,
            EVENT_EDITOR_ENTER,
            EVENT_FIRST_INPUT,
            EVENT_NOTE_SAVE_ATTEMPT,
            EVENT_NOTE_LOCAL_SAVE_SUCCESS,
            EVENT_NOTE_SYNC_FAILURE
    ));
    /**
     * No cookies, no redirects and no built-in connection retry; retries are handled only by the
     * queue's own backoff.
     */
    private static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .cookieJar(okhttp3.CookieJar.NO_COOKIES)
            .followRedirects(false)
            .followSslRedirects(false)
            .retryOnConnectionFailure(false)
            .build();

    /**
     * SUCCESS and DROP both remove the event; only SUCCESS can set the sent flags. RETRY leaves
     * the event at the head and schedules backoff.
     */
    private enum SendResult {
        SUCCESS,
        RETRY,
        DROP
    }

    public static void reportPrivacyShow(Context context) {
        // If the show event was already confirmed sent, this only triggers a flush; otherwise it
        // queues the event under its persisted nonce.
        enqueuePrivacyEvent(
                context,
                "privacy_show",
                PRIVACY_SHOW_KEY,
                PRIVACY_SHOW_NONCE_KEY
        );
    }

    public static void trackPrivacyReject(Context context) {
        enqueuePrivacyEvent(
                context,
                "privacy_reject",
                PRIVACY_REJECT_KEY,
                PRIVACY_REJECT_NONCE_KEY
        );
    }

    static okhttp3.FormBody buildEventPayload(String eventId,
                                         String installationId,
                                         String eventType,
                                         long eventTimeMs,
                                         String loginType,
                                         String resultCode,
                                         String privacyVersion,
                                         String channel,
                                         int versionCode) {
        // Null strings become empty and negative numbers become 0, so every field is always
        // present in the form.
        okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder()
                .add("eventType", nullToEmpty(eventType))
                .add("privacyVersion", nullToEmpty(privacyVersion))
                .add("channel", nullToEmpty(channel))
                .add("versionCode", String.valueOf(Math.max(0, versionCode)));
        builder.add("eventId", nullToEmpty(eventId))
                .add("installationId", nullToEmpty(installationId))
                .add("eventTimeMs", String.valueOf(Math.max(0L, eventTimeMs)))
                .add("loginType", nullToEmpty(loginType))
                .add("resultCode", nullToEmpty(resultCode));
        return builder.build();
    }

    static okhttp3.FormBody buildAnonymousPayload(String eventNonce,
                                             String eventType,
                                             String privacyVersion,
                                             String channel,
                                             int versionCode) {
        // Carries no installation id or event time, only the nonce used to deduplicate.
        return new okhttp3.FormBody.Builder()
                .add("eventType", nullToEmpty(eventType))
                .add("privacyVersion", nullToEmpty(privacyVersion))
                .add("channel", nullToEmpty(channel))
                .add("versionCode", String.valueOf(Math.max(0, versionCode)))
                .add("eventNonce", nullToEmpty(eventNonce))
                .build();
    }

    public static String ensureInstallationId(Context context) {
        // The UUID is created once and then reused. Every call marks this install as part of the
        // cohort, which getCohortInstallationId requires before it returns a non-empty id.
        MMKV kv = MMKV.defaultMMKV();
        String value = kv.decodeString(INSTALLATION_ID_KEY, "");
        if (value == null || value.isEmpty()) {
            value = UUID.randomUUID().toString();
            kv.encode(INSTALLATION_ID_KEY, value);
        }
        kv.encode(COHORT_KEY, true);
        // The activation time is recorded on the first call only; it anchors the login window in
        // deadlineFor.
        if (kv.decodeLong(ACTIVATED_TIME_KEY, 0L) <= 0L) {
            kv.encode(ACTIVATED_TIME_KEY, System.currentTimeMillis());
        }
        // Activation keeps being enqueued until a send succeeds and sets ACTIVATED_EVENT_KEY.
        if (!kv.decodeBool(ACTIVATED_EVENT_KEY, false)) {
            enqueueDeviceActivated(context, true);
        }
        return value;
    }

    public static void markNewAccount() {
        // Only cohort installs record a new-account time. Each call overwrites it, so the home
        // window follows the latest account.
        if (getCohortInstallationId().isEmpty()) {
            return;
        }
        MMKV.defaultMMKV().encode(NEW_ACCOUNT_TIME_KEY, System.currentTimeMillis());
    }

    public static String getCohortInstallationId() {
        if (!MMKV.defaultMMKV().decodeBool(COHORT_KEY, false)) {
            return "";
        }
        String value = MMKV.defaultMMKV().decodeString(INSTALLATION_ID_KEY, "");
        return value == null ? "" : value;
    }

    public static void trackEvent(Context context, String eventType) {
        trackEventDetails(context, eventType, "", "");
    }

    public static void trackEventDetails(Context context, String eventType, String loginType, String resultCode) {
        // The order of checks is type, then cohort, then time window; failing any of them drops
        // the event silently.
        if (!ALL_TRACKED_EVENTS.contains(eventType)) {
            return;
        }

        String installationId = getCohortInstallationId();
        if (installationId.isEmpty()) {
            return;
        }

        long eventTimeMs = System.currentTimeMillis();
        long trackingDeadlineMs = computeTrackingDeadline(eventType, eventTimeMs);
        // A deadline of 0 means the event falls outside every window; for example, a login event
        // 25 h after activation is discarded.
        if (trackingDeadlineMs <= 0L) {
            return;
        }

        try {
            JSONObject event = buildBaseEvent(context);
            event.put("kind", "event");
            // Each call gets a fresh eventId, so repeated calls queue separate events;
            // deduplication in enqueueEvent only matches equal ids.
            event.put("eventId", UUID.randomUUID().toString());
            event.put("installationId", installationId);
            event.put("eventType", eventType);
            event.put("eventTimeMs", eventTimeMs);
            event.put("trackingDeadlineMs", trackingDeadlineMs);
            event.put("loginType", nullToEmpty(loginType));
            event.put("resultCode", nullToEmpty(resultCode));
            enqueueEvent(context, event, true);
        } catch (Exception ignored) {
        }
    }

    /**
     * Enqueues before pruning, so pending privacy and activation events are in the queue before
     * anything is dropped. Pruning runs even when a drain is already active.
     */
    public static void flushEvents(Context context) {
        if (context == null) {
            return;
        }

        Context appContext = context.getApplicationContext();
        enqueuePrivacyEventIfPending(appContext, "privacy_show", PRIVACY_SHOW_KEY, PRIVACY_SHOW_NONCE_KEY);
        enqueuePrivacyEventIfPending(appContext, "privacy_reject", PRIVACY_REJECT_KEY, PRIVACY_REJECT_NONCE_KEY);
        enqueueDeviceActivated(appContext, false);
        pruneExpiredEvents(System.currentTimeMillis());
        // Callers that lose this race return after enqueueing and pruning; the running drain loop
        // picks up their events.
        if (!flushRunning.compareAndSet(false, true)) {
            return;
        }

        scheduler.execute(() -> drainQueue(appContext));
    }

    static long deadlineFor(String eventType,
                            long eventTimeMs,
                            long activatedTimeMs,
                            long latestNewAccountTimeMs) {
        // Activation never expires.
        if (EVENT_DEVICE_ACTIVATED.equals(eventType)) {
            return Long.MAX_VALUE;
        }

        // Example: activated at T and event at T+2h gives T+24h. Event at T+25h gives 0.
        long loginWindowEnd = computeWindowEnd(activatedTimeMs, eventTimeMs);
        if (LOGIN_TRACKED_EVENTS.contains(eventType)) {
            return loginWindowEnd;
        }

        if (HOME_TRACKED_EVENTS.contains(eventType)) {
            // Example: new account at N = T+30h and home event at N+1h: the login window is 0, the
            // home window is N+24h, and the max is N+24h.
            long homeWindowEnd = computeWindowEnd(latestNewAccountTimeMs, eventTimeMs);
            return Math.max(loginWindowEnd, homeWindowEnd);
        }

        // Types outside both sets have no window and get 0.
        return 0L;
    }

    private static JSONObject buildAnonymousEvent(String eventType, String eventNonce) {
        JSONObject event = new JSONObject();
        try {
            event.put("kind", "anonymous");
            event.put("eventNonce", eventNonce);
            event.put("eventType", eventType);
        } catch (Exception ignored) {
        }
        return event;
    }

    private static JSONObject buildBaseEvent(Context context) throws Exception {
        JSONObject event = new JSONObject();
        // Channel and version are taken from the application context; the same fields are merged
        // again in enqueueEvent.
        Context safeContext = context.getApplicationContext();
        event.put("privacyVersion", PRIVACY_VERSION);
        event.put("channel", nullToEmpty(AppInfoUtils.getChannelName(safeContext)));
        event.put("versionCode", AppInfoUtils.getVersionCode(safeContext));
        return event;
    }

    private static boolean enqueueEvent(Context context, JSONObject event, boolean flushNow) {
        if (context == null || event == null) {
            return false;
        }

        try {
            // Base fields overwrite same-named keys on the event, so channel and version reflect
            // the app at enqueue time.
            JSONObject baseEvent = buildBaseEvent(context);
            Iterator<String> keys = baseEvent.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                event.put(key, baseEvent.get(key));
            }
            // queueId is distinct from eventId and is the handle that removeQueuedEvent and
            // scheduleRetry use to find this entry.
            event.put("queueId", UUID.randomUUID().toString());
            synchronized (QUEUE_LOCK) {
                JSONArray queue = loadQueue();
                // The dedupe key is the nonce for anonymous events and the eventId otherwise. An
                // entry matches if either of its id fields equals the key.
                String queuedNonce = event.optString("eventNonce");
                if (queuedNonce.isEmpty()) {
                    queuedNonce = event.optString("eventId");
                }
                if (!queuedNonce.isEmpty()) {
                    for (int i = 0; i < queue.length(); i++) {
                        JSONObject item = queue.optJSONObject(i);
                        if (item == null) {
                            continue;
                        }
                        if (queuedNonce.equals(item.optString("eventNonce"))
                                || queuedNonce.equals(item.optString("eventId"))) {
                            // A duplicate counts as success and is not re-added. flushEvents
                            // re-enters QUEUE_LOCK from this thread, which Java monitors allow.
                            if (flushNow) {
                                flushEvents(context);
                            }
                            return true;
                        }
                    }
                }
                // A null result means the queue is full of events that never expire, so this event
                // is not stored.
                queue = trimQueue(queue);
                if (queue == null) {
                    return false;
                }
                queue.put(event);
                saveQueue(queue);
            }
            // This flush runs outside the lock, so the drain thread can take QUEUE_LOCK.
            if (flushNow) {
                flushEvents(context);
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    private static void enqueueDeviceActivated(Context context, boolean flushNow) {
        if (context == null) {
            return;
        }

        MMKV kv = MMKV.defaultMMKV();
        // Runs only for cohort installs that have not yet had activation confirmed by the server.
        if (!kv.decodeBool(COHORT_KEY, false)
                || kv.decodeBool(ACTIVATED_EVENT_KEY, false)) {
            return;
        }

        String installationId = kv.decodeString(INSTALLATION_ID_KEY, "");
        if (installationId == null || installationId.isEmpty()) {
            return;
        }

        // The id is persisted, so re-enqueueing the same activation deduplicates in the queue, and
        // the server always sees one id.
        String eventId = kv.decodeString(ACTIVATED_EVENT_ID_KEY, "");
        if (eventId == null || eventId.isEmpty()) {
            eventId = UUID.randomUUID().toString();
            kv.encode(ACTIVATED_EVENT_ID_KEY, eventId);
        }

        long eventTimeMs = kv.decodeLong(ACTIVATED_TIME_KEY, 0L);
        if (eventTimeMs <= 0L) {
            eventTimeMs = System.currentTimeMillis();
            kv.encode(ACTIVATED_TIME_KEY, eventTimeMs);
        }

        try {
            JSONObject event = buildBaseEvent(context);
            event.put("kind", "event");
            event.put("eventId", eventId);
            event.put("installationId", installationId);
            event.put("eventType", EVENT_DEVICE_ACTIVATED);
            event.put("eventTimeMs", eventTimeMs);
            event.put("loginType", "");
            event.put("resultCode", "");
            // No trackingDeadlineMs is set; activation counts as unconditional, so prune and trim
            // never remove it.
            enqueueEvent(context, event, flushNow);
        } catch (Exception ignored) {
        }
    }

    private static void enqueuePrivacyEvent(Context context,
                                            String eventType,
                                            String pendingFlagKey,
                                            String eventNonceKey) {
        MMKV kv = MMKV.defaultMMKV();
        // The flag is set only after the server accepts the event, so this call just retries
        // delivery of anything still queued.
        if (kv.decodeBool(pendingFlagKey, false)) {
            flushEvents(context);
            return;
        }
        // The nonce is persisted before the first send, so later calls reuse it and deduplicate.
        String eventNonce = kv.decodeString(eventNonceKey, "");
        if (eventNonce == null || eventNonce.isEmpty()) {
            eventNonce = UUID.randomUUID().toString();
            kv.encode(eventNonceKey, eventNonce);
        }
        enqueueEvent(context, buildAnonymousEvent(eventType, eventNonce), true);
    }

    private static void enqueuePrivacyEventIfPending(Context context,
                                                     String eventType,
                                                     String pendingFlagKey,
                                                     String eventNonceKey) {
        MMKV kv = MMKV.defaultMMKV();
        // Restores an unsent privacy event whose nonce exists, for example after the queue was
        // lost. Deduplication keeps an already-queued copy from doubling.
        if (kv.decodeBool(pendingFlagKey, false)) {
            return;
        }
        String eventNonce = kv.decodeString(eventNonceKey, "");
        if (eventNonce == null || eventNonce.isEmpty()) {
            return;
        }
        enqueueEvent(context, buildAnonymousEvent(eventType, eventNonce), false);
    }

    private static long computeTrackingDeadline(String eventType, long eventTimeMs) {
        MMKV kv = MMKV.defaultMMKV();
        return deadlineFor(
                eventType,
                eventTimeMs,
                kv.decodeLong(ACTIVATED_TIME_KEY, 0L),
                kv.decodeLong(NEW_ACCOUNT_TIME_KEY, 0L)
        );
    }

    // 事件时间落在锚点之后一天内时返回窗口结束时间，否则返回 0
    private static long computeWindowEnd(long anchorTimeMs, long eventTimeMs) {
        // An anchor of 0 means it was never recorded. An event before its anchor falls outside the
        // window.
        if (anchorTimeMs <= 0L || eventTimeMs < anchorTimeMs) {
            return 0L;
        }
        long windowEnd = anchorTimeMs + ONE_DAY_MS;
        // Overflow check: a huge anchor whose sum wraps below it yields 0. The window end is
        // inclusive, so an event at exactly anchor + 1 day still counts.
        if (windowEnd < anchorTimeMs || eventTimeMs > windowEnd) {
            return 0L;
        }
        return windowEnd;
    }

    private static JSONArray loadQueue() {
        try {
            // An unreadable stored string yields an empty array; the next save by a caller then
            // replaces the stored queue.
            String rawQueue = MMKV.defaultMMKV().decodeString(EVENT_QUEUE_KEY, "[]");
            return new JSONArray(rawQueue);
        } catch (Exception ignored) {
            return new JSONArray();
        }
    }

    private static void saveQueue(JSONArray queue) {
        MMKV.defaultMMKV().encode(EVENT_QUEUE_KEY, queue.toString());
    }

    // 队列满时逐个移除最早的可过期事件；若只剩必发事件则返回 null
    private static JSONArray trimQueue(JSONArray queue) {
        // Each pass removes the first non-null item that can expire and drops null entries. The
        // loop stops below MAX_QUEUE_SIZE, so the put that follows leaves at most 500 entries.
        while (queue.length() >= MAX_QUEUE_SIZE) {
            JSONArray trimmed = new JSONArray();
            boolean removed = false;
            for (int i = 0; i < queue.length(); i++) {
                JSONObject item = queue.optJSONObject(i);
                if (!removed && item != null && !isUnconditionalEvent(item)) {
                    removed = true;
                    continue;
                }
                if (item != null) {
                    trimmed.put(item);
                }
            }
            // No removable item was found, so every entry is anonymous or activation and must be
            // kept.
            if (!removed) {
                return null;
            }
            queue = trimmed;
        }
        return queue;
    }

    /**
     * Anonymous privacy events and activation are kept regardless of time and are never trimmed.
     */
    private static boolean isUnconditionalEvent(JSONObject event) {
        return "anonymous".equals(event.optString("kind"))
                || EVENT_DEVICE_ACTIVATED.equals(event.optString("eventType"));
    }

    private static void pruneExpiredEvents(long nowMs) {
        synchronized (QUEUE_LOCK) {
            JSONArray queue = loadQueue();
            JSONArray kept = new JSONArray();
            MMKV kv = MMKV.defaultMMKV();
            long activatedTimeMs = kv.decodeLong(ACTIVATED_TIME_KEY, 0L);
            long latestNewAccountTimeMs = kv.decodeLong(NEW_ACCOUNT_TIME_KEY, 0L);
            for (int i = 0; i < queue.length(); i++) {
                JSONObject item = queue.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                if (isUnconditionalEvent(item)) {
                    kept.put(item);
                    continue;
                }
                // Items without a positive stored deadline are rechecked against the current
                // anchors. Entries from trackEventDetails always carry one.
                long trackingDeadlineMs = item.optLong("trackingDeadlineMs", 0L);
                if (trackingDeadlineMs <= 0L) {
                    trackingDeadlineMs = deadlineFor(
                            item.optString("eventType"),
                            item.optLong("eventTimeMs", 0L),
                            activatedTimeMs,
                            latestNewAccountTimeMs
                    );
                }
                // Kept only while now is at or before the deadline. Null entries are dropped on
                // save.
                if (trackingDeadlineMs > 0L && nowMs <= trackingDeadlineMs) {
                    kept.put(item);
                }
            }
            saveQueue(kept);
        }
    }

    /**
     * Returns the head without removing it; removal happens later by queueId, so events enqueued
     * meanwhile are not lost.
     */
    private static JSONObject peekFirstEvent() {
        synchronized (QUEUE_LOCK) {
            JSONArray queue = loadQueue();
            if (queue.length() == 0) {
                return null;
            }
            return queue.optJSONObject(0);
        }
    }

    private static void removeQueuedEvent(String queueId) {
        synchronized (QUEUE_LOCK) {
            JSONArray queue = loadQueue();
            JSONArray updated = new JSONArray();
            for (int i = 0; i < queue.length(); i++) {
                JSONObject item = queue.optJSONObject(i);
                if (item == null || queueId.equals(item.optString("queueId"))) {
                    continue;
                }
                updated.put(item);
            }
            saveQueue(updated);
        }
    }

    // 指数退避；达到 10 次后返回 0，不再自动调度重试
    private static long scheduleRetry(String queueId) {
        // Example: retries 1 to 8 wait 2, 4, 8 … 256 s; retry 9 would wait 512 s and is capped at
        // 300 s. At 10 the count stays at 10, nextAttemptMs is cleared and 0 is returned, so only
        // a later flushEvents sends the event again, immediately.
        synchronized (QUEUE_LOCK) {
            JSONArray queue = loadQueue();
            long delayMs = BASE_RETRY_DELAY_MS;
            for (int i = 0; i < queue.length(); i++) {
                JSONObject item = queue.optJSONObject(i);
                if (item == null || !queueId.equals(item.optString("queueId"))) {
                    continue;
                }
                int retryCount = Math.min(10, item.optInt("retryCount", 0) + 1);
                if (retryCount >= 10) {
                    try {
                        item.put("retryCount", retryCount);
                        item.put("nextAttemptMs", 0L);
                    } catch (Exception ignored) {
                    }
                    saveQueue(queue);
                    return 0L;
                }
                delayMs = Math.min(
                        MAX_RETRY_DELAY_MS,
                        BASE_RETRY_DELAY_MS * (1L << Math.min(10, retryCount - 1))
                );
                try {
                    item.put("retryCount", retryCount);
                    item.put("nextAttemptMs", System.currentTimeMillis() + delayMs);
                } catch (Exception ignored) {
                }
                break;
            }
            // If no item has this queueId, the queue is saved unchanged and the default 2 s is
            // returned.
            saveQueue(queue);
            return delayMs;
        }
    }

    private static void scheduleFlush(Context context, long delayMs) {
        scheduler.schedule(
                () -> retryFlush(context),
                Math.max(250L, delayMs),
                TimeUnit.MILLISECONDS
        );
    }

    private static void retryFlush(Context context) {
        flushEvents(context);
    }

    private static void drainQueue(Context context) {
        // Strict FIFO: an event waiting to retry at the head blocks every later event until its
        // time.
        boolean stoppedEarly = false;
        try {
            while (true) {
                JSONObject event = peekFirstEvent();
                if (event == null) {
                    break;
                }

                // The head is not yet due, so the loop waits by scheduling a flush at its
                // nextAttemptMs.
                long waitMs = event.optLong("nextAttemptMs", 0L) - System.currentTimeMillis();
                if (waitMs > 0L) {
                    scheduleFlush(context, waitMs);
                    stoppedEarly = true;
                    break;
                }

                SendResult result = sendQueuedEvent(event);
                if (result == SendResult.SUCCESS || result == SendResult.DROP) {
                    removeQueuedEvent(event.optString("queueId"));
                } else {
                    long retryDelayMs = scheduleRetry(event.optString("queueId"));
                    // A zero delay means the retry cap was reached; nothing is scheduled and
                    // stoppedEarly still prevents the finally block from re-flushing.
                    if (retryDelayMs > 0L) {
                        scheduleFlush(context, retryDelayMs);
                    }
                    stoppedEarly = true;
                    break;
                }
            }
        } finally {
            // The flag is cleared before the re-check so that the flushEvents call below can start
            // a new drain.
            flushRunning.set(false);
            // 队列已清空或出错时，若期间又有事件入队则再次触发
            if (!stoppedEarly && peekFirstEvent() != null) {
                flushEvents(context);
            }
        }
    }

    static okhttp3.FormBody buildRequestBody(JSONObject event) {
        // Missing privacyVersion falls back to the current constant; a missing versionCode becomes
        // 0.
        if ("anonymous".equals(event.optString("kind"))) {
            return buildAnonymousPayload(
                    event.optString("eventNonce"),
                    event.optString("eventType"),
                    event.optString("privacyVersion", PRIVACY_VERSION),
                    event.optString("channel"),
                    event.optInt("versionCode", 0)
            );
        }

        return buildEventPayload(
                event.optString("eventId"),
                event.optString("installationId"),
                event.optString("eventType"),
                event.optLong("eventTimeMs"),
                event.optString("loginType"),
                event.optString("resultCode"),
                event.optString("privacyVersion", PRIVACY_VERSION),
                event.optString("channel"),
                event.optInt("versionCode", 0)
        );
    }

    private static SendResult sendQueuedEvent(JSONObject event) {
        boolean anonymous = "anonymous".equals(event.optString("kind"));
        okhttp3.FormBody body = buildRequestBody(event);

        // Anonymous and installation-bound events go to different actions on the same base URL.
        String path = anonymous ? "reportAnonymousOnboarding.action" : "reportOnboardingEvent.action";
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(BASE_URL + path)
                .header("User-Agent", "Notebook-Privacy-Metric/1")
                .post(body)
                .build();

        // try-with-resources closes the response, which releases the connection whichever branch
        // returns.
        try (okhttp3.Response response = httpClient.newCall(request).execute()) {
            // Timeout, rate limit and server errors are temporary, so they retry. Any other
            // non-2xx status drops the event.
            if (response.code() == 408 || response.code() == 429 || response.code() >= 500) {
                return SendResult.RETRY;
            }
            if (response.code() < 200 || response.code() >= 300) {
                return SendResult.DROP;
            }
            if (response.body() == null) {
                return SendResult.RETRY;
            }

            JSONObject json = new JSONObject(response.body().string());
            boolean success = json.optBoolean("success", false);
            if (!success) {
                String errorMsg = json.optString("errorMsg");
                // A rejection whose message contains any of these three markers is dropped as
                // permanent; any other rejection retries.
                if (errorMsg.contains("参数")
                        || errorMsg.contains("允许")
                        || errorMsg.contains("POST")) {
                    return SendResult.DROP;
                }
                return SendResult.RETRY;
            }

            // Server acceptance is the only place the sent flags are set, which is what stops
            // privacy and activation events from being enqueued again.
            if (success && anonymous) {
                String eventType = event.optString("eventType");
                if ("privacy_show".equals(eventType)) {
                    MMKV.defaultMMKV().encode(PRIVACY_SHOW_KEY, true);
                } else if ("privacy_reject".equals(eventType)) {
                    MMKV.defaultMMKV().encode(PRIVACY_REJECT_KEY, true);
                }
            } else if (success && EVENT_DEVICE_ACTIVATED.equals(event.optString("eventType"))) {
                MMKV.defaultMMKV().encode(ACTIVATED_EVENT_KEY, true);
            }

            return SendResult.SUCCESS;
        } catch (Exception ignored) {
            // Network failures and unparseable JSON both lead to a retry.
            return SendResult.RETRY;
        }
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}

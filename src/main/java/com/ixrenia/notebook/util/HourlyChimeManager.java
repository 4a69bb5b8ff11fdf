/*
 * Schedules and plays a chime on each whole hour from 6 through 23, and nothing runs unless
 * privacy consent is granted and the hourly-chime switch is on. Each scheduleNextChime call works
 * out the next whole-hour slot, replaces the in-memory single-thread timer, registers a wake-up
 * AlarmManager broadcast for the same slot and preloads that hour's audio. The timer, the alarm,
 * the foreground hook and the time-change hook all pass through the same gate checks. The slot id
 * saved as the last chime when playback starts keeps every later path from replaying that slot.
 * Home-screen hooks may instead queue the current hour on the main thread for 6 seconds, and while
 * that slot is queued no other path plays it. Shared playback state is guarded by the class
 * monitor, and a formal chime is retried at most once within a minute of its planned time.
 */
package com.ixrenia.notebook.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ixrenia.notebook.receiver.HourlyChimeAlarmReceiver;
import com.ixrenia.pluto.util.LogUtils;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 整点报时调度和首次提示统一入口。
 */
public class HourlyChimeManager {
    private static final String TAG = "HourlyChimeManager";

    /**
     * Used both to build the alarm intent and to recognise it in handleAlarm; cancelSystemAlarm
     * must rebuild an intent with this action, the same receiver and package, and the same request
     * code to find the registered alarm.
     */
    public static final String ACTION_ALARM_CHIME = "com.ixrenia.notebook.ACTION_ALARM_CHIME";
    /**
     * Extras carried by the alarm broadcast. When they are missing, handleAlarm reads a planned
     * time of 0, an hour of -1 and a null slot id, and shouldSkipSlot rejects all three.
     */
    public static final String EXTRA_PLANNED_TIME_MS = "planned_time_ms";
    public static final String EXTRA_SLOT_ID = "slot_id";
    public static final String EXTRA_HOUR = "hour";
    /**
     * Sent within the package only when claimFirstPrompt returns true at the start of a formal
     * chime.
     */
    public static final String ACTION_FORMAL_CHIME_STARTED = "com.ixrenia.notebook.ACTION_FORMAL_CHIME_STARTED";

    /**
     * Inclusive chime window: hours 6 to 23. nextSlot moves any target past 23 to 06:00 on the
     * next day.
     */
    private static final int MIN_HOUR = 6;
    private static final int MAX_HOUR = 23;
    /**
     * A fixed request code, so each FLAG_UPDATE_CURRENT registration replaces the same
     * PendingIntent instead of adding a second alarm.
     */
    private static final int ALARM_REQUEST_CODE = 1003;
    /**
     * How long after the planned time a slot may still play; it also limits the single retry in
     * playFormalChime.
     */
    private static final long ONE_MINUTE_MS = 60 * 1000L;
    /**
     * Wait before the current hour is chimed once home is usable, also granted as extra tolerance
     * for that play: a slot queued at 10:00:58 passes (58 s ≤ 60 s), fires at 10:01:04 and still
     * passes because 64 s ≤ 60 + 6 s.
     */
    private static final long DELAY_MS = 6000L;

    /**
     * Runs the delayed current-hour runnable on the main thread; clearPendingDelay removes it
     * through removeCallbacks.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Shut down and re-created on every scheduleNextChime call, so only the newest timer stays
     * referenced here.
     */
    private static ScheduledExecutorService scheduler;
    /**
     * Set to true by the foreground and home hooks and set to false only by onAppBackground.
     * Together with homeReady it blocks chimes during a foreground start.
     */
    private static volatile boolean appInForeground;
    /**
     * Only ever set to true, in onHomeReady after consent is confirmed.
     */
    private static volatile boolean homeReady;
    /**
     * The queued delayed runnable and its slot id; an empty id means nothing is queued.
     * isWaitingDelay reads the id to keep other paths off that slot.
     */
    private static Runnable pendingRunnable;

    private static String pendingSlotId = "";
    /**
     * The slot currently handed to the player, empty when idle. formalStarted becomes true once
     * the player reports onStart for that slot. Both are reset on completion, on final failure and
     * by resetPlaybackState.
     */
    private static String playingSlotId = "";
    private static boolean formalStarted;

    /**
     * 隐私协议未同意时不允许加载或播放任何报时相关行为。
     */
    private static boolean hasPrivacyConsent() {
        try {
            return UserAuthStore.isUserAuthed();
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "读取用户隐私授权状态失败: " + e);
            return false;
        }
    }

    public interface CompletionCallback {
        /**
         * 无论报时成功、跳过或失败，最终都必须回调。
         */
        void onComplete();
    }

    /**
     * Wraps the caller's callback so it runs at most once, even though onStart, a final failure, a
     * rejected play and handleAlarm's own exits can each call onComplete. The method is
     * synchronized so calls from different threads still deliver only once.
     */
    private static class OnceCallback implements CompletionCallback {
        private boolean completed;
        private final CompletionCallback callback;

        OnceCallback(CompletionCallback callback) {
            this.callback = callback;
        }

        @Override
        public synchronized void onComplete() {
            if (completed) {
                return;
            }
            completed = true;
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    /**
     * Planned epoch milliseconds at the top of an hour, the hour of day, and the yyyyMMddHH slot
     * id derived from that planned time.
     */
    private static class ChimeSlot {
        final long plannedTimeMs;
        final int hour;
        final String slotId;

        ChimeSlot(long plannedTimeMs, int hour, String slotId) {
            this.plannedTimeMs = plannedTimeMs;
            this.hour = hour;
            this.slotId = slotId;
        }
    }

    /**
     * 首页可用或首次动画完成后统一走这里。
     *
     * 动画完成后只安排下一整点；否则检查当前整点并按需延迟 6 秒报时。
     */
    private static void onHomeReady(final Context context, boolean markReady, String source) {
        // Marks the app as foreground before the consent check, so the flag follows the app even
        // when chimes are blocked.
        appInForeground = true;
        if (!hasPrivacyConsent()) {
            LogUtils.info(TAG, "用户未同意隐私政策，跳过首页整点报时检查");
            return;
        }
        homeReady = true;
        // After the first animation, any queued delayed play is dropped and the current hour is
        // not chimed. Otherwise the current hour is queued for the 6-second delay.
        if (markReady) {
            clearPendingDelay();
            LogUtils.info(TAG, "首页已可用，水母动画完成，跳过当前槽位，仅安排下一整点");
        } else {
            LogUtils.info(TAG, "首页已可用，检查当前整点并按需延迟 6 秒报时: source=" + source);
            scheduleCurrentHourDelayed(context, source);
        }
        // Both branches then arm the next whole-hour slot.
        scheduleNextChime(context);
    }

    /**
     * FLAG_IMMUTABLE only exists from API 23, so older releases get the flags unchanged.
     */
    private static int withImmutableFlag(int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return flags | PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    /**
     * 立即播放当前整点的报时，用于试听。
     */
    public static boolean playTestChime(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "试听报时失败: context 为空");
            return false;
        }
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Outside the window the preview uses hour 6; for example, at 02:30 it plays the 6 o'clock
        // audio.
        int hour = currentHour >= MIN_HOUR && currentHour <= MAX_HOUR ? currentHour : MIN_HOUR;
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        // Stops any playback and drops any queued delayed chime, so the preview never overlaps a
        // formal chime.
        resetPlaybackState();
        // The preview skips the switch, time-window and already-played checks and does not record
        // a last slot, so it never blocks the real chime.
        return HourlyChimePlayer.getInstance().play(appContext, hour, true, "test",
                new HourlyChimePlayer.HourlyChimeCallback() {
                    @Override
                    public void onStart(String source) {
                        LogUtils.info(TAG, "试听报时已开始");
                    }

                    @Override
                    public void onComplete(String source) {
                        LogUtils.info(TAG, "试听报时已完成");
                    }

                    @Override
                    public void onFailed(String source, String reason) {
                        LogUtils.error(TAG, "试听报时失败: " + reason);
                    }
                });
    }

    /**
     * 使用 AlarmManager 兜底安排报时。
     */
    private static void scheduleSystemAlarm(Context context, ChimeSlot slot) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null) {
                LogUtils.error(TAG, "AlarmManager 为空，无法安排系统报时");
                return;
            }
            // An explicit receiver and package with a fixed action. Extras are ignored when
            // PendingIntents are matched, so each new slot replaces the old alarm.
            Intent intent = new Intent(context, HourlyChimeAlarmReceiver.class);
            intent.setAction(ACTION_ALARM_CHIME);
            intent.setPackage(context.getPackageName());
            intent.putExtra(EXTRA_PLANNED_TIME_MS, slot.plannedTimeMs);
            intent.putExtra(EXTRA_SLOT_ID, slot.slotId);
            intent.putExtra(EXTRA_HOUR, slot.hour);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context,
                    ALARM_REQUEST_CODE,
                    intent,
                    withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
            );
            // On M and later, setExactAndAllowWhileIdle lets the alarm fire on time during Doze,
            // with setAndAllowWhileIdle used when exact alarms are not permitted. setExact is
            // used from KITKAT, where plain set may be batched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, slot.plannedTimeMs, pendingIntent);
                } catch (SecurityException e) {
                    alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, slot.plannedTimeMs, pendingIntent);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, slot.plannedTimeMs, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, slot.plannedTimeMs, pendingIntent);
            }
            LogUtils.info(TAG, "已安排系统报时兜底: slot=" + slot.slotId + ", target=" + slot.plannedTimeMs);
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "安排系统报时失败: " + e);
        }
    }

    private static boolean scheduleCurrentHourDelayed(Context context, String source) {
        if (context == null) {
            return false;
        }
        // Cuts the current time down to the top of its hour; for example, 14:37:12 becomes
        // 14:00:00.000 with hour 14. At 14:37 the one-minute window then rejects the slot, so only
        // a home screen that is ready in the first minute of the hour gets a delayed chime.
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long plannedTimeMs = calendar.getTimeInMillis();
        String slotId = formatSlotId(plannedTimeMs);
        return scheduleDelayedChime(context, new ChimeSlot(plannedTimeMs, hour, slotId), source);
    }

    private static boolean scheduleDelayedChime(Context context, final ChimeSlot slot, final String source) {
        if (context == null || slot == null) {
            return false;
        }
        // Checked with no extra tolerance, so the slot must be within its first minute now; the
        // later play allows DELAY_MS more.
        if (shouldSkip(slot, source)) {
            return false;
        }
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        final Context finalContext = appContext;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The runnable goes ahead only if it is still the queued slot. If
                // clearPendingDelay ran or a newer slot replaced it, it returns without playing.
                synchronized (HourlyChimeManager.class) {
                    if (!slot.slotId.equals(pendingSlotId)) {
                        return;
                    }
                    // The queue is cleared before playing; otherwise isWaitingDelay would block
                    // this very play.
                    pendingSlotId = "";
                    pendingRunnable = null;
                }
                LogUtils.info(TAG, "首页延迟 6 秒后执行报时: slot=" + slot.slotId + ", source=" + source);
                tryPlaySlotWithDelay(finalContext, slot, source + "_delayed", null, DELAY_MS);
                scheduleNextChime(finalContext);
            }
        };
        // Queuing the same slot again returns true and does not restart the 6 seconds. A different
        // slot cancels the previous runnable and takes its place.
        synchronized (HourlyChimeManager.class) {
            if (slot.slotId.equals(pendingSlotId)) {
                LogUtils.info(TAG, "首页报时已在 6 秒延迟队列中，忽略重复安排: slot=" + slot.slotId
                        + ", source=" + source);
                return true;
            }
            clearPendingDelay();
            pendingSlotId = slot.slotId;
            pendingRunnable = runnable;
            MAIN_HANDLER.postDelayed(runnable, DELAY_MS);
        }
        LogUtils.info(TAG, "首页需要报时，延迟 6 秒后播放: slot=" + slot.slotId
                + ", source=" + source);
        return true;
    }

    /**
     * 每次触发后重新安排下一整点。
     */
    private static void scheduleInMemoryTimer(final Context context, final ChimeSlot slot) {
        // The delay is clamped to 0, so a planned time already past runs at once.
        long delay = Math.max(0L, slot.plannedTimeMs - System.currentTimeMillis());
        try {
            scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        tryPlayChime(context, slot, "memory_timer", null);
                    } catch (RuntimeException e) {
                        LogUtils.error(TAG, "执行报时定时任务失败: " + e);
                    } finally {
                        // Re-arms the next slot even if the play attempt throws.
                        scheduleNextChime(context);
                    }
                }
            }, delay, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            LogUtils.error(TAG, "报时任务已被取消，忽略本次调度: " + e);
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "安排报时任务失败: " + e);
        }
    }

    /**
     * 安排下一整点报时，包含内存定时器和 AlarmManager 兜底。
     */
    public static synchronized void scheduleNextChime(Context context) {
        if (!hasPrivacyConsent()) {
            LogUtils.info(TAG, "用户未同意隐私政策，跳过安排整点报时");
            return;
        }
        if (context == null) {
            LogUtils.error(TAG, "安排整点报时失败: context 为空");
            return;
        }
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }

        // Turning the switch off tears down the timer, the alarm, any queued delay and any current
        // playback.
        if (!CommonSettingManager.getInstance().isHourlyChimeEnabled()) {
            cancelAllChimes(appContext);
            return;
        }

        // For example, at 22:15 the next slot is 23:00, and at 23:10 it is 06:00 the next day. The
        // old timer is shut down before the new one starts, and the same slot goes to the backup
        // alarm.
        ChimeSlot slot = nextSlot(System.currentTimeMillis());
        shutdownScheduler();
        scheduleInMemoryTimer(appContext, slot);
        scheduleSystemAlarm(appContext, slot);
        HourlyChimePlayer.getInstance().preload(appContext, slot.hour);
        LogUtils.info(TAG, "已安排下一次报时: slot=" + slot.slotId + ", target=" + slot.plannedTimeMs
                + ", hour=" + slot.hour);
    }

    /**
     * 集中校验总开关、时间窗口和槽位重复。
     */
    private static boolean shouldSkip(ChimeSlot slot, String source) {
        return shouldSkipSlot(slot, source, 0L);
    }

    private static boolean shouldSkipSlot(ChimeSlot slot, String source, long extraScheduledMs) {
        // Catches slots built from alarm intents that lack extras (a planned time of 0, or a null
        // or empty id).
        if (slot.plannedTimeMs <= 0 || slot.slotId == null || slot.slotId.length() == 0) {
            LogUtils.error(TAG, "跳过报时: 槽位不完整 source=" + source);
            return true;
        }
        CommonSettingManager settingManager = CommonSettingManager.getInstance();
        if (!settingManager.isHourlyChimeEnabled()) {
            LogUtils.info(TAG, "跳过报时: 开关已关闭 source=" + source);
            return true;
        }
        if (slot.hour < MIN_HOUR || slot.hour > MAX_HOUR) {
            LogUtils.info(TAG, "跳过报时: 非报时时段 hour=" + slot.hour + ", source=" + source);
            return true;
        }
        long now = System.currentTimeMillis();
        // Only late firings within the window play: planned 15:00:00 and now 15:00:45 gives 45000
        // ≤ 60000 and plays, while a firing at 14:59:59 gives a negative delay and is skipped.
        long delayMs = now - slot.plannedTimeMs;
        long allowedDelayMs = ONE_MINUTE_MS + Math.max(0L, extraScheduledMs);
        if (delayMs < 0 || delayMs > allowedDelayMs) {
            LogUtils.info(TAG, "跳过报时: 延迟超出窗口 delay=" + delayMs + ", source=" + source);
            return true;
        }
        // The last slot id is written when playback starts, so once any path starts a slot, every
        // other path skips it.
        if (slot.slotId.equals(settingManager.getLastChimeSlotId())) {
            LogUtils.info(TAG, "跳过报时: 槽位已播放 slot=" + slot.slotId + ", source=" + source);
            return true;
        }
        return false;
    }

    private static synchronized boolean isWaitingDelay(String slotId, String source) {
        // Empty ids mean there is nothing to compare, so nothing is waiting.
        if (slotId == null || slotId.length() == 0 || pendingSlotId == null || pendingSlotId.length() == 0) {
            return false;
        }
        if (slotId.equals(pendingSlotId)) {
            LogUtils.info(TAG, "首页报时正在等待 6 秒延迟，暂不抢播: slot=" + slotId
                    + ", source=" + source);
            return true;
        }
        return false;
    }

    /**
     * 核心播放逻辑：失败只允许重试一次，超过 1 分钟则放弃。
     */
    private static void playFormalChime(final Context appContext, final long plannedTimeMs,
            final String slotId, final int hour, final String source, final int attempt,
            final OnceCallback callback) {
        LogUtils.info(TAG, "尝试正式报时: slot=" + slotId + ", hour=" + hour + ", source="
                + source + ", retry=" + attempt);
        // The player's return value says whether it accepted the request; the case where it did
        // not is handled after the call.
        boolean accepted = HourlyChimePlayer.getInstance().play(appContext, hour, false, source,
                new HourlyChimePlayer.HourlyChimeCallback() {
                    @Override
                    public void onStart(String source) {
                        synchronized (HourlyChimeManager.class) {
                            // Ignored once playingSlotId no longer names this slot, for example
                            // after resetPlaybackState, so a stale start records nothing.
                            if (!slotId.equals(playingSlotId)) {
                                return;
                            }
                            formalStarted = true;
                        }
                        // Recording the slot at start rather than at completion is what makes
                        // shouldSkipSlot reject it from then on.
                        CommonSettingManager.getInstance().setLastChimeSlotId(slotId);
                        CommonSettingManager.getInstance().setLastPlayedChimeHour(hour);
                        HourlyChimeUsageReporter.reportPlayStarted(appContext, slotId, hour,
                                plannedTimeMs, source, appInForeground);
                        sendFormalStartedBroadcast(appContext);
                        // The caller's completion fires when playback starts, not when it ends.
                        if (callback != null) {
                            callback.onComplete();
                        }
                        LogUtils.info(TAG, "正式报时已开始: slot=" + slotId + ", source=" + source);
                    }

                    @Override
                    public void onComplete(String source) {
                        clearPlayingSlot(slotId);
                        LogUtils.info(TAG, "正式报时已完成: slot=" + slotId + ", source=" + source);
                    }

                    @Override
                    public void onFailed(String callbackSource, String reason) {
                        boolean retry = false;
                        synchronized (HourlyChimeManager.class) {
                            // Retries only when the slot is still current, has not started, is on
                            // its first attempt and is within a minute of the planned time.
                            // Planned 09:00 with a first failure at 09:00:20 retries once; a
                            // second failure, or a first failure at 09:01:05, gives up.
                            if (slotId.equals(playingSlotId) && !formalStarted
                                    && attempt == 0
                                    && (System.currentTimeMillis() - plannedTimeMs) <= ONE_MINUTE_MS) {
                                retry = true;
                            }
                            if (!retry) {
                                // Giving up frees the slot, and since no last slot id was written,
                                // another path inside the window may still play it.
                                playingSlotId = "";
                                formalStarted = false;
                            }
                        }
                        if (retry) {
                            LogUtils.error(TAG, "正式报时失败，准备重试一次: " + reason);
                            playFormalChime(appContext, plannedTimeMs, slotId, hour, source,
                                    attempt + 1, callback);
                        } else {
                            if (callback != null) {
                                callback.onComplete();
                            }
                            LogUtils.error(TAG, "正式报时失败: slot=" + slotId
                                    + ", source=" + callbackSource + ", reason=" + reason);
                        }
                    }
                });
        // When the player rejects the request, the slot claim is released and the caller completes
        // at once.
        if (!accepted) {
            clearPlayingSlot(slotId);
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    /**
     * Also stops the player, and it shares the class monitor with the other state changes.
     */
    public static synchronized void resetPlaybackState() {
        clearPendingDelay();
        playingSlotId = "";
        formalStarted = false;
        HourlyChimePlayer.getInstance().stop();
    }

    private static boolean playChimeNow(Context context, String source) {
        if (context == null) {
            return false;
        }
        // Same truncation to the top of the hour as the delayed path, but the slot plays
        // immediately with only the one-minute window.
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long plannedTimeMs = calendar.getTimeInMillis();
        String slotId = formatSlotId(plannedTimeMs);
        return tryPlayChime(context, new ChimeSlot(plannedTimeMs, hour, slotId), source, null);
    }

    private static boolean playSlot(Context context, long plannedTimeMs, String slotId, int hour,
            String source, OnceCallback callback) {
        // No extra tolerance: the slot must be at most one minute late.
        return tryPlaySlot(context, plannedTimeMs, slotId, hour, source, callback, 0L);
    }

    private static boolean tryPlaySlot(final Context context, long plannedTimeMs, String slotId,
            int hour, String source, OnceCallback callback, long extraScheduledMs) {
        // Applies the same incomplete-slot, switch, hour, window and already-played rules as
        // shouldSkipSlot to raw values, reading the clock again.
        if (context == null || plannedTimeMs <= 0 || slotId == null || slotId.length() == 0) {
            LogUtils.error(TAG, "跳过报时: 参数不完整 source=" + source);
            return false;
        }
        CommonSettingManager settingManager = CommonSettingManager.getInstance();
        if (!settingManager.isHourlyChimeEnabled()) {
            LogUtils.info(TAG, "跳过报时: 开关已关闭 source=" + source);
            return false;
        }
        if (hour < MIN_HOUR || hour > MAX_HOUR) {
            LogUtils.info(TAG, "跳过报时: 非报时时段 hour=" + hour + ", source=" + source);
            return false;
        }
        long delayMs = System.currentTimeMillis() - plannedTimeMs;
        long allowedDelayMs = ONE_MINUTE_MS + Math.max(0L, extraScheduledMs);
        if (delayMs < 0 || delayMs > allowedDelayMs) {
            LogUtils.info(TAG, "跳过报时: 延迟超出窗口 delay=" + delayMs + ", source=" + source);
            return false;
        }
        if (slotId.equals(settingManager.getLastChimeSlotId())) {
            LogUtils.info(TAG, "跳过报时: 槽位已播放 slot=" + slotId + ", source=" + source);
            return false;
        }
        // Claims the slot under the class monitor; a second path for the same slot is refused
        // while the first is in progress. Claiming a different slot makes the earlier slot's
        // callbacks stop matching.
        synchronized (HourlyChimeManager.class) {
            if (slotId.equals(playingSlotId)) {
                LogUtils.info(TAG, "跳过报时: 槽位正在播放 slot=" + slotId + ", source=" + source);
                return false;
            }
            playingSlotId = slotId;
            formalStarted = false;
        }
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        playFormalChime(appContext, plannedTimeMs, slotId, hour, source, 0, callback);
        return true;
    }

    /**
     * Local-time yyyyMMddHH; Calendar.MONTH is zero-based, hence the +1, and Locale.US keeps the
     * digits ASCII. For example, hour 9 gives "09" as the last two characters.
     */
    private static String formatSlotId(long plannedTimeMs) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(plannedTimeMs);
        return String.format(Locale.US, "%04d%02d%02d%02d",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY));
    }

    /**
     * 计算今天或明天可提醒的下一整点。
     */
    private static ChimeSlot nextSlot(long now) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int millis = calendar.get(Calendar.MILLISECOND);

        // Before 6, for example 04:20, the slot is 06:00 today. From 23 onward it is 06:00
        // tomorrow. Otherwise it is the next hour, so both 14:00:00.000 and 14:37 give 15:00.
        if (hour < MIN_HOUR) {
            calendar.set(Calendar.HOUR_OF_DAY, MIN_HOUR);
        } else if (hour >= MAX_HOUR) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            calendar.set(Calendar.HOUR_OF_DAY, MIN_HOUR);
        } else if (minute == 0 && second == 0 && millis == 0) {
            calendar.add(Calendar.HOUR_OF_DAY, 1);
        } else {
            calendar.add(Calendar.HOUR_OF_DAY, 1);
        }

        // If adding an hour lands past 23, the slot moves to 06:00 the next day.
        if (calendar.get(Calendar.HOUR_OF_DAY) > MAX_HOUR) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            calendar.set(Calendar.HOUR_OF_DAY, MIN_HOUR);
        }
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long plannedTimeMs = calendar.getTimeInMillis();
        // The hour is read back after all adjustments, so it always agrees with plannedTimeMs and
        // the slot id.
        return new ChimeSlot(plannedTimeMs, calendar.get(Calendar.HOUR_OF_DAY),
                formatSlotId(plannedTimeMs));
    }

    private static void cancelSystemAlarm(Context context) {
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        try {
            AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null) {
                return;
            }
            // Rebuilds an intent that matches the scheduled one on action, receiver and package.
            // FLAG_NO_CREATE then returns the existing PendingIntent, or null when no alarm is
            // registered.
            Intent intent = new Intent(appContext, HourlyChimeAlarmReceiver.class);
            intent.setAction(ACTION_ALARM_CHIME);
            intent.setPackage(appContext.getPackageName());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    appContext,
                    ALARM_REQUEST_CODE,
                    intent,
                    withImmutableFlag(PendingIntent.FLAG_NO_CREATE)
            );
            if (pendingIntent != null) {
                // Cancels both the alarm and the PendingIntent itself.
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
            }
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "取消系统报时失败: " + e);
        }
    }

    public static synchronized void cancelAllChimes(Context context) {
        shutdownScheduler();
        cancelSystemAlarm(context);
        clearPendingDelay();
        resetPlaybackState();
    }

    private static void shutdownScheduler() {
        if (scheduler != null) {
            try {
                // shutdownNow discards the queued timer task and interrupts one that is running.
                scheduler.shutdownNow();
            } catch (RuntimeException e) {
                LogUtils.error(TAG, "取消报时定时器失败: " + e);
            }
            scheduler = null;
        }
    }

    private static synchronized void clearPlayingSlot(String slotId) {
        // Clears only when the slot still matches, so a late callback from an earlier slot cannot
        // wipe a newer claim.
        if (slotId != null && slotId.equals(playingSlotId)) {
            playingSlotId = "";
            formalStarted = false;
        }
    }

    private static synchronized void clearPendingDelay() {
        if (pendingRunnable != null) {
            MAIN_HANDLER.removeCallbacks(pendingRunnable);
        }
        pendingRunnable = null;
        pendingSlotId = "";
    }

    public static void handleAlarm(Context context, Intent intent, CompletionCallback finishCallback) {
        // Every early exit goes through this wrapper, so finishCallback runs at most once,
        // whichever path reaches it first.
        final OnceCallback callback = new OnceCallback(finishCallback);
        if (context == null || intent == null) {
            callback.onComplete();
            return;
        }
        if (!hasPrivacyConsent()) {
            LogUtils.info(TAG, "用户未同意隐私政策，跳过系统报时闹钟");
            callback.onComplete();
            return;
        }
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        if (!ACTION_ALARM_CHIME.equals(intent.getAction())) {
            callback.onComplete();
            return;
        }
        long plannedTimeMs = intent.getLongExtra(EXTRA_PLANNED_TIME_MS, 0L);
        int hour = intent.getIntExtra(EXTRA_HOUR, -1);
        String slotId = intent.getStringExtra(EXTRA_SLOT_ID);
        LogUtils.info(TAG, "收到系统报时闹钟: slot=" + slotId + ", planned="
                + plannedTimeMs + ", hour=" + hour);
        // The next slot is armed again whether or not this alarm played.
        boolean accepted = tryPlayChime(appContext, new ChimeSlot(plannedTimeMs, hour, slotId), "alarm", callback);
        scheduleNextChime(appContext);
        // A refused play completes right away; an accepted one completes from playFormalChime.
        if (!accepted) {
            callback.onComplete();
        }
    }

    private static boolean tryPlayChime(Context context, ChimeSlot slot, String source,
            OnceCallback callback) {
        return tryPlaySlotWithDelay(context, slot, source, callback, 0L);
    }

    private static boolean tryPlaySlotWithDelay(Context context, ChimeSlot slot, String source,
            OnceCallback callback, long extraScheduledMs) {
        if (context == null || slot == null) {
            LogUtils.error(TAG, "跳过报时: 到点槽位参数不完整 source=" + source);
            return false;
        }
        if (shouldSkipSlot(slot, source, extraScheduledMs)) {
            return false;
        }
        // The gates run in this order: slot rules, the queued 6-second delay, the first-run flag
        // from settings, then the foreground start phase.
        if (isWaitingDelay(slot.slotId, source)) {
            return false;
        }
        if (!isFirstRunFinished()) {
            LogUtils.info(TAG, "首页首次流程未完成，跳过报时: slot=" + slot.slotId
                    + ", source=" + source);
            return false;
        }
        // Only a foreground start waits for home; in the background homeReady is not checked.
        if (appInForeground && !homeReady) {
            LogUtils.info(TAG, "前台启动阶段首页尚未可用，跳过报时: slot=" + slot.slotId
                    + ", source=" + source);
            return false;
        }
        return tryPlaySlot(context, slot.plannedTimeMs, slot.slotId, slot.hour, source, callback,
                extraScheduledMs);
    }

    public static void onTimeChanged(Context context) {
        if (!hasPrivacyConsent()) {
            LogUtils.info(TAG, "用户未同意隐私政策，跳过系统时间变更后的整点报时校准");
            return;
        }
        LogUtils.info(TAG, "系统时间或时区变化，重新校准整点报时");
        // Plays the current hour if the new clock is within its first minute, then recomputes the
        // next slot from the new time.
        playChimeNow(context, "time_changed");
        scheduleNextChime(context);
    }

    public static synchronized void initialize(Context context) {
        if (!hasPrivacyConsent()) {
            LogUtils.info(TAG, "用户未同意隐私政策，跳过整点报时初始化");
            return;
        }
        LogUtils.info(TAG, "初始化整点报时调度");
        scheduleNextChime(context);
        // Schedules before the state sync is reported.
        HourlyChimeUsageReporter.reportStateSync(context, "initialize", appInForeground);
    }

    private static boolean isFirstRunFinished() {
        return CommonSettingManager.getInstance().isHourlyChimeHomeReady();
    }

    private static void sendFormalStartedBroadcast(Context context) {
        try {
            // Only the first successful claim sends the broadcast; a failure is logged and
            // playback continues.
            if (CommonSettingManager.getInstance().claimFirstPrompt()) {
                Intent intent = new Intent(ACTION_FORMAL_CHIME_STARTED);
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
                LogUtils.info(TAG, "首次正式报时已开始，等待首页确认");
            }
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "发送首次报时事件失败: " + e);
        }
    }

    public static void onAppBackground(Context context) {
        // Cleared before the consent check, so the flag stays accurate even when chimes are
        // blocked.
        appInForeground = false;
        if (!hasPrivacyConsent()) {
            return;
        }
        scheduleNextChime(context);
    }

    public static void onAppForeground(Context context) {
        appInForeground = true;
        if (!hasPrivacyConsent()) {
            LogUtils.info(TAG, "用户未同意隐私政策，跳过整点报时前台恢复");
            return;
        }
        HourlyChimeUsageReporter.reportStateSync(context, "app_foreground", true);
        // Before home is ready, only the next slot is armed. After that, the current hour is tried
        // at once with no 6-second delay.
        if (!homeReady) {
            LogUtils.info(TAG, "首页尚未可用，前台启动阶段暂不检查当前整点");
            scheduleNextChime(context);
            return;
        }
        playChimeNow(context, "app_foreground");
        scheduleNextChime(context);
    }

    public static void onFirstAnimationFinished(Context context) {
        // Marks home ready and skips the current hour.
        onHomeReady(context, true, "first_animation_finished");
    }

    public static void onHomeUsable(Context context) {
        // Marks home ready and queues the current hour for the 6-second delay.
        onHomeReady(context, false, "home_usable");
    }
}

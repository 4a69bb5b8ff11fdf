/*
 * Hands out temporary OSS access credentials per user id. It keeps one cached token and fetches a
 * new one through a CredentialFetcher when the token is missing, stale or rejected. A request for
 * a key that already has a fetch in flight joins that PendingRequest, so one server call serves
 * all of them. Every read and write of the cache, counters and pending map happens under lock, and
 * listener callbacks go through the ThreadDispatcher after the lock is released. A generation
 * counter lets invalidateAll cut off outstanding fetches and mark older tokens as no longer
 * current, and onAuthFailure decides whether a rejected token can be replaced from cache or needs
 * a forced fetch.
 */
package com.ixrenia.notebook.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ixrenia.notebook.model.AliyunOSS;
import com.ixrenia.pluto.api.PlutoApiEngine;
import com.ixrenia.pluto.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * OSS 鉴权凭证提供类。
 * - 线程安全缓存与刷新
 * - 按用户 ID 获取凭证
 * - 并发请求合并回调
 */
public final class OssCredentialProvider {

    private static final String LOG_TAG = "OssCredential";
    /**
     * 缓存凭证的有效期（毫秒）
     */
    static final long TOKEN_TTL_MS = 5 * 60 * 1000L;

    public static OssCredentialProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Collaborators come in through the constructor; InstanceHolder wires the server fetcher,
     * elapsedRealtime, the main-thread dispatcher and the logger.
     */
    private final CredentialFetcher fetcher;
    private final ThreadDispatcher dispatcher;
    private final TimeSource clock;
    private final CredentialLogger logger;
    /**
     * Guards pendingRequests, the counters and the cached token; it is never held while a listener
     * runs or a fetch is started.
     */
    private final Object lock = new Object();
    /**
     * At most one in-flight request per user id; an entry stays until its fetch completes or
     * invalidateAll clears the map.
     */
    private final Map<String, PendingRequest> pendingRequests = new HashMap<>();

    /**
     * Raised by invalidateAll. Tokens and requests carry the value current when they were created,
     * and a mismatch marks them stale.
     */
    private long generation;
    /**
     * Orders fetches by start. Its value becomes PendingRequest.issuedAt, which is a sequence
     * number, not a time.
     */
    private long requestCounter;
    /**
     * Gives each installed token a distinct sequence, which onAuthFailure uses to tell the
     * rejected token from a newer one for the same key.
     */
    private long tokenCounter;

    private OssCredentialToken cachedToken;
    /**
     * Holds the request counter of the fetch that produced cachedToken, not a timestamp. Zero
     * means nothing is cached, so any later fetch may install its token.
     */
    private long cachedTokenIssuedAt;

    /**
     * 凭证获取状态监听器
     */
    public interface CredentialListener {
        void onSuccess(OssCredentialToken token);

        void onError(String message);
    }

    interface CredentialCallback {
        void onResult(AliyunOSS oss, String errorMessage);
    }

    interface CredentialFetcher {
        void fetch(String key, CredentialCallback callback);
    }

    interface TimeSource {
        long now();
    }

    interface ThreadDispatcher {
        void dispatch(Runnable runnable);
    }

    interface CredentialLogger {
        void info(String msg);

        void error(String msg);
    }

    /**
     * 一次获取到的 OSS 凭证，附带用户 key、获取时间、序号和所属代次。
     */
    public static final class OssCredentialToken {
        private final AliyunOSS oss;
        private final String key;
        private final long issuedAt;
        private final long sequence;
        private final long generation;

        /**
         * Returns a new copy on each call, so edits to the returned object do not alter this
         * token.
         */
        public AliyunOSS getOss() {
            return copyOf(oss);
        }

        public String getKey() {
            return key;
        }

        public long getIssuedAt() {
            return issuedAt;
        }

        public long getSequence() {
            return sequence;
        }

        /**
         * The object is copied on the way in as well, so later changes to the caller's object do
         * not reach the token.
         */
        private OssCredentialToken(AliyunOSS oss, String key, long issuedAt, long sequence, long generation) {
            this.oss = copyOf(oss);
            this.key = key;
            this.issuedAt = issuedAt;
            this.sequence = sequence;
            this.generation = generation;
        }
    }

    /**
     * One fetch in flight plus every listener waiting on it; the listener list is only touched
     * under lock.
     */
    private static final class PendingRequest {
        final String key;
        final long issuedAt;
        final long generation;
        final List<CredentialListener> listeners = new ArrayList<>();

        PendingRequest(String key, long issuedAt, long generation) {
            this.key = key;
            this.issuedAt = issuedAt;
            this.generation = generation;
        }
    }

    /**
     * Package-private constructors take the fetcher, clock and dispatcher from the caller; this
     * one supplies a logger that discards messages.
     */
    OssCredentialProvider(CredentialFetcher fetcher, TimeSource clock, ThreadDispatcher dispatcher) {
        this(fetcher, clock, dispatcher, new NoOpCredentialLogger());
    }

    OssCredentialProvider(CredentialFetcher fetcher, TimeSource clock, ThreadDispatcher dispatcher, CredentialLogger logger) {
        this.fetcher = fetcher;
        this.clock = clock;
        this.dispatcher = dispatcher;
        this.logger = logger;
    }

    /**
     * 清除缓存的凭证并使当前代次失效，所有等待中的监听都会收到失败通知。
     */
    public void invalidateAll() {
        // Listeners are collected under lock and notified only after it is released, because
        // MainThreadDispatcher runs callbacks inline on the main thread.
        final List<CredentialListener> listeners = new ArrayList<>();
        synchronized (lock) {
            generation++;
            cachedToken = null;
            cachedTokenIssuedAt = 0L;
            for (PendingRequest request : pendingRequests.values()) {
                listeners.addAll(request.listeners);
            }
            pendingRequests.clear();
        }
        // Fetches already running keep going. When they return, onFetchComplete finds their
        // request gone or the generation changed and drops the result, so these listeners hear
        // only this failure.
        for (CredentialListener listener : listeners) {
            notifyFailure(listener, "OSS凭证已清除");
        }
    }

    /**
     * 获取指定用户的 OSS 凭证，缓存凭证仍有效时直接返回缓存。
     *
     * @param key      用户 ID
     * @param listener OSS 凭证接口监听
     */
    public void getCredential(String key, CredentialListener listener) {
        requestToken(key, false, listener);
    }

    /**
     * 该凭证是否属于当前代次（未被 {@link #invalidateAll()} 清除）
     *
     * @param token OSS 凭证
     * @return 是否有效
     */
    public boolean isCurrent(OssCredentialToken token) {
        synchronized (lock) {
            // Tokens issued before the last invalidateAll fail this check even while still inside
            // their TTL.
            return token != null && token.generation == generation;
        }
    }

    /**
     * 使用凭证鉴权失败时调用：若已有同一用户的更新缓存凭证则直接返回，否则强制重新获取。
     *
     * @param failedToken 鉴权请求时所用的凭证
     * @param listener    （重新）获取凭证的监听
     */
    public void onAuthFailure(OssCredentialToken failedToken, CredentialListener listener) {
        if (failedToken == null) {
            notifyFailure(listener, "OSS凭证无效");
            return;
        }
        final OssCredentialToken refreshed;
        final boolean tokenExpired;
        synchronized (lock) {
            // The token predates the latest invalidateAll, so the failure is reported without
            // starting any fetch.
            if (failedToken.generation != generation) {
                tokenExpired = true;
                refreshed = null;
            } else if (cachedToken != null && equalsNullable(cachedToken.key, failedToken.key)
                    && cachedToken.sequence != failedToken.sequence && isFresh(cachedToken)) {
                // Another fetch for the same user has already replaced the rejected token. For
                // example, if sequence 3 failed and sequence 4 is cached and fresh, sequence 4 is
                // returned without a server call.
                tokenExpired = false;
                refreshed = cachedToken;
            } else {
                tokenExpired = false;
                refreshed = null;
                // The rejected token is still the cached one (same key and sequence), so it is
                // dropped before the forced fetch. Resetting cachedTokenIssuedAt to 0 lets the
                // next completing fetch install its token.
                if (cachedToken != null && equalsNullable(cachedToken.key, failedToken.key)
                        && cachedToken.sequence == failedToken.sequence) {
                    cachedToken = null;
                    cachedTokenIssuedAt = 0L;
                }
            }
        }
        if (tokenExpired) {
            notifyFailure(listener, "OSS凭证已失效");
            return;
        }
        if (refreshed != null) {
            notifySuccess(listener, refreshed);
        } else {
            logger.info("OSS credential refresh requested after authentication failure");
            // forceRefresh skips only the cache check; if a fetch for this key is already pending,
            // the listener joins it instead of starting another.
            requestToken(failedToken.key, true, listener);
        }
    }

    private void requestToken(String key, boolean forceRefresh, CredentialListener listener) {
        // A null listener returns without fetching, since nothing could receive the result.
        if (listener == null) {
            return;
        }
        if (isBlank(key)) {
            notifyFailure(listener, "用户信息无效，无法获取OSS凭证");
            return;
        }
        final OssCredentialToken cached;
        final PendingRequest request;
        synchronized (lock) {
            // A cache hit needs a matching key, a fresh token and no forced refresh; a cached
            // token for another user is ignored but stays cached.
            if (!forceRefresh && cachedToken != null
                    && equalsNullable(cachedToken.key, key) && isFresh(cachedToken)) {
                cached = cachedToken;
                request = null;
            } else {
                cached = null;
                PendingRequest existing = pendingRequests.get(key);
                // The earlier caller already started the fetch, so this listener only joins the
                // list and waits.
                if (existing != null) {
                    existing.listeners.add(listener);
                    return;
                }
                requestCounter++;
                request = new PendingRequest(key, requestCounter, generation);
                request.listeners.add(listener);
                pendingRequests.put(key, request);
            }
        }
        if (cached != null) {
            notifySuccess(listener, cached);
        } else {
            // The fetch starts outside the lock, so a fetcher that calls back synchronously does
            // not deliver results while this method still holds the lock.
            startFetch(request);
        }
    }

    private boolean isFresh(OssCredentialToken token) {
        // For a token issued at 1000, the age at 300999 is 299999 and the token is fresh; at
        // 301000 it is stale. A negative age counts as stale.
        long age = clock.now() - token.issuedAt;
        return age >= 0 && age < TOKEN_TTL_MS;
    }

    private void startFetch(final PendingRequest request) {
        if (request == null) {
            return;
        }
        logger.info("Requesting fresh OSS credentials");
        try {
            fetcher.fetch(request.key, (oss, errorMessage) ->
                    onFetchResponse(request, oss, errorMessage));
        } catch (Exception fetchError) {
            // A fetcher that throws while starting is treated as a failed fetch, so listeners
            // already joined still get an answer and the map entry is freed.
            onFetchComplete(request, null, "OSS凭证请求异常");
        }
    }

    private void onFetchResponse(PendingRequest request, AliyunOSS oss, String errorMessage) {
        onFetchComplete(request, oss, errorMessage);
    }

    private void onFetchComplete(PendingRequest request, AliyunOSS oss, String errorMessage) {
        List<CredentialListener> listeners;
        OssCredentialToken token = null;
        String error = null;
        synchronized (lock) {
            // The identity check matters after invalidateAll. A new request for the same key may
            // already sit in the map, and an old fetch must neither complete that request nor
            // touch the cache.
            if (pendingRequests.get(request.key) != request || request.generation != generation) {
                return;
            }
            pendingRequests.remove(request.key);
            // Copied so the listeners can be notified after the lock is released.
            listeners = new ArrayList<>(request.listeners);
            if (isValid(oss)) {
                tokenCounter++;
                // issuedAt is stamped at completion, so the TTL counts from when the credentials
                // arrived.
                token = new OssCredentialToken(oss, request.key, clock.now(), tokenCounter, request.generation);
                // Keeps the cache from moving backward. For example, user A's fetch starts as
                // request 5 and user B's as request 6. B finishes first and sets the mark to 6, so
                // A's later 5 does not replace it, yet A's listeners still receive A's token.
                if (request.issuedAt >= cachedTokenIssuedAt) {
                    cachedToken = token;
                    cachedTokenIssuedAt = request.issuedAt;
                }
            } else {
                // A blank message from the fetcher is replaced with a generic one.
                error = isBlank(errorMessage) ? "OSS凭证获取失败" : errorMessage;
            }
        }
        if (token != null) {
            logger.info("Fresh OSS credentials installed");
            for (CredentialListener listener : listeners) {
                notifySuccess(listener, token);
            }
        } else {
            logger.error("Failed to refresh OSS credentials: " + error);
            for (CredentialListener listener : listeners) {
                notifyFailure(listener, error);
            }
        }
    }

    private static boolean equalsNullable(String left, String right) {
        // A null left side never matches, so a null key is never equal to anything, not even
        // another null.
        return left != null && left.equals(right);
    }

    private void notifySuccess(CredentialListener listener, OssCredentialToken token) {
        if (listener != null) {
            dispatcher.dispatch(() -> deliverSuccess(listener, token));
        }
    }

    private void notifyFailure(CredentialListener listener, String message) {
        if (listener != null) {
            dispatcher.dispatch(() -> deliverFailure(listener, message));
        }
    }

    private static void deliverSuccess(CredentialListener listener, OssCredentialToken token) {
        listener.onSuccess(token);
    }

    private static void deliverFailure(CredentialListener listener, String message) {
        listener.onError(message);
    }

    static boolean isValid(AliyunOSS oss) {
        // A credential counts only when all five fields are non-blank; anything less takes the
        // failure path.
        return oss != null
                && !isBlank(oss.accessKeyId)
                && !isBlank(oss.accessKeySecret)
                && !isBlank(oss.securityToken)
                && !isBlank(oss.endpoint)
                && !isBlank(oss.bucketName);
    }

    /**
     * Copies the five credential fields into a new instance; null stays null.
     */
    private static AliyunOSS copyOf(AliyunOSS source) {
        if (source == null) {
            return null;
        }
        AliyunOSS copy = new AliyunOSS();
        copy.accessKeyId = source.accessKeyId;
        copy.accessKeySecret = source.accessKeySecret;
        copy.securityToken = source.securityToken;
        copy.endpoint = source.endpoint;
        copy.bucketName = source.bucketName;
        return copy;
    }

    private static boolean isBlank(String value) {
        // Whitespace-only strings count as blank.
        return value == null || value.trim().isEmpty();
    }

    private static final class MainThreadDispatcher implements ThreadDispatcher {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void dispatch(Runnable runnable) {
            // On the main thread the callback runs inline, so a main-thread caller may receive it
            // before getCredential returns; other threads post it to the main queue.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                mainHandler.post(runnable);
            }
        }
    }

    private static final class ServerCredentialFetcher implements CredentialFetcher {
        /**
         * A single worker thread, so server requests run one at a time in submission order, and
         * callbacks arrive on that thread.
         */
        private final ExecutorService executor = Executors.newSingleThreadExecutor(
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable runnable) {
                        return new Thread(runnable, "oss-credential-fetcher");
                    }
                });

        @Override
        public void fetch(final String key, final CredentialCallback callback) {
            executor.execute(() -> fetchFromServer(key, callback));
        }

        /**
         * A null reply becomes a failure message. Exceptions are logged by class name only and
         * reported with the same message.
         */
        private static void fetchFromServer(final String userId, final CredentialCallback callback) {
            try {
                Map<String, Object> params = PlutoApiEngine.addRequiredParam();
                params.put("userId", userId);
                AliyunOSS oss = PlutoApiEngine.getModelByNoCache(com.ixrenia.notebook.logic.GetAliyunOSSParam.URL, params, AliyunOSS.class);

                callback.onResult(oss, oss == null ? "OSS凭证获取失败，请检查网络" : null);
            } catch (Exception error) {
                LogUtils.error(LOG_TAG, "OSS credential request failed: " + error.getClass().getSimpleName());
                callback.onResult(null, "OSS凭证获取失败，请检查网络");
            }
        }
    }

    private static final class LogCredentialLogger implements CredentialLogger {
        @Override
        public void info(final String msg) {
            LogUtils.info(LOG_TAG, msg);
        }

        @Override
        public void error(final String msg) {
            LogUtils.error(LOG_TAG, msg);
        }
    }

    private static final class NoOpCredentialLogger implements CredentialLogger {
        @Override
        public void info(final String msg) {
        }

        @Override
        public void error(final String msg) {
        }
    }

    private static final class InstanceHolder {
        /**
         * Holder class: the instance is built when getInstance first touches InstanceHolder, and
         * JVM class initialization makes that happen once.
         */
        private static final OssCredentialProvider INSTANCE =
                new OssCredentialProvider(
                        new ServerCredentialFetcher(),
                        SystemClock::elapsedRealtime,
                        new MainThreadDispatcher(),
                        new LogCredentialLogger());
    }
}

/*
 * Chained setters collect a Param class, params and message args. execute then reads the Param's
 * static fields, takes a snapshot of the params and runs the request on a shared background pool.
 * The worker may first serve the disk cache, then calls ApiClient with GET or POST according to
 * the type. It turns each envelope into a payload based on modelClass and the list flag. Each
 * payload is posted to the handler unless cancel has been called, so a caching request can produce
 * two messages with the same what.
 */
package com.ixrenia.pluto.logic;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.ixrenia.pluto.api.ApiClient;
import com.ixrenia.pluto.api.PlutoApiEngine;
import com.ixrenia.pluto.common.PlutoException;
import com.ixrenia.pluto.model.Result;
import com.ixrenia.pluto.util.LogUtils;
import com.ixrenia.pluto.util.PlutoFileCache;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Builds one request from a Param class and sends it in the background. The reply arrives on the
 * handler as a Message with what = the Param's WHAT, arg1/arg2 as set, and obj = the payload:
 * <ul>
 * <li>model Result: the whole envelope (also when success is false), null when nothing usable came back;</li>
 * <li>other models: the content as the model (MODEL types) or as a List of it (LIST types) when
 * success is true, else null (or the failed envelope with setPreserveFailureResult(true)).</li>
 * </ul>
 * CACHE_ADVANCE types first deliver the copy cached under the cache key (setCacheKey, else the
 * Param's CACHEKEY), if there is one, then the network reply, and store a successful reply.
 */
public class LogicManager {

    private static final String TAG = "LogicManager";
    /**
     * Threads are created as needed and reused when idle; as daemon threads they do not keep the
     * process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "pluto-logic");
        thread.setDaemon(true);
        return thread;
    });
    private static final Gson GSON = new Gson();

    /**
     * METHOD__SHAPE__CACHEPOLICY.
     */
    public enum LogicManagerType {
        /**
         * The arguments are (post, list, cacheAdvance) and must agree with the constant's name.
         */
        GET__MODEL__ONLY_NETWORK(false, false, false),
        POST__MODEL__ONLY_NETWORK(true, false, false),
        GET__LIST__ONLY_NETWORK(false, true, false),
        GET__LIST__CACHE_ADVANCE_AND_NETWORK_RETURN(false, true, true),
        GET__MODEL__CACHE_ADVANCE_AND_NETWORK_RETURN(false, false, true);

        final boolean post;
        final boolean list;
        final boolean cacheAdvance;

        LogicManagerType(boolean post, boolean list, boolean cacheAdvance) {
            this.post = post;
            this.list = list;
            this.cacheAdvance = cacheAdvance;
        }
    }

    private final Handler handler;
    private final Class<?> modelClass;
    private final LogicManagerType type;
    private final Map<String, Object> params = new LinkedHashMap<>();
    private Class<?> paramClass;
    private String cacheKey;
    private int arg1;
    private int arg2;
    private boolean preserveFailureResult;
    /**
     * volatile because cancel runs on the caller's thread while deliver reads the flag on a pool
     * thread.
     */
    private volatile boolean cancelled;
    private Future<?> future;

    public LogicManager(Handler handler, Class<?> modelClass, LogicManagerType type) {
        this.handler = handler;
        this.modelClass = modelClass;
        this.type = type;
    }

    public LogicManager setParamClass(Class<?> paramClass) {
        this.paramClass = paramClass;
        return this;
    }

    public LogicManager setParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public LogicManager setParam(Map<String, ?> values) {
        params.putAll(values);
        return this;
    }

    public LogicManager setArg1(int arg1) {
        this.arg1 = arg1;
        return this;
    }

    public LogicManager setArg2(int arg2) {
        this.arg2 = arg2;
        return this;
    }

    public LogicManager setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    public LogicManager setPreserveFailureResult(boolean preserveFailureResult) {
        this.preserveFailureResult = preserveFailureResult;
        return this;
    }

    /**
     * Reads the Param's fields now (a Param without URL or WHAT throws here) and sends the request
     * in the background.
     */
    public LogicManager execute() {
        // setParamClass must be called first: with no Param class, getField throws a
        // NullPointerException that is not caught.
        final String url = (String) staticField("URL", true);
        // The value is unboxed, so WHAT must be an int or Integer; a WHAT of another type throws
        // ClassCastException here.
        final int what = (Integer) staticField("WHAT", true);
        // An explicit setCacheKey wins over CACHEKEY. A missing CACHEKEY gives null, which turns
        // caching off.
        final String key = cacheKey != null ? cacheKey : (String) staticField("CACHEKEY", false);
        final Map<String, Object> requestParams = type.post
                ? PlutoApiEngine.addRequiredParamByPost() : PlutoApiEngine.addRequiredParam();
        // Copying here means setParam calls made after execute do not change this request.
        requestParams.putAll(params);
        future = EXECUTOR.submit(() -> run(url, what, key, requestParams));
        return this;
    }

    /**
     * After cancel nothing more is delivered; a request already on the wire is interrupted only
     * when mayInterruptIfRunning is set.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set before future.cancel, so even a request that is already running and
        // cannot be stopped delivers nothing more.
        cancelled = true;
        return future != null && future.cancel(mayInterruptIfRunning);
    }

    private void run(String url, int what, String key, Map<String, Object> requestParams) {
        boolean useCache = type.cacheAdvance && !TextUtils.isEmpty(key);
        if (useCache) {
            String cached = PlutoFileCache.getInstance().getDiskCache(key);
            if (!TextUtils.isEmpty(cached)) {
                Result<?> cachedResult = parseCached(cached);
                // A stored envelope that fails to parse or has success false is skipped, and the
                // network request still runs.
                if (cachedResult != null && cachedResult.success) {
                    deliver(what, toPayload(cachedResult));
                }
            }
        }
        Result<?> result = null;
        try {
            // POST drops the line breaks from the reply text and GET keeps them. No files are sent
            // from here.
            result = type.post
                    ? ApiClient.httpPostModel(url, requestParams, null, false)
                    : ApiClient.httpGetModel(url, requestParams, true);
        } catch (PlutoException e) {
            // A failed request is only logged: result stays null, and the handler still receives a
            // message with a null payload.
            LogUtils.error(TAG, url + " failed", e);
        }
        if (useCache && result != null && result.success) {
            // Stores the whole envelope as JSON, the form that parseCached reads back on a later
            // run.
            PlutoFileCache.getInstance().saveData(key, GSON.toJson(result));
        }
        deliver(what, toPayload(result));
    }

    private Object toPayload(Result<?> result) {
        // When the model is Result, the envelope is returned as it is, null or failed included,
        // whatever preserveFailureResult says.
        if (modelClass == Result.class) {
            return result;
        }
        if (result == null) {
            return null;
        }
        if (!result.success) {
            return preserveFailureResult ? result : null;
        }
        // Example: a LIST type with modelClass Foo asks toModel for List<Foo>; content that does
        // not fit gives null.
        Type target = type.list ? TypeToken.getParameterized(List.class, modelClass).getType() : modelClass;
        return PlutoApiEngine.toModel(result.content, target);
    }

    private static Result<?> parseCached(String json) {
        try {
            return GSON.fromJson(json, Result.class);
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    private void deliver(int what, Object payload) {
        // After cancel, or when there is no handler, both cached and network payloads are dropped.
        if (cancelled || handler == null) {
            return;
        }
        handler.obtainMessage(what, arg1, arg2, payload).sendToTarget();
    }

    private Object staticField(String name, boolean required) {
        try {
            // getField finds only public fields, inherited ones included; a public non-static
            // field is treated as missing.
            Field field = paramClass.getField(name);
            if (Modifier.isStatic(field.getModifiers())) {
                return field.get(null);
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // handled below
        }
        if (required) {
            throw new IllegalArgumentException(paramClass + " has no static " + name);
        }
        return null;
    }
}

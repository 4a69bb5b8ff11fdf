/*
 * Sends one request through the executor that PlutoRequestExecutorFactory returns and turns the
 * reply text into a raw Result envelope. GET folds the form-encoded params into the URL before
 * building the PlutoRequest. POST hands the params and files to the executor as they are. Each
 * request gets a fresh id from a counter that all threads share.
 */
package com.ixrenia.pluto.api;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixrenia.pluto.api.executor.PlutoRequest;
import com.ixrenia.pluto.api.executor.PlutoRequestExecutorFactory;
import com.ixrenia.pluto.common.PlutoException;
import com.ixrenia.pluto.model.Result;
import com.ixrenia.pluto.util.LogUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends requests through the selected executor and parses the reply envelope. GET params go
 * into the query string; POST params are sent as a form (multipart when there are files).
 */
public class ApiClient {

    /**
     * Shared across threads; incrementAndGet gives each request a distinct id, the first being 1.
     */
    private static final AtomicInteger REQUEST_IDS = new AtomicInteger();
    private static final String USER_AGENT = "Pluto (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    private static final Gson GSON = new Gson();

    /**
     * The parsed envelope, or null when the body is empty or not an envelope.
     */
    public static Result<?> httpGetModel(String url, Map<String, Object> params, boolean keepChangeLine) throws PlutoException {
        String query = buildFormBody(params);
        // Joins with "&" when the URL already has a query. Example: url "a?x=1" and params {k: "v
        // w"} give "a?x=1&k=v+w", since URLEncoder writes a space as "+". Empty or null params
        // leave url as it is.
        String fullUrl = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        PlutoRequest request = new PlutoRequest(fullUrl, params, null, USER_AGENT, REQUEST_IDS.incrementAndGet(), keepChangeLine);
        return parseResult(PlutoRequestExecutorFactory.getExecutor().executeGet(request));
    }

    public static Result<?> httpPostModel(String url, Map<String, Object> params, Map<String, File> files, boolean keepChangeLine) throws PlutoException {
        PlutoRequest request = new PlutoRequest(url, params, files, USER_AGENT, REQUEST_IDS.incrementAndGet(), keepChangeLine);
        return parseResult(PlutoRequestExecutorFactory.getExecutor().executePost(request));
    }

    private static Result<?> parseResult(String body) {
        if (body == null || body.trim().isEmpty()) {
            return null;
        }
        try {
            // Read as the raw Result class, so content holds Gson's generic values (maps, lists,
            // doubles, strings) until PlutoApiEngine.toModel converts it.
            return GSON.fromJson(body, Result.class);
        } catch (JsonParseException | IllegalStateException e) {
            LogUtils.error("ApiClient", "not an envelope: " + body);
            return null;
        }
    }

    public static void showPostParams(int requestId, Map<String, Object> params) {
        if (params == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Values go through StringBuilder.append, so a null value logs as "null" here but is
            // sent as "" by normalizeFormValue.
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append(' ');
        }
        LogUtils.info("Post." + requestId + ".Params:" + sb);
    }

    /**
     * The text sent for a form value; a null value is sent as "".
     */
    public static String normalizeFormValue(String key, Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * "k1=v1&k2=v2", keys and values URL-encoded as UTF-8.
     */
    public static String buildFormBody(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // The "&" goes before every entry but the first, so there is no leading or
                // trailing separator.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(normalizeFormValue(entry.getKey(), entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run; if it
            // does, the exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}

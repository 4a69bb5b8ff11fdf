/*
 * Runs the library's GET, bitmap GET and POST requests through Apache Commons HttpClient, taking
 * URL, user agent, parameters and files from a PlutoRequest. Each call builds a fresh client and
 * method object, executes it, reads the body only when PlutoTransportUtils accepts the status
 * code, and releases the connection in a finally block. HttpException and other I/O failures
 * become PlutoException.http or PlutoException.network. A RuntimeException is logged and then
 * either rethrown unchanged in a debuggable app or wrapped as a network error. No state is kept
 * between calls.
 */
package com.ixrenia.pluto.api.executor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixrenia.pluto.api.ApiClient;
import com.ixrenia.pluto.api.transport.PlutoTransportUtils;
import com.ixrenia.pluto.common.AppContext;
import com.ixrenia.pluto.common.PlutoException;
import com.ixrenia.pluto.util.LogUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class HttpClientExecutor implements PlutoRequestExecutor {

    /**
     * A new client is built for every request, so cookies gathered under the browser-compatible
     * policy last only for that one call. Connection and socket timeouts are both 180 * 1000 =
     * 180000 ms, or three minutes, and bodies default to UTF-8.
     */
    private HttpClient getHttpClient() {
        HttpClient httpClient = new HttpClient();
        httpClient.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
        httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler());
        httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(180 * 1000);
        httpClient.getHttpConnectionManager().getParams().setParameter(HttpMethodParams.SO_TIMEOUT, 180 * 1000);
        httpClient.getHttpConnectionManager().getParams().setSoTimeout(180 * 1000);
        httpClient.getParams().setContentCharset("UTF-8");
        return httpClient;
    }

    /**
     * Sets the same 180000 ms socket timeout on the method itself, plus Keep-Alive and the
     * caller's User-Agent header.
     */
    private GetMethod getHttpGet(String url, String userAgent) {
        GetMethod httpGet = new GetMethod(url);
        httpGet.getParams().setSoTimeout(180 * 1000);
        httpGet.setRequestHeader("Connection", "Keep-Alive");
        httpGet.setRequestHeader("User-Agent", userAgent);
        return httpGet;
    }

    private PostMethod getHttpPost(String url, String userAgent) {
        PostMethod httpPost = new PostMethod(url);
        httpPost.getParams().setSoTimeout(180 * 1000);
        httpPost.setRequestHeader("Connection", "Keep-Alive");
        httpPost.setRequestHeader("User-Agent", userAgent);
        return httpPost;
    }

    /**
     * Returns false when the context is null or reading the application info throws, so failures
     * count as a release build.
     */
    private boolean isAppDebuggable() {
        try {
            Context ctx = AppContext.getInstance().context;
            if (ctx != null) {
                return (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            }
        } catch (RuntimeException ignored) {
        }
        return false;
    }

    /**
     * Each value is sent through String.valueOf, so the number 5 is sent as "5" and a null value
     * as the text "null"; a null or empty map adds nothing.
     */
    private void setPostParams(PostMethod postMethod, Map<String, Object> params) {
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                postMethod.setParameter(key, String.valueOf(params.get(key)));
            }
        }
    }

    private void sleep() {
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs first in all cases. In a debuggable app the original exception escapes here, so the
     * caller's following PlutoException.network wrap is skipped; otherwise this returns and the
     * caller wraps it.
     */
    private void throwRuntimeExceptionInDebug(String logPrefix, RuntimeException e) {
        LogUtils.error(logPrefix, String.valueOf(e), e);
        if (isAppDebuggable()) {
            throw e;
        }
    }

    @Override
    public Bitmap executeBitmapGet(PlutoRequest request) throws PlutoException {
        Bitmap bitmap = null;
        GetMethod httpGet = null;
        try {
            HttpClient httpClient = getHttpClient();
            httpGet = getHttpGet(request.getUrl(), request.getUserAgent());
            int statusCode = httpClient.executeMethod(httpGet);
            // Statuses outside the accepted set give a null bitmap with no exception, and so does
            // a body that BitmapFactory cannot decode.
            if (PlutoTransportUtils.isAcceptedStatusCode(statusCode)) {
                InputStream inputStream = httpGet.getResponseBodyAsStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (HttpException e) {
            e.printStackTrace();
            throw PlutoException.http(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw PlutoException.network(e);
        } catch (RuntimeException e) {
            throwRuntimeExceptionInDebug("BitmapGet." + request.getRequestId() + ".InvalidRequest", e);
            throw PlutoException.network(e);
        } finally {
            // Runs on success and on every failure, so the pooled connection is freed even when
            // decoding or reading throws.
            if (httpGet != null) {
                httpGet.releaseConnection();
            }
        }
        return bitmap;
    }

    @Override
    public String executeGet(PlutoRequest request) throws PlutoException {
        String result = "";
        HttpMethodBase httpGet = null;
        try {
            LogUtils.info("Get." + request.getRequestId() + ".URL:" + request.getUrl());
            HttpClient httpClient = getHttpClient();
            httpGet = getHttpGet(request.getUrl(), request.getUserAgent());
            int statusCode = httpClient.executeMethod(httpGet);
            LogUtils.info("Get." + request.getRequestId() + ".StatusCode:" + statusCode);
            // Rejected status codes leave result as the empty string, which is what the caller
            // receives instead of an error.
            if (PlutoTransportUtils.isAcceptedStatusCode(statusCode)) {
                InputStream inputStream = httpGet.getResponseBodyAsStream();
                result = PlutoTransportUtils.toString(inputStream, "utf-8", request.isKeepChangeLine());
                LogUtils.info("Get." + request.getRequestId() + ".Result:" + result);
            }
        } catch (HttpException e) {
            e.printStackTrace();
            throw PlutoException.http(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw PlutoException.network(e);
        } catch (RuntimeException e) {
            throwRuntimeExceptionInDebug("Get." + request.getRequestId() + ".InvalidRequest", e);
            throw PlutoException.network(e);
        } finally {
            if (httpGet != null) {
                httpGet.releaseConnection();
            }
        }
        return result;
    }

    @Override
    public String executePost(PlutoRequest request) throws PlutoException {
        String result = "";
        Map<String, Object> params = request.getParams();
        // The array holds one slot per parameter plus one per file. Parameters fill it first and
        // files follow, each group in its map's iteration order. It is built before the
        // form/multipart choice, so it is also built for plain form posts, which never use it.
        Part[] parts = new Part[(params == null ? 0 : request.getParams().size())
                + (request.getFiles() == null ? 0 : request.getFiles().size())];
        int i = 0;
        if (request.getParams() != null) {
            for (String key : request.getParams().keySet()) {
                parts[i] = new StringPart(key, String.valueOf(request.getParams().get(key)), "UTF-8");
                i++;
            }
        }
        if (request.getFiles() != null) {
            for (String key : request.getFiles().keySet()) {
                try {
                    // When the file cannot be opened, the error is only printed and its slot stays
                    // null while i still moves on.
                    parts[i] = new FilePart(key, request.getFiles().get(key));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                i++;
            }
        }
        PostMethod httpPost = null;
        try {
            HttpClient httpClient = getHttpClient();
            httpPost = getHttpPost(request.getUrl(), request.getUserAgent());
            // Without files the body is form-encoded from the params map. With files, parameters
            // and files all travel as parts of one multipart entity.
            if (!request.hasFiles()) {
                httpPost.setRequestHeader("Content-type", "application/x-www-form-urlencoded");
                setPostParams(httpPost, request.getParams());
            } else {
                httpPost.setRequestEntity(new MultipartRequestEntity(parts, httpPost.getParams()));
            }

            LogUtils.info("Post." + request.getRequestId() + ".URL:" + request.getUrl());
            ApiClient.showPostParams(request.getRequestId(), request.getParams());
            int statusCode = httpClient.executeMethod(httpPost);
            LogUtils.info("Post." + request.getRequestId() + ".StatusCode:" + statusCode);
            if (PlutoTransportUtils.isAcceptedStatusCode(statusCode)) {
                InputStream inputStream = httpPost.getResponseBodyAsStream();
                result = PlutoTransportUtils.toString(inputStream, "utf-8", request.isKeepChangeLine());
                LogUtils.info("Post." + request.getRequestId() + ".Result:" + result);
            }
        } catch (HttpException e) {
            e.printStackTrace();
            throw PlutoException.http(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw PlutoException.network(e);
        } catch (Exception e) {
            if (e instanceof RuntimeException) {
                throwRuntimeExceptionInDebug("Post." + request.getRequestId() + ".InvalidRequest", (RuntimeException) e);
            } else {
                e.printStackTrace();
            }
            throw PlutoException.network(e);
        } finally {
            if (httpPost != null) {
                httpPost.releaseConnection();
            }
        }
        return result;
    }
}

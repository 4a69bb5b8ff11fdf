package com.ixrenia.pluto.api.executor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixrenia.pluto.api.ApiClient;
import com.ixrenia.pluto.api.ApiUrl;
import com.ixrenia.pluto.api.PlutoHttpClientFactory;
import com.ixrenia.pluto.api.PlutoRetrofitFactory;
import com.ixrenia.pluto.api.transport.PlutoTransportUtils;
import com.ixrenia.pluto.common.AppContext;
import com.ixrenia.pluto.common.PlutoException;
import com.ixrenia.pluto.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.a0_2;
import okhttp3.d0_2;
import okhttp3.f0_2;
import okhttp3.g0_2;
import okhttp3.h0_2;
import okhttp3.i0_2;
import okhttp3.z_2;

import retrofit2.b_2;
import retrofit2.t_2;

import u2.a;
import u2.f_2;
import u2.l_2;
import u2.o_2;
import u2.q_2;
import u2.y_2;

/**
 * Runs requests on a shared OkHttp client and Retrofit. The plain image GET uses the client
 * directly, while the text GET and POST go through PlutoRawService.
 */
public class OkHttpRetrofitExecutor implements PlutoRequestExecutor {

    private static final z_2 FORM_MEDIA_TYPE = z_2.j("application/x-www-form-urlencoded");
    private static final z_2 FILE_MEDIA_TYPE = z_2.j("application/octet-stream");

    private final d0_2 okHttpClient;

    /**
     * The client comes from PlutoHttpClientFactory once per executor and is reused for every image
     * request.
     */
    public OkHttpRetrofitExecutor() {
        okHttpClient = PlutoHttpClientFactory.getClient();
    }

    /**
     * Params come first, then files, and each file part uses the file's own name as the filename.
     * Params pass through ApiClient.normalizeFormValue instead of String.valueOf.
     */
    private List<a0_2.c_2> buildMultipartParts(PlutoRequest request) {
        List<a0_2.c_2> parts = new ArrayList<>();
        if (request.getParams() != null) {
            for (Map.Entry<String, Object> entry : request.getParams().entrySet()) {
                parts.add(a0_2.c_2.f(entry.getKey(), ApiClient.normalizeFormValue(entry.getKey(), entry.getValue())));
            }
        }
        if (request.getFiles() != null) {
            for (Map.Entry<String, File> entry : request.getFiles().entrySet()) {
                parts.add(a0_2.c_2.g(entry.getKey(), entry.getValue().getName(), g0_2.create(FILE_MEDIA_TYPE, entry.getValue())));
            }
        }
        return parts;
    }

    /**
     * Falls back to response.e() when response.a() is null, so the text of a body from the other
     * accessor is still returned.
     */
    private String getResponseBodyString(t_2<i0_2> response, boolean keepChangeLine) throws IOException {
        i0_2 body = response.a();
        if (body == null) {
            body = response.e();
        }
        return PlutoTransportUtils.toResponseString(body, keepChangeLine);
    }

    /**
     * Builds a service against ApiUrl.URL_DOMAIN on each call. Full URLs passed through the url
     * parameter decide the real target.
     */
    private PlutoRawService getService() {
        return PlutoRetrofitFactory.retrofit(ApiUrl.URL_DOMAIN).g(PlutoRawService.class);
    }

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

    private void throwRuntimeExceptionInDebug(String logPrefix, RuntimeException e) {
        LogUtils.error(logPrefix, String.valueOf(e), e);
        if (isAppDebuggable()) {
            throw e;
        }
    }

    @Override
    public Bitmap executeBitmapGet(PlutoRequest request) throws PlutoException {
        try {
            f0_2 okRequest = new f0_2.a()
                    .B(request.getUrl())
                    .a("Connection", "Keep-Alive")
                    .a("User-Agent", request.getUserAgent())
                    .g()
                    .b();
            // try-with-resources closes the response, and so frees the connection, even when
            // decoding fails or returns null.
            try (h0_2 response = okHttpClient.b(okRequest).T()) {
                if (PlutoTransportUtils.isAcceptedStatusCode(response.x0()) && response.t0() != null) {
                    return BitmapFactory.decodeStream(response.t0().byteStream());
                }
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw PlutoException.network(e);
        } catch (RuntimeException e) {
            throwRuntimeExceptionInDebug("BitmapGet." + request.getRequestId() + ".InvalidRequest", e);
            throw PlutoException.network(e);
        }
    }

    @Override
    public String executeGet(PlutoRequest request) throws PlutoException {
        LogUtils.info("Get." + request.getRequestId() + ".URL:" + request.getUrl());
        try {
            t_2<i0_2> response = getService().get(request.getUrl()).T();
            int statusCode = response.b();
            LogUtils.info("Get." + request.getRequestId() + ".StatusCode:" + statusCode);
            // A status that is not accepted gives "" instead of an error, matching the HttpClient
            // executor.
            if (!PlutoTransportUtils.isAcceptedStatusCode(statusCode)) {
                return "";
            }
            String result = getResponseBodyString(response, request.isKeepChangeLine());
            LogUtils.info("Get." + request.getRequestId() + ".Result:" + result);
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            throw PlutoException.network(e);
        } catch (RuntimeException e) {
            throwRuntimeExceptionInDebug("Get." + request.getRequestId() + ".InvalidRequest", e);
            throw PlutoException.network(e);
        }
    }

    @Override
    public String executePost(PlutoRequest request) throws PlutoException {
        LogUtils.info("Post." + request.getRequestId() + ".URL:" + request.getUrl());
        ApiClient.showPostParams(request.getRequestId(), request.getParams());
        try {
            t_2<i0_2> response;
            // Only requests that actually have files become multipart. A request with an empty
            // file map is sent as a form post.
            if (request.hasFiles()) {
                response = getService().upload(request.getUrl(), buildMultipartParts(request)).T();
            } else {
                response = getService()
                        .post(request.getUrl(), g0_2.create(FORM_MEDIA_TYPE, ApiClient.buildFormBody(request.getParams())))
                        .T();
            }
            int statusCode = response.b();
            LogUtils.info("Post." + request.getRequestId() + ".StatusCode:" + statusCode);
            if (!PlutoTransportUtils.isAcceptedStatusCode(statusCode)) {
                return "";
            }
            String result = getResponseBodyString(response, request.isKeepChangeLine());
            LogUtils.info("Post." + request.getRequestId() + ".Result:" + result);
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            throw PlutoException.network(e);
        } catch (RuntimeException e) {
            throwRuntimeExceptionInDebug("Post." + request.getRequestId() + ".InvalidRequest", e);
            throw PlutoException.network(e);
        }
    }

    /**
     * Every method takes the full request URL as a parameter and returns the raw body.
     */
    private interface PlutoRawService {

        @f_2
        b_2<i0_2> get(@y_2 String url);

        @o_2
        b_2<i0_2> post(@y_2 String url, @a g0_2 body);

        @l_2
        @o_2
        b_2<i0_2> upload(@y_2 String url, @q_2 List<a0_2.c_2> parts);
    }
}

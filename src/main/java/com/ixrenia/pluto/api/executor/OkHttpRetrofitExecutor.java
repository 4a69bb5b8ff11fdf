/*
 * Does the same work as the HttpClient executor using OkHttp and Retrofit, with the same status
 * checks, logging and PlutoException mapping. Bitmap downloads go straight through the shared
 * OkHttpClient from PlutoHttpClientFactory. GET and POST go through a Retrofit service built from
 * PlutoRetrofitFactory on the ApiUrl.URL_DOMAIN base, and each request's own URL is passed with
 * @Url. A POST is sent as multipart when the request has files and as a form-encoded body
 * otherwise. Rejected statuses give an empty string or a null bitmap rather than an exception.
 */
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

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public class OkHttpRetrofitExecutor implements PlutoRequestExecutor {

    private static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded");
    private static final MediaType FILE_MEDIA_TYPE = MediaType.parse("application/octet-stream");

    /**
     * Obtained once in the constructor and used for every bitmap download made by this instance.
     */
    private final OkHttpClient okHttpClient;

    public OkHttpRetrofitExecutor() {
        okHttpClient = PlutoHttpClientFactory.getClient();
    }

    /**
     * Parameters come first as text fields whose values are normalized by
     * ApiClient.normalizeFormValue. Each file follows as an octet-stream part carrying the file's
     * own name as its filename.
     */
    private List<MultipartBody.Part> buildMultipartParts(PlutoRequest request) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        if (request.getParams() != null) {
            for (Map.Entry<String, Object> entry : request.getParams().entrySet()) {
                parts.add(MultipartBody.Part.createFormData(entry.getKey(), ApiClient.normalizeFormValue(entry.getKey(), entry.getValue())));
            }
        }
        if (request.getFiles() != null) {
            for (Map.Entry<String, File> entry : request.getFiles().entrySet()) {
                parts.add(MultipartBody.Part.createFormData(entry.getKey(), entry.getValue().getName(), RequestBody.create(FILE_MEDIA_TYPE, entry.getValue())));
            }
        }
        return parts;
    }

    /**
     * Falls back to response.errorBody() when response.body() is null, so the text of a body from
     * the other accessor is still returned.
     */
    private String getResponseBodyString(retrofit2.Response<ResponseBody> response, boolean keepChangeLine) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            body = response.errorBody();
        }
        return PlutoTransportUtils.toResponseString(body, keepChangeLine);
    }

    private PlutoRawService getService() {
        return PlutoRetrofitFactory.retrofit(ApiUrl.URL_DOMAIN).create(PlutoRawService.class);
    }

    /**
     * Returns false when the context is missing or reading its flags throws.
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
     * Rethrows the original exception in debuggable apps, so the caller's network wrap runs only
     * in release builds.
     */
    private void throwRuntimeExceptionInDebug(String logPrefix, RuntimeException e) {
        LogUtils.error(logPrefix, String.valueOf(e), e);
        if (isAppDebuggable()) {
            throw e;
        }
    }

    @Override
    public Bitmap executeBitmapGet(PlutoRequest request) throws PlutoException {
        try {
            Request okRequest = new Request.Builder()
                    .url(request.getUrl())
                    .addHeader("Connection", "Keep-Alive")
                    .addHeader("User-Agent", request.getUserAgent())
                    .get()
                    .build();
            // Try-with-resources closes the response only after decodeStream has read the whole
            // body. Decoding inside the block is needed because the stream is unusable once the
            // response is closed.
            try (Response response = okHttpClient.newCall(okRequest).execute()) {
                if (PlutoTransportUtils.isAcceptedStatusCode(response.code()) && response.body() != null) {
                    return BitmapFactory.decodeStream(response.body().byteStream());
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
            retrofit2.Response<ResponseBody> response = getService().get(request.getUrl()).execute();
            int statusCode = response.code();
            LogUtils.info("Get." + request.getRequestId() + ".StatusCode:" + statusCode);
            // Returns early without reading the body, so rejected statuses give "" rather than an
            // error.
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
        // Logs the URL and parameters before sending, so they appear even when the call later
        // fails.
        ApiClient.showPostParams(request.getRequestId(), request.getParams());
        try {
            retrofit2.Response<ResponseBody> response;
            // The choice follows PlutoRequest.hasFiles, so an empty files map takes the
            // form-encoded path.
            if (request.hasFiles()) {
                response = getService().upload(request.getUrl(), buildMultipartParts(request)).execute();
            } else {
                response = getService()
                        .post(request.getUrl(), RequestBody.create(FORM_MEDIA_TYPE, ApiClient.buildFormBody(request.getParams())))
                        .execute();
            }
            int statusCode = response.code();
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

    private interface PlutoRawService {

        @GET
        Call<ResponseBody> get(@Url String url);

        @POST
        Call<ResponseBody> post(@Url String url, @Body RequestBody body);

        @Multipart
        @POST
        Call<ResponseBody> upload(@Url String url, @Part List<MultipartBody.Part> parts);
    }
}

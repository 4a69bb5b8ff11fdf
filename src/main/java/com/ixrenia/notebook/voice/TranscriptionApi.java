/*
 * Wraps four transcription backend calls: start, finish, fetch result and retry. Each call builds
 * a parameter map from PlutoApiEngine's required parameters, adds its own fields and sends the map
 * through httpPost or httpGet. Both transport helpers turn a PlutoException into
 * TranscriptionApiException and pass the response to parseResult. parseResult checks the success
 * flag and the content, then converts the untyped content into the requested model by serializing
 * it back to JSON with the shared Gson instance. Callers only ever see TranscriptionApiException.
 * Its message is either the server's error text or a fixed local message.
 */
package com.ixrenia.notebook.voice;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixrenia.notebook.logic.FinishVoiceTranscriptionParam;
import com.ixrenia.notebook.logic.GetResultVoiceTranscriptionParam;
import com.ixrenia.notebook.logic.RetryVoiceTranscriptionParam;
import com.ixrenia.notebook.logic.StartVoiceTranscriptionParam;
import com.ixrenia.notebook.model.VoiceTranscriptionResult;
import com.ixrenia.notebook.model.VoiceTranscriptionSession;
import com.ixrenia.pluto.api.ApiClient;
import com.ixrenia.pluto.api.PlutoApiEngine;
import com.ixrenia.pluto.common.PlutoException;
import com.ixrenia.pluto.model.Result;

import java.util.Map;

public final class TranscriptionApi {
    private final Gson gson = new Gson();

    public VoiceTranscriptionSession startTranscription(String userId, String requestId)
            throws TranscriptionApiException {
        // The POST calls start from addRequiredParamByPost, while the one GET call starts from
        // addRequiredParam, each matching the transport it uses.
        Map<String, Object> data = PlutoApiEngine.addRequiredParamByPost();
        data.put("userId", userId);
        data.put("requestId", requestId);
        return httpPost(StartVoiceTranscriptionParam.URL, data, VoiceTranscriptionSession.class);
    }

    public VoiceTranscriptionSession finishTranscription(String userId, String taskId, String requestId)
            throws TranscriptionApiException {
        Map<String, Object> data = PlutoApiEngine.addRequiredParamByPost();
        data.put("userId", userId);
        // The caller's taskId is sent under the key "sessionId", as in getTranscriptionResult.
        data.put("sessionId", taskId);
        data.put("reason", requestId);
        return httpPost(FinishVoiceTranscriptionParam.URL, data, VoiceTranscriptionSession.class);
    }

    public VoiceTranscriptionResult getTranscriptionResult(String userId, String taskId)
            throws TranscriptionApiException {
        Map<String, Object> data = PlutoApiEngine.addRequiredParam();
        data.put("userId", userId);
        data.put("sessionId", taskId);
        return httpGet(GetResultVoiceTranscriptionParam.URL, data, VoiceTranscriptionResult.class);
    }

    public VoiceTranscriptionSession retryTranscription(String userId,
                                                        String requestId,
                                                        String objectKey,
                                                        int durationSeconds,
                                                        String originTaskId)
            throws TranscriptionApiException {
        Map<String, Object> data = PlutoApiEngine.addRequiredParamByPost();
        data.put("userId", userId);
        data.put("requestId", requestId);
        data.put("ossObjectKey", objectKey);
        data.put("durationSeconds", durationSeconds);
        // originSessionId is added only when non-empty, so a retry with no earlier task omits the
        // key entirely.
        if (!TextUtils.isEmpty(originTaskId)) {
            data.put("originSessionId", originTaskId);
        }
        return httpPost(RetryVoiceTranscriptionParam.URL, data, VoiceTranscriptionSession.class);
    }

    private <T> T httpGet(String url, Map<String, Object> data, Class<T> modelClass)
            throws TranscriptionApiException {
        try {
            Result<?> result = ApiClient.httpGetModel(url, data, true);
            return parseResult(result, modelClass);
        } catch (PlutoException e) {
            throw new TranscriptionApiException("网络连接失败", e);
        }
    }

    private <T> T httpPost(String url, Map<String, Object> data, Class<T> modelClass)
            throws TranscriptionApiException {
        try {
            // Unlike httpGet, the POST passes null and false as its extra arguments to ApiClient.
            Result<?> result = ApiClient.httpPostModel(url, data, null, false);
            return parseResult(result, modelClass);
        } catch (PlutoException e) {
            throw new TranscriptionApiException("网络连接失败", e);
        }
    }

    private <T> T parseResult(Result<?> result, Class<T> modelClass) throws TranscriptionApiException {
        // Three separate failures are reported with distinct messages: no response object, an
        // unsuccessful result, and a successful result with null content.
        if (result == null) {
            throw new TranscriptionApiException("服务暂无响应");
        }
        if (!result.success) {
            // The server's errorMsg is used when present. Otherwise a fixed fallback message is
            // thrown.
            throw new TranscriptionApiException(TextUtils.isEmpty(result.errorMsg) ? "请求失败" : result.errorMsg);
        }
        Object content = result.content;
        if (content == null) {
            throw new TranscriptionApiException("服务返回内容为空");
        }
        try {
            // Content arrives untyped, so it is serialized back to JSON and parsed into
            // modelClass. A runtime failure in either step, such as a Gson parse error, is wrapped
            // with its cause.
            String json = gson.toJson(content);
            return gson.fromJson(json, modelClass);
        } catch (RuntimeException e) {
            throw new TranscriptionApiException("服务返回内容无法识别", e);
        }
    }

    /**
     * A checked exception, so every public API method forces callers to handle it. The constructor
     * that takes a cause is package-private.
     */
    public static final class TranscriptionApiException extends Exception {
        public TranscriptionApiException(String message) {
            super(message);
        }

        TranscriptionApiException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}

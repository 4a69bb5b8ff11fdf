/*
 * Runs realtime speech recognition through the NUI SDK's NativeNui engine. start configures the
 * engine and opens a dialog, and the engine then pulls PCM audio from the VoiceRecorder through
 * onNuiNeedAudioData. Engine events become partial, sentence, complete and error calls on
 * ResultCallback. stop asks the engine to end the dialog and release frees it; start calls release
 * on every failure path, so a failed start leaves no engine behind.
 */
package com.ixrenia.notebook.voice;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.KwsResult;
import com.alibaba.idst.nui.NativeNui;

import org.json.JSONObject;

public final class NativeSpeechRecognizer implements INativeNuiCallback {
    public interface ResultCallback {
        void onPartial(@NonNull String result);
        void onSentence(@NonNull String result);
        void onComplete();
        void onRealtimeError();
    }

    private final Context context;
    private final VoiceRecorder audioSource;
    private final ResultCallback resultCallback;
    /**
     * Non-null only between creation in start and the next release.
     */
    private NativeNui nui;
    private boolean running;

    public NativeSpeechRecognizer(@NonNull Context context,
                                  @NonNull VoiceRecorder audioSource,
                                  @NonNull ResultCallback resultCallback) {
        // Holds the application context so the recognizer does not keep an activity alive.
        this.context = context.getApplicationContext();
        this.audioSource = audioSource;
        this.resultCallback = resultCallback;
    }

    /**
     * Returns true only when initialize, setParams and startDialog all return 0. Any non-zero code
     * or thrown exception releases the engine and returns false. An empty URL returns false before
     * any engine is created.
     */
    public boolean start(@NonNull String realtimeUrl) {
        if (TextUtils.isEmpty(realtimeUrl)) return false;
        try {
            JSONObject config = new JSONObject();
            config.put("app_key", "default");
            config.put("token", "default");
            config.put("url", realtimeUrl);
            config.put("save_wav", "false");
            config.put("save_log", "false");
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Falls back to a fixed id when the secure Android id is empty.
            config.put("device_id", TextUtils.isEmpty(deviceId) ? "unknown_android_device" : deviceId);
            config.put("service_mode", "1");
            config.put("enable_reconnection", "true");
            config.put("stash_partial_result", "false");
            nui = new NativeNui();
            int initializeCode = nui.initialize(this, config.toString(), Constants.LogLevel.LOG_LEVEL_ERROR, false);
            if (initializeCode != 0) {
                release();
                return false;
            }
            // running is set before the remaining setup steps, so a later failure relies on
            // release to clear it again.
            running = true;
            JSONObject nls = new JSONObject();
            // The audio supplied by the VoiceRecorder needs to be 16 kHz PCM to match these
            // settings.
            nls.put("sample_rate", 16000);
            nls.put("sr_format", "pcm");
            nls.put("enable_connection_fast_check", true);
            nls.put("reconnect_mode", "audio_alignment");
            JSONObject params = new JSONObject();
            params.put("nls_config", nls);
            params.put("service_type", 4);
            if (nui.setParams(params.toString()) != 0) {
                release();
                return false;
            }
            if (nui.startDialog(Constants.VadMode.TYPE_P2T, "{}") != 0) {
                release();
                return false;
            }
            return true;
        } catch (Exception e) {
            release();
            return false;
        }
    }

    /**
     * Only requests the end of the dialog; the engine stays allocated until release is called.
     * Runtime errors from the engine are ignored.
     */
    public void stop() {
        if (running && nui != null) {
            try {
                nui.stopDialog();
            } catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * Can be called more than once: after the first call nui is null, so later calls only reset
     * running.
     */
    public void release() {
        running = false;
        if (nui != null) {
            try {
                nui.release();
            } catch (RuntimeException ignored) {
            }
            nui = null;
        }
    }

    @Override
    public void onNuiEventCallback(Constants.NuiEvent event, int resultCode, int arg2,
                                   KwsResult kwsResult, AsrResult asrResult) {
        // The payload is parsed before the event is checked, so partial and sentence events
        // without an ASR result pass an empty string rather than null. Other events, such as audio
        // state changes, fall through with no callback.
        String payload = parseResult(asrResult == null ? null : asrResult.asrResult);
        if (event == Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT) {
            resultCallback.onPartial(payload);
        } else if (event == Constants.NuiEvent.EVENT_SENTENCE_END) {
            resultCallback.onSentence(payload);
        } else if (event == Constants.NuiEvent.EVENT_TRANSCRIBER_COMPLETE) {
            resultCallback.onComplete();
        } else if (event == Constants.NuiEvent.EVENT_ASR_ERROR
                || event == Constants.NuiEvent.EVENT_DIALOG_ERROR
                || event == Constants.NuiEvent.EVENT_MIC_ERROR) {
            resultCallback.onRealtimeError();
        }
    }

    @Override
    public int onNuiNeedAudioData(byte[] buffer, int length) {
        // Hands the engine's buffer to the recorder and returns the recorder's count unchanged.
        return audioSource.readPcm(buffer, length);
    }

    @Override
    public void onNuiAudioStateChanged(Constants.AudioState state) {
    }

    @Override
    public void onNuiAudioRMSChanged(float vol) {
    }

    @Override
    public void onNuiVprEventCallback(Constants.NuiVprEvent event) {
    }

    /**
     * Pulls payload.result out of the engine's JSON. For example, {"payload":{"result":"hi"}}
     * gives "hi", while empty input, a missing payload object or malformed JSON gives "".
     */
    private String parseResult(String result) {
        if (TextUtils.isEmpty(result)) return "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject payload = jsonObject.optJSONObject("payload");
            return payload == null ? "" : payload.optString("result", "");
        } catch (Exception ignored) {
            return "";
        }
    }
}

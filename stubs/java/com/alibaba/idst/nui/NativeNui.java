// Stand-in for the Alibaba Cloud NUI speech SDK (com.alibaba.idst.nui), never published to a registry; only
// the members the app calls, written from its calls.
package com.alibaba.idst.nui;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs a dialog the way the SDK does: on its own thread it pulls audio through onNuiNeedAudioData, reports
 * its loudness, and on stopDialog ends with the final sentence and EVENT_TRANSCRIBER_COMPLETE. Real speech
 * recognition is out of reach here: the recognised text is whatever the run or a test handed to
 * {@link #setRecognizedText} (empty otherwise), reported once audio has arrived.
 */
public class NativeNui {
    public static final int SUCCESS = 0;
    public static final int ERROR_INVALID_PARAM = -1;
    public static final int ERROR_WRONG_STATE = -2;
    private static final int CHUNK_BYTES = 640; // 20 ms of 16 kHz 16-bit PCM

    private static volatile String recognizedText = "";

    private INativeNuiCallback callback;
    private JSONObject params;
    private volatile boolean dialogRunning;
    private Thread dialogThread;

    /** The text the next dialogs will "recognise" (from the run or a test). */
    public static void setRecognizedText(String text) {
        recognizedText = text == null ? "" : text;
    }

    public int initialize(INativeNuiCallback callback, String config, Constants.LogLevel level, boolean saveLog) {
        if (callback == null) return ERROR_INVALID_PARAM;
        try {
            if (TextUtils.isEmpty(new JSONObject(config).optString("url"))) return ERROR_INVALID_PARAM;
        } catch (JSONException | NullPointerException e) {
            return ERROR_INVALID_PARAM;
        }
        this.callback = callback;
        return SUCCESS;
    }

    public int setParams(String params) {
        if (callback == null) return ERROR_WRONG_STATE;
        try {
            this.params = new JSONObject(params);
            return SUCCESS;
        } catch (JSONException | NullPointerException e) {
            return ERROR_INVALID_PARAM;
        }
    }

    public synchronized int startDialog(Constants.VadMode mode, String dialogParams) {
        if (callback == null || dialogRunning) return ERROR_WRONG_STATE;
        final INativeNuiCallback cb = callback;
        final String text = recognizedText;
        dialogRunning = true;
        dialogThread = new Thread(new Runnable() {
            @Override
            public void run() {
                runDialog(cb, text);
            }
        }, "nui-dialog");
        dialogThread.start();
        return SUCCESS;
    }

    public int stopDialog() {
        if (!dialogRunning) return ERROR_WRONG_STATE;
        dialogRunning = false;
        return SUCCESS;
    }

    public synchronized int release() {
        dialogRunning = false;
        if (dialogThread != null) {
            dialogThread.interrupt();
            dialogThread = null;
        }
        callback = null;
        params = null;
        return SUCCESS;
    }

    private void runDialog(INativeNuiCallback cb, String text) {
        cb.onNuiAudioStateChanged(Constants.AudioState.STATE_OPEN);
        byte[] buffer = new byte[CHUNK_BYTES];
        boolean heardAudio = false;
        while (dialogRunning && !Thread.currentThread().isInterrupted()) {
            int n = cb.onNuiNeedAudioData(buffer, buffer.length);
            if (n < 0) {
                dialogRunning = false;
                cb.onNuiAudioStateChanged(Constants.AudioState.STATE_CLOSE);
                cb.onNuiEventCallback(Constants.NuiEvent.EVENT_MIC_ERROR, n, 0, null, null);
                return;
            }
            if (n == 0) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            cb.onNuiAudioRMSChanged(rms(buffer, n));
            if (!heardAudio && !text.isEmpty()) {
                cb.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT, 0, 0, null, result(text));
            }
            heardAudio = true;
        }
        if (Thread.currentThread().isInterrupted()) return;
        cb.onNuiAudioStateChanged(Constants.AudioState.STATE_CLOSE);
        if (heardAudio && !text.isEmpty()) {
            cb.onNuiEventCallback(Constants.NuiEvent.EVENT_SENTENCE_END, 0, 0, null, result(text));
        }
        cb.onNuiEventCallback(Constants.NuiEvent.EVENT_TRANSCRIBER_COMPLETE, 0, 0, null, null);
    }

    private static AsrResult result(String text) {
        try {
            JSONObject payload = new JSONObject().put("result", text);
            return new AsrResult(new JSONObject().put("payload", payload).toString());
        } catch (JSONException e) {
            return new AsrResult("");
        }
    }

    /** Root mean square of the little-endian 16-bit samples, in decibels relative to full scale. */
    private static float rms(byte[] pcm, int length) {
        long sum = 0;
        int samples = length / 2;
        for (int i = 0; i + 1 < length; i += 2) {
            int s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sum += (long) s * s;
        }
        if (samples == 0 || sum == 0) return -160f;
        return (float) (20 * Math.log10(Math.sqrt((double) sum / samples) / 32768.0));
    }
}

// Stand-in for the Alibaba Cloud NUI speech SDK (com.alibaba.idst.nui), never published to a registry; only
// the members the app calls, written from its calls.
package com.alibaba.idst.nui;

public interface INativeNuiCallback {
    void onNuiEventCallback(Constants.NuiEvent event, int resultCode, int arg2, KwsResult kwsResult,
                            AsrResult asrResult);

    /** Fills buffer with up to length bytes of 16-bit PCM; returns how many were filled. */
    int onNuiNeedAudioData(byte[] buffer, int length);

    void onNuiAudioStateChanged(Constants.AudioState state);

    void onNuiAudioRMSChanged(float vol);

    void onNuiVprEventCallback(Constants.NuiVprEvent event);
}

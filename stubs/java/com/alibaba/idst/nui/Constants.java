// Stand-in for the Alibaba Cloud NUI speech SDK (com.alibaba.idst.nui), never published to a registry; only
// the members the app calls, written from its calls.
package com.alibaba.idst.nui;

public class Constants {
    public enum LogLevel { LOG_LEVEL_ERROR }

    public enum VadMode { TYPE_P2T }

    public enum NuiEvent {
        EVENT_ASR_PARTIAL_RESULT, EVENT_SENTENCE_END, EVENT_TRANSCRIBER_COMPLETE,
        EVENT_ASR_ERROR, EVENT_DIALOG_ERROR, EVENT_MIC_ERROR
    }

    public enum AudioState { STATE_OPEN, STATE_CLOSE }

    public enum NuiVprEvent { }
}

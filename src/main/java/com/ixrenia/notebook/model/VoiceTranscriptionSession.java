/*
 * Server reply that opens or retries a transcription: the task id to send back, the streaming
 * address and a status.
 */
package com.ixrenia.notebook.model;

/*
    语音转写会话
 */
public class VoiceTranscriptionSession {

    /**
     * Sent back as "sessionId" by finish, result and retry requests.
     */
    public String sessionId;
    /**
     * Address of the realtime recognition service the recorder streams to.
     */
    public String url;
    public String status;

}

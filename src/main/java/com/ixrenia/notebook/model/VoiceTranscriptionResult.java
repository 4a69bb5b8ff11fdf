/*
 * A transcription task's status and the segments it produced.
 */
package com.ixrenia.notebook.model;

import java.util.List;

/*
    语音转写结果
 */
public class VoiceTranscriptionResult {

    public String status;
    public List<VoiceTranscriptSegment> segments;

}

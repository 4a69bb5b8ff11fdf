/*
 * One spoken piece of a transcript: speaker, text and its time span.
 */
package com.ixrenia.notebook.model;

/*
    转写结果中的一段
 */
public class VoiceTranscriptSegment {

    public String speakerId;
    public String text;
    public long beginMs;
    public long endMs;

}

/*
 * Request code and URL for finishVoiceTranscription.action; the private constructor prevents
 * instances.
 */
package com.ixrenia.notebook.logic;

public final class FinishVoiceTranscriptionParam {
    public static final int WHAT = 10127;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "finishVoiceTranscription.action";

    private FinishVoiceTranscriptionParam() {
    }
}

/*
 * Uninstantiable holder of a request code and a BaseParam-prefixed endpoint URL; it defines no
 * cache key constant.
 */
package com.ixrenia.notebook.logic;

/**
 * description：重试语音转写
 */

public final class RetryVoiceTranscriptionParam {
    public static final int WHAT = 10129;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "retryVoiceTranscription.action";

    private RetryVoiceTranscriptionParam() {
        // not instantiatable
    }
}

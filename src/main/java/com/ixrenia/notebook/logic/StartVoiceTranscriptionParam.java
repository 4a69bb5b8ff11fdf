/*
 * Uninstantiable holder of only a request code and a URL built on BaseParam.DOMAIN_API_PROJECT,
 * with no cache key.
 */
package com.ixrenia.notebook.logic;

/**
 * description：启动语音转写
 */

public final class StartVoiceTranscriptionParam {
    public static final int WHAT = 10126;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "startVoiceTranscription.action";

    private StartVoiceTranscriptionParam() {
        // not instantiatable
    }
}

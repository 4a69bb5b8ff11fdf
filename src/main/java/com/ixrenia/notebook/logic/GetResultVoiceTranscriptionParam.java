/*
 * Endpoint URL and ParamWhat code for the getResultVoiceTranscription request.
 */
package com.ixrenia.notebook.logic;

public final class GetResultVoiceTranscriptionParam {

    /**
     * Private, so the class cannot be instantiated.
     */
    private GetResultVoiceTranscriptionParam(){}

    public static final String URL=BaseParam.DOMAIN_API_PROJECT+"getResultVoiceTranscription.action";

    public static final int WHAT = ParamWhat.GETRESULTVOICETRANSCRIPTIONPARAM_WHAT;
}

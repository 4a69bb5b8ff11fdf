package com.ixrenia.notebook.logic;

/**
 * Holds the cache key, endpoint and request code for the deep-link request.
 */
public class GetMiDeepLinkParam {
    public static final String CACHEKEY="getMiDeepLinkController";

    /**
     * This URL is a full address, so it does not follow BaseParam.DOMAIN_API_PROJECT.
     */
    public static final String URL= "https://api.example/reader/getMiDeepLinkController";

    public static final int WHAT = ParamWhat.GETMIDEEPLINKPARAM_WHAT;
}

package com.ixrenia.notebook.logic;

import com.ixrenia.pluto.Pluto;

/**
 * Holds the cache key, endpoint and request code for the deep-link request.
 */
public class GetMiDeepLinkParam {
    public static final String CACHEKEY="getMiDeepLinkController";

    /**
     * This endpoint lives under "reader/", not under BaseParam.DOMAIN_API_PROJECT.
     */
    public static final String URL= Pluto.URL_DOMAIN + "reader/getMiDeepLinkController";

    public static final int WHAT = ParamWhat.GETMIDEEPLINKPARAM_WHAT;
}

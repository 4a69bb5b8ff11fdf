/*
 * Request code, cache key and full URL for the getAIKeyAIChat.action endpoint.
 */
package com.ixrenia.notebook.logic;

public class GetAIKeyParam {
    public static final String CACHEKEY = "getAIKey";
    public static final int WHAT = 10046;

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "getAIKeyAIChat.action";
}

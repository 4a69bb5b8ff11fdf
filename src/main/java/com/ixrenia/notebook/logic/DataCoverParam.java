/*
 * Request code, cache key and full URL for the dataCoverUserData.action endpoint.
 */
package com.ixrenia.notebook.logic;

public class DataCoverParam {
    public static final String CACHEKEY = "dataCoverHistory";
    public static final int WHAT = 10023;

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "dataCoverUserData.action";
}

/*
 * Request code, cache key and full URL for the doSynTaskUser.action endpoint.
 */
package com.ixrenia.notebook.logic;

public class DoTaskParam {
    public static final String CACHEKEY = "doSynTaskUser";
    public static final int WHAT = 10074;

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "doSynTaskUser.action";
}

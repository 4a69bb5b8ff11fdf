/*
 * Request code, cache key and full URL for the addFutureEmail.action endpoint.
 */
package com.ixrenia.notebook.logic;

public class AddFutureEmailParam {
    public static final String CACHEKEY = "addFutureEmail";
    public static final int WHAT = 10071;

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "addFutureEmail.action";
}

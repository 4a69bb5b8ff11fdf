/*
 * Request code, cache key and full URL for the createShortLink.action endpoint.
 */
package com.ixrenia.notebook.logic;

public class CreateShortLinkParam {
    public static final String CACHEKEY = "createShortLink";
    public static final int WHAT = 10105;

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "createShortLink.action";
}

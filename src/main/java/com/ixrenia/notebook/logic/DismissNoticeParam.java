/*
 * Request code, cache key and full URL for the dismissNotice.action endpoint.
 */
package com.ixrenia.notebook.logic;

public class DismissNoticeParam {
    public static final String CACHEKEY = "dismissNotice";
    public static final int WHAT = 10058;

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "dismissNotice.action";
}

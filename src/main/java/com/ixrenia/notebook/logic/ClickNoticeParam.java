/*
 * Request code, cache key and full URL for the clickNotice.action endpoint.
 */
package com.ixrenia.notebook.logic;

public class ClickNoticeParam {
    public static final String CACHEKEY = "clickNotice";
    public static final int WHAT = 10057;

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "clickNotice.action";
}

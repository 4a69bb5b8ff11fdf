/*
 * Cache key, endpoint URL and ParamWhat code for the queryNotice request.
 */
package com.ixrenia.notebook.logic;

public class GetNoticeParam {
    public static final String CACHEKEY="queryNotice";

    public static final String URL=BaseParam.DOMAIN_API_PROJECT+"queryNotice.action";

    public static final int WHAT = ParamWhat.GETNOTICEPARAM_WHAT;
}

/*
 * Cache key, endpoint URL and ParamWhat code for the queryInfoUser request.
 */
package com.ixrenia.notebook.logic;

public class GetUserInfoParam {
    public static final String CACHEKEY="queryInfoUser";

    public static final String URL=BaseParam.DOMAIN_API_PROJECT+"queryInfoUser.action";

    public static final int WHAT = ParamWhat.GETUSERINFOPARAM_WHAT;
}

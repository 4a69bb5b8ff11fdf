/*
 * Cache key, endpoint URL and ParamWhat code for the queryPropertyUser request.
 */
package com.ixrenia.notebook.logic;

public class GetUserPropertyParam {

    public static final String CACHEKEY="queryPropertyUser";

    public static final String URL=BaseParam.DOMAIN_API_PROJECT+"queryPropertyUser.action";

    public static final int WHAT = ParamWhat.GETUSERPROPERTYPARAM_WHAT;
}

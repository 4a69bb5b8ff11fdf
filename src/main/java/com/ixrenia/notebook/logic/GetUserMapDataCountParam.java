/*
 * Cache key, endpoint URL and ParamWhat code for the getCountMapData request.
 */
package com.ixrenia.notebook.logic;

public class GetUserMapDataCountParam {
    public static final String CACHEKEY = "getCountMapData";
    public static final String URL=BaseParam.DOMAIN_API_PROJECT + "getCountMapData.action";

    public static final int WHAT = ParamWhat.GETUSERMAPDATACOUNTPARAM_WHAT;
}

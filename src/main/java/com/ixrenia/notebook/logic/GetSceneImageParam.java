/*
 * Cache key, endpoint URL and ParamWhat code for the queryRadomSceneImage request.
 */
package com.ixrenia.notebook.logic;

public class GetSceneImageParam {
    public static final String CACHEKEY="queryRadomSceneImage";

    public static final String URL=BaseParam.DOMAIN_API_PROJECT+"queryRadomSceneImage.action";

    public static final int WHAT = ParamWhat.GETSCENEIMAGEPARAM_WHAT;
}

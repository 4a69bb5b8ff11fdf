/*
 * Cache key, endpoint URL and ParamWhat code for the getVersionController request.
 */
package com.ixrenia.notebook.logic;

public class GetVersionControllerParam {
    public static final String CACHEKEY="getVersionController";

    public static final String URL=BaseParam.DOMAIN_API_PROJECT+"getVersionController.action";

    public static final int WHAT = ParamWhat.GETVERSIONCONTROLLERPARAM_WHAT;
}

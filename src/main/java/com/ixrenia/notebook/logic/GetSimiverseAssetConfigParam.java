/*
 * Cache key, endpoint URL and ParamWhat code for the getSimiverseAssetConfig request; the key
 * matches the path.
 */
package com.ixrenia.notebook.logic;

public class GetSimiverseAssetConfigParam {
    public static final String CACHEKEY="getSimiverseAssetConfig";

    public static final String URL=BaseParam.DOMAIN_API_PROJECT+"getSimiverseAssetConfig.action";

    public static final int WHAT = ParamWhat.GETSIMIVERSEASSETCONFIGPARAM_WHAT;

}

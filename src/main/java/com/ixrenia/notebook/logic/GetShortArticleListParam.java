/*
 * Cache key, endpoint URL and ParamWhat code for the queryShortEssay request.
 */
package com.ixrenia.notebook.logic;

public class GetShortArticleListParam {

    public static final String CACHEKEY="queryShortEssay";

    public static final String URL=BaseParam.DOMAIN_API_PROJECT+"queryShortEssay.action";

    public static final int WHAT = ParamWhat.GETSHORTARTICLELISTPARAM_WHAT;
}

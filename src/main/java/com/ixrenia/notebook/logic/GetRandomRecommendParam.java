/*
 * Cache key, endpoint URL and ParamWhat code for the queryHasRandomPassArticle request; the key
 * matches the endpoint path.
 */
package com.ixrenia.notebook.logic;

public class GetRandomRecommendParam {
    public static final String CACHEKEY="queryHasRandomPassArticle";

    public static final String URL=BaseParam.DOMAIN_API_PROJECT+"queryHasRandomPassArticle.action";

    public static final int WHAT = ParamWhat.GETRANDOMRECOMMENDPARAM_WHAT;
}

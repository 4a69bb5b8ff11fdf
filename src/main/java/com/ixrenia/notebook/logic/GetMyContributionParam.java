/*
 * Cache key, endpoint URL under BaseParam.DOMAIN_API_PROJECT and ParamWhat code for querying a
 * user's articles.
 */
package com.ixrenia.notebook.logic;

public class GetMyContributionParam {
    public static final String CACHEKEY="queryByUserArticle";

    public static final String URL=BaseParam.DOMAIN_API_PROJECT+"queryByUserArticle.action";

    public static final int WHAT = ParamWhat.GETMYCONTRIBUTIONPARAM_WHAT;
}

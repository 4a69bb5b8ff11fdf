/*
 * Groups one endpoint's request code, BaseParam-based URL and its cache key.
 */
package com.ixrenia.notebook.logic;

/**
 * description：查询推荐
 */
public class RecommendParam {
    public static final int WHAT = 10006;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "queryArticle.action";
    public static final String CACHEKEY = "queryArticle";
}

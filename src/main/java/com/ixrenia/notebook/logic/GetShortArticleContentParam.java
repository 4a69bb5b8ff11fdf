/*
 * Cache key queryContentEssay, URL for queryContentShortEssay.action and ParamWhat code for
 * fetching short essay content.
 */
package com.ixrenia.notebook.logic;

public class GetShortArticleContentParam {


    public static final String CACHEKEY="queryContentEssay";

    public static final String URL=BaseParam.DOMAIN_API_PROJECT+"queryContentShortEssay.action";

    public static final int WHAT = ParamWhat.GETSHORTARTICLECONTENTPARAM_WHAT;
}

/*
 * Request code, cache key and full URL for the queryListCategory.action endpoint.
 */
package com.ixrenia.notebook.logic;

public class GetCategoryListParam {
    public static final String CACHEKEY = "queryListCategory";
    public static final int WHAT = 10098;

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "queryListCategory.action";
}

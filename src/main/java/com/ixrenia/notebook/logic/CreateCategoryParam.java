/*
 * Request code, cache key and full URL for the addCategory.action endpoint.
 */
package com.ixrenia.notebook.logic;

public class CreateCategoryParam {
    public static final String CACHEKEY = "addCategory";
    public static final int WHAT = 10099;

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "addCategory.action";
}

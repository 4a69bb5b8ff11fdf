/*
 * Request code, cache key and full URL for the deleteCategory.action endpoint.
 */
package com.ixrenia.notebook.logic;

public class DeleteCategoryParam {
    public static final String CACHEKEY = "deleteCategory";
    public static final int WHAT = 10101;

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "deleteCategory.action";
}

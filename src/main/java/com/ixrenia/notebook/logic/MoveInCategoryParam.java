/*
 * Cache key, endpoint URL and ParamWhat code for moving a record into a category.
 */
package com.ixrenia.notebook.logic;

public class MoveInCategoryParam {
    public static final String CACHEKEY = "addBindCategory";

    /**
     * 移入的api
     */
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "addBindCategory.action";

    public static final int WHAT = ParamWhat.MOVEINCATEGORYPARAM_WHAT;
}

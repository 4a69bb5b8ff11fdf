/*
 * Cache key, endpoint URL and ParamWhat code for moving a record out of a category.
 */
package com.ixrenia.notebook.logic;

public class MoveOutCategoryParam {

    public static final String CACHEKEY = "deleteUserHistoryBindCategory";

    /**
     * 移出在api
     */
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "deleteUserHistoryBindCategory.action";

    public static final int WHAT = ParamWhat.MOVEOUTCATEGORYPARAM_WHAT;
}

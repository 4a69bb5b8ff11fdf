/*
 * Groups a request code, a BaseParam-based endpoint URL and the matching cache key string.
 */
package com.ixrenia.notebook.logic;

/**
 * description: 更新分类图片
 */

public class UpdateCategoryPicParam {
    public static final int WHAT = 10109;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "updateCategory.action";
    public static final String CACHEKEY = "updateCategory";
}

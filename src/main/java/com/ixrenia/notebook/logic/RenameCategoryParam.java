/*
 * Groups a request code, a URL built on BaseParam.DOMAIN_API_PROJECT, and the matching cache key.
 */
package com.ixrenia.notebook.logic;

/**
 * description:分类名称修改
 */

public class RenameCategoryParam {
    public static final int WHAT = 10100;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "renameCategory.action";
    public static final String CACHEKEY = "renameCategory";
}

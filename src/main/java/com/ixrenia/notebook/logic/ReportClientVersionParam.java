/*
 * Static-only holder, kept uninstantiable by its private constructor, of a request code, a
 * BaseParam-prefixed endpoint URL and a cache key.
 */
package com.ixrenia.notebook.logic;

/**
 * description：上报客户端当前版本
 */

public final class ReportClientVersionParam {
    public static final int WHAT = 10135;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "reportClientVersionUser.action";
    public static final String CACHEKEY = "reportClientVersion";

    private ReportClientVersionParam() {
        // not instantiatable
    }
}

/*
 * Static-only holder whose private constructor blocks instances; it supplies a request code, a URL
 * built on BaseParam.DOMAIN_API_PROJECT and a cache key.
 */
package com.ixrenia.notebook.logic;

/**
 * description：上报桌面小组件使用统计
 */

public final class ReportDesktopWidgetUsageParam {
    public static final int WHAT = 10134;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "reportDesktopWidgetUsage.action";
    public static final String CACHEKEY = "reportDesktopWidgetUsage";

    private ReportDesktopWidgetUsageParam() {
        // not instantiatable
    }
}

/*
 * Groups the request code, the BaseParam-based endpoint URL and the cache key string for one
 * reporting call.
 */
package com.ixrenia.notebook.logic;

/**
 * description：VIP弹窗曝光统计
 */

public class VipPopupExposureParam {
    public static final int WHAT = 10117;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "reportVipPopupExposurePay.action";
    public static final String CACHEKEY = "reportVipPopupExposurePay";
}

/*
 * Groups a request code, an endpoint URL built on BaseParam.DOMAIN_API_PROJECT, and its cache key.
 */
package com.ixrenia.notebook.logic;

/**
 * description:支付-锁定词频
 */

public class PayWordStatisticParam {
    public static final int WHAT = 10096;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "checkWordStatisticPay.action";
    public static final String CACHEKEY = "checkWordStatisticPay";
}

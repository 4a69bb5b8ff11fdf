/*
 * Holds one endpoint's request code, its BaseParam-based URL and a cache key.
 */
package com.ixrenia.notebook.logic;

/**
 * description：VIP相关
 */

public class VIPSetParam {
    public static final int WHAT = 10038;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "vipSetPay.action";
    public static final String CACHEKEY = "vipSetPay";
}

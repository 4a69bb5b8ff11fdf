/*
 * Groups the request code, the BaseParam-prefixed endpoint URL and the cache key used for one
 * server call.
 */
package com.ixrenia.notebook.logic;

/**
 * description:支付回收站
 */

public class PayWastebasketParam {
    public static final int WHAT = 10068;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "wastebasketPay.action";
    public static final String CACHEKEY = "wastebasketPay";
}

/*
 * Holds the request code, the BaseParam-prefixed URL and the cache key for a single endpoint.
 */
package com.ixrenia.notebook.logic;

/**
 * description:支付-排版检查
 */

public class PayWorkFlowCheckParam {
    public static final int WHAT = 10073;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "checkWorkFlowPay.action";
    public static final String CACHEKEY = "checkWorkFlowPay";
}

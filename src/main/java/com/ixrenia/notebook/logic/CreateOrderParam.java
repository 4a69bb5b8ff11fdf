/*
 * Request code, cache key and full URL for the createOderPay.action endpoint.
 */
package com.ixrenia.notebook.logic;

public class CreateOrderParam {
    public static final String CACHEKEY = "createOderPay";
    public static final int WHAT = 200002;

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "createOderPay.action";
}

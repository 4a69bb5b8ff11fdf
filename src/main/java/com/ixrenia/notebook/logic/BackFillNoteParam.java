/*
 * Request code, cache key and full URL for the backFillPay.action endpoint.
 */
package com.ixrenia.notebook.logic;

public class BackFillNoteParam {
    public static final String CACHEKEY = "backFillPay";
    public static final int WHAT = 10119;

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "backFillPay.action";
}

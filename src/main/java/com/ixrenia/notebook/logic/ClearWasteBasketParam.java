/*
 * Request code, cache key and full URL for the clearWasteBasketHistory.action endpoint.
 */
package com.ixrenia.notebook.logic;

public class ClearWasteBasketParam {
    public static final String CACHEKEY = "clearWasteBasketHistory";
    public static final int WHAT = 10064;

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "clearWasteBasketHistory.action";
}

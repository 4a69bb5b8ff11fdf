/*
 * Request code, cache key and full URL for the chargeHasWasteOneDayAgoHistory.action endpoint.
 */
package com.ixrenia.notebook.logic;

public class ChargeWasteOneDayAgoParam {
    public static final String CACHEKEY = "chargeHasWasteOneDayAgo";
    public static final int WHAT = 10067;

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "chargeHasWasteOneDayAgoHistory.action";
}

/*
 * Cache key, endpoint URL and ParamWhat code for the getWasteBasketHistory request.
 */
package com.ixrenia.notebook.logic;

public class GetWasteBasketParam {
    public static final String CACHEKEY="getWasteBasketHistory";

    public static final String URL=BaseParam.DOMAIN_API_PROJECT+"getWasteBasketHistory.action";

    public static final int WHAT = ParamWhat.GETWASTEBASKETPARAM_WHAT;
}

/*
 * Cache key, endpoint URL and ParamWhat code for the checkBannerFacePay request.
 */
package com.ixrenia.notebook.logic;

public class PayBannerParam {
    public static final String CACHEKEY="checkBannerFacePay";

    public static final String URL=BaseParam.DOMAIN_API_PROJECT+"checkBannerFacePay.action";

    public static final int WHAT = ParamWhat.PAYBANNERPARAM_WHAT;
}

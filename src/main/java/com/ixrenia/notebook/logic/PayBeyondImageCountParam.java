/*
 * Cache key, endpoint URL and ParamWhat code for the beyondImageCountPay request.
 */
package com.ixrenia.notebook.logic;

public class PayBeyondImageCountParam {
    public static final String CACHEKEY="beyondImageCountPay";

    public static final String URL=BaseParam.DOMAIN_API_PROJECT+"beyondImageCountPay.action";

    public static final int WHAT = ParamWhat.PAYTURNEDITPAGEDEFAULTPARAM_WHAT;
}

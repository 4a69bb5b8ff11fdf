/*
 * Cache key, endpoint URL and ParamWhat code for checkPay.
 */
package com.ixrenia.notebook.logic;

public class PayCheckParam {

    public static final String CACHEKEY="checkPay";

    public static final String URL=BaseParam.DOMAIN_API_PROJECT+"checkPay.action";

    public static final int WHAT = ParamWhat.PAYCHECKPARAM_WHAT;
}

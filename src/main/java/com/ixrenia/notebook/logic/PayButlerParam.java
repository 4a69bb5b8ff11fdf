/*
 * Cache key, endpoint URL and ParamWhat code for the checkSimiverseButlerPay request.
 */
package com.ixrenia.notebook.logic;

public class PayButlerParam {

    public static final String CACHEKEY="checkSimiverseButlerPay";

    public static final String URL=BaseParam.DOMAIN_API_PROJECT+"checkSimiverseButlerPay.action";

    public static final int WHAT = ParamWhat.PAYBUTLERPARAM_WHAT;
}

/*
 * Cache key, endpoint URL and ParamWhat code for the turnEditPageDefaultPay request.
 */
package com.ixrenia.notebook.logic;

public class PayTurnEditPageDefaultParam {
    public static final String CACHEKEY="turnEditPageDefaultPay";

    public static final String URL=BaseParam.DOMAIN_API_PROJECT+"turnEditPageDefaultPay.action";

    public static final int WHAT = ParamWhat.PAYTURNEDITPAGEDEFAULTPARAM_WHAT;
}

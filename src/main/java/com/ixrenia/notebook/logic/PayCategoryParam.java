/*
 * Cache key, endpoint URL and ParamWhat code for the checkCategoryPay request.
 */
package com.ixrenia.notebook.logic;

public class PayCategoryParam {

    public static final String CACHEKEY="checkCategoryPay";

    public static final String URL=BaseParam.DOMAIN_API_PROJECT+"checkCategoryPay.action";

    public static final int WHAT = ParamWhat.PAYWORDSTATISTICPARAM_WHAT;
}

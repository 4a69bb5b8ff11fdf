/*
 * Cache key, endpoint URL and ParamWhat code for the checkFontPay request.
 */
package com.ixrenia.notebook.logic;

public class PayFontCheckParam {

    public static final String CACHEKEY="checkFontPay";

    public static final String URL=BaseParam.DOMAIN_API_PROJECT+"checkFontPay.action";

    public static final int WHAT = ParamWhat.PAYFONTCHECKPARAM_WHAT;
}

/*
 * Cache key, URL for wastebasketPay.action, ParamWhat code and a pay location string for temp
 * history payment.
 */
package com.ixrenia.notebook.logic;

public class PayTempHistoryParam {

    public static final String CACHEKEY = "tempHistoryPay";

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "wastebasketPay.action";
    public static final int WHAT = ParamWhat.PAYTEMPHISTORYPARAM_WHAT;
    public static final String PAY_LOCATION = "wastebasket_page_temp_history_func";
}

/*
 * Cache key, endpoint URL and ParamWhat code for the modifyTimePay request.
 */
package com.ixrenia.notebook.logic;

public class PayModifyTimeParam {


    public static final String CACHEKEY = "modifyTimePay";

    /**
     * 修改记录时间付费的api
     */
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "modifyTimePay.action";

    public static final int WHAT = ParamWhat.PAYMODIFYTIMEPARAM_WHAT;
}

/*
 * Cache key, endpoint URL and ParamWhat code for the checkCategoryFacePay request.
 */
package com.ixrenia.notebook.logic;

public class PayCategoryFaceParam {
    public static final String CACHEKEY="checkCategoryFacePay";

    public static final String URL=BaseParam.DOMAIN_API_PROJECT+"checkCategoryFacePay.action";

    public static final int WHAT = ParamWhat.PAYCATEGORYFACEPARAM_WHAT;
}

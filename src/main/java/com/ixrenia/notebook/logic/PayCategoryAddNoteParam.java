/*
 * Cache key, endpoint URL and ParamWhat code for the categoryAddNotePay request.
 */
package com.ixrenia.notebook.logic;

public class PayCategoryAddNoteParam {
    public static final String CACHEKEY="categoryAddNotePay";

    public static final String URL=BaseParam.DOMAIN_API_PROJECT+"categoryAddNotePay.action";

    public static final int WHAT = ParamWhat.PAYCATEGORYADDNOTEPARAM_WHAT;
}

/*
 * Cache key, endpoint URL and WHAT code for the getItemsPay request.
 */
package com.ixrenia.notebook.logic;

public class PayItemParam {
    public static final String CACHEKEY="getItemsPay";

    public static final String URL= BaseParam.DOMAIN_API_PROJECT+"getItemsPay.action";

    public static final int WHAT = 200001;
}

/*
 * Holds the request code, BaseParam-prefixed endpoint URL and cache key for one server query.
 */
package com.ixrenia.notebook.logic;

/**
 * description:查询订单成功情况
 */
public class QueryOrderSuccessParam {
    public static final int WHAT = 200003;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "querySuccessPay.action";
    public static final String CACHEKEY = "querySuccessPay";
}

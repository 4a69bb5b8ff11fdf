/*
 * Cache key, endpoint URL and ParamWhat code for fetching the TX map key from
 * getTXMapKeyController.
 */
package com.ixrenia.notebook.logic;

public class GetTXMapKeyParam {


    public static final String CACHEKEY = "getTXMapKeyController";
    /**
     * 获取TX地图key的api
     */
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "getTXMapKeyController.action";

    public static final int WHAT = ParamWhat.GETTXMAPKEYPARAM_WHAT;
}

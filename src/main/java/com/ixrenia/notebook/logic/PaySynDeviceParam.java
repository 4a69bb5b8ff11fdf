/*
 * Cache key, endpoint URL and ParamWhat code for the synDevicePay request.
 */
package com.ixrenia.notebook.logic;

public class PaySynDeviceParam {
    public static final String CACHEKEY = "synDevicePay";

    /**
     * 同步多个设备付费的api
     */
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "synDevicePay.action";

    public static final int WHAT = ParamWhat.PAYSYNDEVICEPARAM_WHAT;
}

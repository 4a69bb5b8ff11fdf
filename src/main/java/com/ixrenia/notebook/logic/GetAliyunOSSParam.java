package com.ixrenia.notebook.logic;

/**
 * Credentials for the picture storage, served by the app's own backend.
 */
public class GetAliyunOSSParam {
    public static final String CACHEKEY = "getAliyunOSSUser";
    public static final int WHAT = 10039;

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "getAliyunOSSUser.action";
}

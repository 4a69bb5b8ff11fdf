package com.ixrenia.notebook.logic;

/**
 * A fixed absolute URL that does not use BaseParam.DOMAIN_API_PROJECT.
 */
public class GetAliyunOSSParam {
    public static final String CACHEKEY = "getAliyunOSSUser";
    public static final int WHAT = 10039;

    public static final String URL = "https://api.example/notebook/getAliyunOSSUser.action";
}

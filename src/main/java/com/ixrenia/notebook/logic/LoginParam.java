/*
 * Constants for the loginOrRegisterUser request: local cache key, endpoint URL and ParamWhat code.
 */
package com.ixrenia.notebook.logic;

public class LoginParam {


    /**
     * 缓存在本地的key
     */
    public static final String CACHEKEY = "user_info";

    /**
     * 登录的api
     */
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "loginOrRegisterUser.action";


    public static final int WHAT = ParamWhat.LOGINPARAM_WHAT;
}

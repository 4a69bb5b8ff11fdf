/*
 * Groups the request code, the BaseParam-based endpoint URL and the cache key used for this call.
 */
package com.ixrenia.notebook.logic;

/**
 * description：发送重置验证码
 */

public class SendVerifyCodeParam {
    public static final int WHAT = 10093;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "sendVerifyCodeForResetUser.action";
    public static final String CACHEKEY = "sendVerifyCodeForResetUser";
}

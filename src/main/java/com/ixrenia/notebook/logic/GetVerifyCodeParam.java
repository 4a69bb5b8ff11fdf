/*
 * Cache key sendVerifyCode, URL for sendVerifyCodeUser.action and ParamWhat code.
 */
package com.ixrenia.notebook.logic;

public class GetVerifyCodeParam {

    public static final String CACHEKEY="sendVerifyCode";

    public static final String URL=BaseParam.DOMAIN_API_PROJECT+"sendVerifyCodeUser.action";

    public static final int WHAT = ParamWhat.GETVERIFYCODEPARAM_WHAT;
}

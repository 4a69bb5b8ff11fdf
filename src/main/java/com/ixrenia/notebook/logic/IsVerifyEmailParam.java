/*
 * Cache key, endpoint URL and ParamWhat code for the isVerifiedAccountUser request.
 */
package com.ixrenia.notebook.logic;

public class IsVerifyEmailParam {

    public static final String CACHEKEY="isVerifiedAccountUser";

    public static final String URL=BaseParam.DOMAIN_API_PROJECT+"isVerifiedAccountUser.action";

    public static final int WHAT = ParamWhat.ISVERIFYEMAILPARAM_WHAT;
}

/*
 * Request code, controller name and full URL for the getIllegalUser.action endpoint.
 */
package com.ixrenia.notebook.logic;

public class GetIllegalParam {
    public static final int WHAT = 10055;

    public static final String getInnerController = "getIllegalUser";
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "getIllegalUser.action";
}

/*
 * Request code and full URL for the getEligibilitySyncInvite.action endpoint; no cache key.
 */
package com.ixrenia.notebook.logic;

public class GetEligibilitySyncInviteParam {
    public static final int WHAT = 10132;

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "getEligibilitySyncInvite.action";
}

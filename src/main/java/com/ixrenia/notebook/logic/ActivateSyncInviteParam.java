/*
 * Request code and full URL for the activateSyncInvite.action endpoint; no cache key.
 */
package com.ixrenia.notebook.logic;

public class ActivateSyncInviteParam {
    public static final int WHAT = 10133;

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "activateSyncInvite.action";
}

/*
 * Endpoint URL and ParamWhat code for getTaskSyncInvite, with no cache key.
 */
package com.ixrenia.notebook.logic;

public class GetTaskSyncInviteParam {
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "getTaskSyncInvite.action";

    public static final int WHAT = ParamWhat.GETTASKSYNCINVITEPARAM_WHAT;
}

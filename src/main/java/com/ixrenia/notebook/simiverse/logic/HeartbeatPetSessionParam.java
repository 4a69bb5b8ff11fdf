/*
 * Constants for the heartbeatPetSession endpoint: a WHAT code and a URL, with no cache key.
 */
package com.ixrenia.notebook.simiverse.logic;

import com.ixrenia.notebook.logic.BaseParam;

public class HeartbeatPetSessionParam {
    public static final int WHAT = 10137;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "heartbeatPetSession.action";
}

/*
 * Constants for the addReplyMapData endpoint: a WHAT code, a cache key and a URL under
 * BaseParam.DOMAIN_API_PROJECT.
 */
package com.ixrenia.notebook.simiverse.logic;

import com.ixrenia.notebook.logic.BaseParam;

public class SendReplyParam {

    public static final int WHAT = 10076;
    public static final String CACHEKEY = "addReplyMapData";
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "addReplyMapData.action";

}

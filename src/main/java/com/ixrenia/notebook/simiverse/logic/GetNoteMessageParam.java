/*
 * Constants for the getAllMessageListByUserIdMapMessage endpoint: request parameter names, a
 * default page size, and the WHAT code, cache key and URL.
 */
package com.ixrenia.notebook.simiverse.logic;

import com.ixrenia.notebook.logic.BaseParam;

public class GetNoteMessageParam {

    /**
     * Parameter name strings for this request.
     */
    public static final String PARAM_USER_ID = "userId";
    public static final String PARAM_PN = "pn";
    public static final String PARAM_PS = "ps";
    public static final String PARAM_MESSAGE_TYPE = "messageType";

    /**
     * Default of 10 entries per page.
     */
    public static final int DEFAULT_PAGE_SIZE = 10;

    public static final int WHAT = 10056;
    public static final String CACHEKEY = "getAllMessageListByUserIdMapMessage";
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "getAllMessageListByUserIdMapMessage.action";

}

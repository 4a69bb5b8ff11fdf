/*
 * Constants for the getUnreadMessageListMapMessage endpoint: a WHAT code, a cache key and a URL
 * under the project API domain.
 */
package com.ixrenia.notebook.simiverse.logic;

import com.ixrenia.notebook.logic.BaseParam;

public class GetMapNoteMessagesParam {

    public static final int WHAT = 10084;
    public static final String CACHEKEY = "getUnreadMessageListMapMessage";
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "getUnreadMessageListMapMessage.action";

}

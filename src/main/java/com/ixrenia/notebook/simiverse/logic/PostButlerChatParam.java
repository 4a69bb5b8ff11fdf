/*
 * Constants for the chatButlerAIChat endpoint: a WHAT code, a cache key and a URL under
 * BaseParam.DOMAIN_API_PROJECT.
 */
package com.ixrenia.notebook.simiverse.logic;

import com.ixrenia.notebook.logic.BaseParam;

public class PostButlerChatParam {

    public static final int WHAT = 10090;
    public static final String CACHEKEY = "chatButlerAIChat";
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "chatButlerAIChat.action";

}

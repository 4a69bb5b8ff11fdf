/*
 * Holds the request code, BaseParam-prefixed endpoint URL and cache key for one call.
 */
package com.ixrenia.notebook.logic;

/**
 * description：AI聊天
 */
public class PostAIChatMessageParam {
    public static final int WHAT = 10044;
    public static final String URL =  BaseParam.DOMAIN_API_PROJECT + "addAIChat.action";
    public static final String CACHEKEY = "addAIChat";
}

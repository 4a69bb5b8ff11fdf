/*
 * Holds the request code, the BaseParam-prefixed endpoint URL and the cache key string for this
 * call.
 */
package com.ixrenia.notebook.logic;

/**
 * description：多轮对话— AI问答
 */

public class PostContextAIQuestionParam {
    public static final int WHAT = 10052;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "chatContextAIChat.action";
    public static final String CACHEKEY = "chatAIChat";
}

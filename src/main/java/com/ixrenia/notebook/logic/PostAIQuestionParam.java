/*
 * Groups one endpoint's request code, BaseParam-based URL and the cache key it uses.
 */
package com.ixrenia.notebook.logic;

/**
 * description：AI问答
 */

public class PostAIQuestionParam {
    public static final int WHAT = 10051;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "chatAIChat.action";
    public static final String CACHEKEY = "chatAIChat";
}

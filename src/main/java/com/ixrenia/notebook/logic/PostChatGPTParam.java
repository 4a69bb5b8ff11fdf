/*
 * Holds a request code, a fixed absolute OpenAI URL that skips BaseParam, and a cache key.
 */
package com.ixrenia.notebook.logic;

/**
 * description：请求ChatGPT
 */

public class PostChatGPTParam {
    public static final int WHAT = 10043;
    public static final String URL = "https://api.openai.com/v1/completions";
    public static final String CACHEKEY = "completions";
}

/*
 * Constants for the markAllAsReadMapMessage endpoint: a WHAT code, a cache key and a URL under the
 * project API domain.
 */
package com.ixrenia.notebook.simiverse.logic;

import com.ixrenia.notebook.logic.BaseParam;

public class MarkMapMessagesReadParam {

    public static final int WHAT = 10085;
    public static final String CACHEKEY = "markAllAsReadMapMessage";
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "markAllAsReadMapMessage.action";

}

/*
 * Constants for the markPetEventsRead endpoint: a WHAT code and a URL, with no cache key.
 */
package com.ixrenia.notebook.simiverse.logic;

import com.ixrenia.notebook.logic.BaseParam;

public class MarkPetEventsReadParam {
    public static final int WHAT = 10149;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "markPetEventsRead.action";
}

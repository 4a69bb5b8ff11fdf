/*
 * Constants for the feedPet endpoint: a WHAT code and a URL, with no cache key.
 */
package com.ixrenia.notebook.simiverse.logic;

import com.ixrenia.notebook.logic.BaseParam;

public class FeedPetParam {
    public static final int WHAT = 10147;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "feedPet.action";
}

/*
 * Constants for the releasePet endpoint: a WHAT code and a URL, with no cache key.
 */
package com.ixrenia.notebook.simiverse.logic;

import com.ixrenia.notebook.logic.BaseParam;

public class ReleasePetParam {
    public static final int WHAT = 10146;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "releasePet.action";
}

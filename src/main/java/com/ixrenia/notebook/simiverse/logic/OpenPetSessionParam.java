/*
 * Constants for the openPetSession endpoint: a WHAT code and a URL, with no cache key.
 */
package com.ixrenia.notebook.simiverse.logic;

import com.ixrenia.notebook.logic.BaseParam;

public class OpenPetSessionParam {
    public static final int WHAT = 10136;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "openPetSession.action";
}

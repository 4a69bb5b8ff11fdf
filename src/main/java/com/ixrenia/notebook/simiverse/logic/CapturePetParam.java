/*
 * Constants for the capturePet endpoint: a WHAT code and a URL, with no cache key.
 */
package com.ixrenia.notebook.simiverse.logic;

import com.ixrenia.notebook.logic.BaseParam;

public class CapturePetParam {

    public static final int WHAT = 10141;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "capturePet.action";

}

/*
 * Constants for the closePetSession endpoint: a WHAT code and a URL, with no cache key.
 */
package com.ixrenia.notebook.simiverse.logic;

import com.ixrenia.notebook.logic.BaseParam;

public class ClosePetSessionParam {

    public static final int WHAT = 10138;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "closePetSession.action";

}

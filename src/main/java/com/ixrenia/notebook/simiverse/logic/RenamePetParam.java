/*
 * Constants for the renamePet endpoint: a WHAT code and a URL, with no cache key.
 */
package com.ixrenia.notebook.simiverse.logic;

import com.ixrenia.notebook.logic.BaseParam;

public class RenamePetParam {
    public static final int WHAT = 10145;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "renamePet.action";
}

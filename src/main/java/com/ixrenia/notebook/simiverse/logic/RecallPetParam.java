/*
 * Constants for the recallPet endpoint: a WHAT code and a URL, with no cache key.
 */
package com.ixrenia.notebook.simiverse.logic;

import com.ixrenia.notebook.logic.BaseParam;

public class RecallPetParam {
    public static final int WHAT = 10144;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "recallPet.action";
}

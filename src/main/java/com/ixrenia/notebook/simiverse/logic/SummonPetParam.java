/*
 * Constants for the summonPet endpoint: a WHAT code and a URL, with no cache key.
 */
package com.ixrenia.notebook.simiverse.logic;

import com.ixrenia.notebook.logic.BaseParam;

public class SummonPetParam {
    public static final int WHAT = 10143;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "summonPet.action";
}

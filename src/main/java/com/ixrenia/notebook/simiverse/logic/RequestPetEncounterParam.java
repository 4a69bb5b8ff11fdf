/*
 * Constants for the requestPetEncounter endpoint: a WHAT code and a URL, with no cache key.
 */
package com.ixrenia.notebook.simiverse.logic;

import com.ixrenia.notebook.logic.BaseParam;

public class RequestPetEncounterParam {
    public static final int WHAT = 10140;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "requestPetEncounter.action";
}

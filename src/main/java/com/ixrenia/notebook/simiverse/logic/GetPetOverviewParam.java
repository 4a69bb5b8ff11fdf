/*
 * Constants for the getPetOverview endpoint: a WHAT code and a URL, with no cache key.
 */
package com.ixrenia.notebook.simiverse.logic;

import com.ixrenia.notebook.logic.BaseParam;

public class GetPetOverviewParam {
    public static final int WHAT = 10139;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "getPetOverview.action";
}

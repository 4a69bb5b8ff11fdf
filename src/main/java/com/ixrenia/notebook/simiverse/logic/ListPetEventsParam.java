/*
 * Constants for the listPetEvents endpoint: a WHAT code and a URL, with no cache key.
 */
package com.ixrenia.notebook.simiverse.logic;

import com.ixrenia.notebook.logic.BaseParam;

public class ListPetEventsParam {
    public static final int WHAT = 10148;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "listPetEvents.action";
}

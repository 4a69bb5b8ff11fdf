/*
 * Holds constants for the generateMapRecordByImageMapData endpoint: a WHAT code, a cache key, and
 * a URL appended to BaseParam.DOMAIN_API_PROJECT.
 */
package com.ixrenia.notebook.simiverse.logic;

import com.ixrenia.notebook.logic.BaseParam;

public class AICreateRecordParam {

    public static final int WHAT = 10092;
    public static final String CACHEKEY = "generateMapRecordByImage";
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "generateMapRecordByImageMapData.action";

}

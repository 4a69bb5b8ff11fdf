/*
 * Constants for the getListMapData endpoint: a cache key, a WHAT code and a URL under
 * BaseParam.DOMAIN_API_PROJECT.
 */
package com.ixrenia.notebook.simiverse.logic;

import com.ixrenia.notebook.logic.BaseParam;

public class MapRecordParam {

    public static final String CACHEKEY = "getListMapData";
    public static final int WHAT = 10078;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "getListMapData.action";

}

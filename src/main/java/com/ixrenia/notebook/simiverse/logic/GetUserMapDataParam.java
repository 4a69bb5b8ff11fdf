/*
 * Constants for the getMapData endpoint: a WHAT code, a cache key and a URL under the project API
 * domain.
 */
package com.ixrenia.notebook.simiverse.logic;

import com.ixrenia.notebook.logic.BaseParam;

public class GetUserMapDataParam {

    public static final int WHAT = 10089;
    public static final String CACHEKEY = "getMapData";
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "getMapData.action";

}

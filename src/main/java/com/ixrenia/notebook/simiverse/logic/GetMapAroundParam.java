/*
 * Constants for the getNearbyLocationsMapData endpoint: a WHAT code, a cache key and a URL under
 * BaseParam.DOMAIN_API_PROJECT.
 */
package com.ixrenia.notebook.simiverse.logic;

import com.ixrenia.notebook.logic.BaseParam;

public class GetMapAroundParam {

    public static final int WHAT = 10075;
    public static final String CACHEKEY = "getNearbyLocationsMapData";
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "getNearbyLocationsMapData.action";

}

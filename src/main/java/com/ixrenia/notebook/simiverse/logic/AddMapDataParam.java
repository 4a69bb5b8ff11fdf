/*
 * Constants for the addMapData endpoint: a WHAT code, a cache key and a URL under
 * BaseParam.DOMAIN_API_PROJECT.
 */
package com.ixrenia.notebook.simiverse.logic;

import com.ixrenia.notebook.logic.BaseParam;

public class AddMapDataParam {

    public static final int WHAT = 10077;
    public static final String CACHEKEY = "addMapData";
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "addMapData.action";

}

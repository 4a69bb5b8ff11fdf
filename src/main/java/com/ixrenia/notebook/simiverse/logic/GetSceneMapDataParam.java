/*
 * Constants for the getSceneMapData endpoint: a WHAT code, a URL under
 * BaseParam.DOMAIN_API_PROJECT and a cache key.
 */
package com.ixrenia.notebook.simiverse.logic;

import com.ixrenia.notebook.logic.BaseParam;

public class GetSceneMapDataParam {
    public static final int WHAT = 10114;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "getSceneMapData.action";
    public static final String CACHEKEY = "getSceneMapData";

}

/*
 * Constants for the deleteMapData endpoint: a WHAT code, a cache key and a URL under
 * BaseParam.DOMAIN_API_PROJECT.
 */
package com.ixrenia.notebook.simiverse.logic;

import com.ixrenia.notebook.logic.BaseParam;

public class DeleteMapRecordParam {

    public static final int WHAT = 10079;
    public static final String CACHEKEY = "deleteMapData";
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "deleteMapData.action";

}

/*
 * Cache key, endpoint URL and ParamWhat code for changing a record's time via
 * modifyCreateTimeHistory.
 */
package com.ixrenia.notebook.logic;

public class ModifyHistoryTimeParam {

    public static final String CACHEKEY = "modifyCreateTimeHistory";

    /**
     * 修改记录时间的api
     */
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "modifyCreateTimeHistory.action";

    public static final int WHAT = ParamWhat.MODIFYHISTORYTIMEPARAM_WHAT;
}

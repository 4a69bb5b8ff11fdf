/*
 * Constants for the deleteMapMessage endpoint (a WHAT code, a cache key and a URL), declared on a
 * subclass of LogicParam.
 */
package com.ixrenia.notebook.simiverse.logic;

import com.ixrenia.notebook.logic.BaseParam;
import com.ixrenia.pluto.logic.LogicParam;

public class DeleteNoteMessageParam extends LogicParam {

    public static final int WHAT = 10088;
    public static final String CACHEKEY = "deleteMapMessage";
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "deleteMapMessage.action";

}

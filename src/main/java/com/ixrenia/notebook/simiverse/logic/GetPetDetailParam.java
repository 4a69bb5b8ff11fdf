/*
 * Constants for the getPetDetail endpoint: a WHAT code and a URL, with no cache key.
 */
package com.ixrenia.notebook.simiverse.logic;

import com.ixrenia.notebook.logic.BaseParam;

public class GetPetDetailParam {
    public static final int WHAT = 10142;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "getPetDetail.action";
}

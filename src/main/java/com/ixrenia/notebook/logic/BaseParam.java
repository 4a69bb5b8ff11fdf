/*
 * Builds the API base URL by appending the project path to Pluto.URL_DOMAIN.
 */
package com.ixrenia.notebook.logic;

import com.ixrenia.pluto.Pluto;

public class BaseParam {
    public static String API_PROJECT = "notebook";
    /**
     * Computed once when the class loads, so later changes to API_PROJECT do not reach it.
     */
    public static final String DOMAIN_API_PROJECT = Pluto.URL_DOMAIN + API_PROJECT + "/";
}

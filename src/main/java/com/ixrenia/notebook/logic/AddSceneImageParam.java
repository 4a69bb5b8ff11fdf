/*
 * Request code, cache key and full URL for the addSceneImage.action endpoint.
 */
package com.ixrenia.notebook.logic;

public class AddSceneImageParam {
    public static final String CACHEKEY = "addSceneImage";
    public static final int WHAT = 10047;

    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "addSceneImage.action";
}

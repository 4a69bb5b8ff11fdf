/*
 * Groups the request code, BaseParam-prefixed endpoint URL and cache key for one call.
 */
package com.ixrenia.notebook.logic;

/**
 * description：上传
 */

public class UploadParam {
    public static final int WHAT = 10004;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "uploadImgHistory.action";
    public static final String CACHEKEY = "uploadImg";
}

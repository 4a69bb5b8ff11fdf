/*
 * Holds only a request code and a BaseParam-prefixed endpoint URL, with no cache key.
 */
package com.ixrenia.notebook.logic;

/**
 * description：更新每周回顾设置
 */

public class UpdateWeeklyReviewSettingParam {
    public static final int WHAT = 10125;
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "updateSettingWeeklyReview.action";
}

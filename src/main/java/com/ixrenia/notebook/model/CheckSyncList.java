/*
 * Sync check result: a device-pay flag and three History lists for sync history, download status
 * and upload status.
 */
package com.ixrenia.notebook.model;

import java.util.List;

/*
    检查同步列表 结构，同步历史列表，同步下载进度列表，同步上传进度列表，同步设备支付
 */
public class CheckSyncList {
    public boolean isNeedSynDevicePay;
    public List<History> syncHistoryList;
    public List<History> downloadStatusList;
    public List<History> uploadStatusList;

}

/*
 * App update record: channel, version code and name, release notes, force flag (1 forces the
 * update) and download URL.
 */
package com.ixrenia.notebook.model;

/*
    版本更新
 */
public class Version {

    public int id;
    public String channel;
    public int versionCode;
    public String versionName;
    public String versionContent;
    // 是否强制更新（0-非强制，1-强制）
    public int isForceUpdate;
    // 安卓 apk 下载地址
    public String downloadUrl;

}

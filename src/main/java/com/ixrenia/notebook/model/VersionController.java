package com.ixrenia.notebook.model;

/*
    功能 状态控制表，管理功能权限，用户更新等
 */
public class VersionController {

    public int id;
    public String channel;
    public int versionCode;
    public String versionName;
    public String versionContent;
    // 是否强制更新（0-非强制，1-强制）
    public int isForceUpdate;
    // 安卓 apk 下载地址
    public String downloadUrl;

    // 是否正在发布（0-未发布 1-正在发布）
    public int isPublising;

    // 是否检查 手机端文件权限
    public int filePermission;

    // 支付方式提示文字
    public String payNote;

}

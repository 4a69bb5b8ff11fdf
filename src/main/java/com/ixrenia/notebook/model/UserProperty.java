package com.ixrenia.notebook.model;

/*
    用户属性
 */
public class UserProperty {

    public int id;

    // 是否已享受大管家功能
    public int hasBulter;
    // 是否已享受评论功能
    public int hasComment;

    // 用户id
    public String userId;
    // 最近 地址
    public String address;
    // 最近 纬度
    public double latitude;
    // 最近 经度
    public double longitude;

    // 图片上传张数
    public int imageCount;

    // 是否已是地主
    public int isLandloard;

    /**
     * Defaults to 1, so an absent server value leaves the weekly review on.
     */
    public int weeklyReviewEnabled = 1;
}

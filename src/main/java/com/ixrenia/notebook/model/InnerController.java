package com.ixrenia.notebook.model;

/**
 * 功能开关，显示状态控制表
 */
public class InnerController {

    /**
     * Feature switches from the server; the int flags are read as on when greater than zero, as
     * showComment states.
     */
    public String chatNote;
    public String butlerChatNote;

    // 是否显示评论列表 > 0 显示
    public int showComment;
    // 评论间隔
    public int showCommentGap;

    // 发帖按钮显示
    public int isPublishing;

    // 列表显示个数控制，>=X<=Y
    public Integer showCommentHistoryCountMin;
    public Integer showCommentHistoryCountMax;

    // QQ 登录是否隐藏
    public int qqLoginNotShow;

    // 显示管家对话功能
    public int chatAIShow;

    // 显示游客登录、同步任务、同步邀请任务
    public int showGuestLogin;
    public int showSynTask;
    public int showSyncInviteTask;

    // 显示 Simiverse 入口，首页 Simiverse
    public int showSimiverse;
    public int showSimiverseMainPage;
    public int showWasteVIP;

    // 每日首次进入历史列表页，弹出开通VIP推送 显示详细内容
    public int historyCountVipPopupOncePerDay;
    // 最多免费图片数量
    public int maxFreeImageCount;
}

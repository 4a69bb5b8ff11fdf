package com.ixrenia.notebook.model;

/*
    账号违规
 */
public class AccountIllegal {
    // 违规状态
    public int illegalStatus;
    // 处理时间
    public String dealTime;
    /**
     * Identifies the user the violation record belongs to.
     */
    public String userId;
    // 违规注释
    public String remark;
    // ip
    public String ip;

}

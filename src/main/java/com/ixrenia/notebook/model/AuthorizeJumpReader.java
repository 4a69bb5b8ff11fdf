package com.ixrenia.notebook.model;

/*
    授权跳转阅读
 */
public class AuthorizeJumpReader {
    // 书籍id
    public String bookId;

    // 用户信息
    public String userInfo;

    // 句id
    public String sentenceId;

    // 转入类型
    public String turnType;

    /**
     * Identifies the user the jump authorisation belongs to.
     */
    public String userId;

    // 授权成功与否
    public boolean confirm;

    // 来源
    public String from;


}

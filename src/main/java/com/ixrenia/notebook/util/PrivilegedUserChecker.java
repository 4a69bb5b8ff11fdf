/*
 * Decides whether the current user's userId appears in an operator list read from a system
 * property.
 */
package com.ixrenia.notebook.util;

import com.ixrenia.notebook.model.User;

import java.util.Arrays;

/**
 * 运营/管理账号判断，只用来显示管理入口；服务器仍按 operatorId 自行校验权限。
 * 管理账号的 userId 列表不在客户端代码中，由运营方以系统属性 notebook.operators（逗号分隔）设定；
 * 未设定时任何用户都不是管理员。
 */
public class PrivilegedUserChecker {

    private static final String OPERATORS_PROPERTY = "notebook.operators";

    public static boolean isPrivilegedUser() {
        User user = HistoryStore.getInstance().getUser();
        // The split pattern trims whitespace around commas, so "a, b" lists a and b; matching is
        // exact and case-sensitive.
        return user != null && user.userId != null && Arrays.asList(System.getProperty(OPERATORS_PROPERTY, "").split("\\s*,\\s*")).contains(user.userId);
    }

    public static boolean isAdmin() {
        return isPrivilegedUser();
    }
}

package com.ixrenia.notebook.util;

import com.ixrenia.notebook.model.User;

import java.util.Collections;
import java.util.Set;

/**
 * 运营/管理账号判断，只用来显示管理入口；服务器仍按 operatorId 自行校验权限。
 * 管理账号的 userId 列表不在客户端代码中，列表为空时任何用户都不是管理员。
 */
public class PrivilegedUserChecker {

    private static final Set<String> ADMIN_USER_IDS = Collections.emptySet();

    public static boolean isPrivilegedUser() {
        User user = HistoryStore.getInstance().getUser();
        return user != null && user.userId != null && ADMIN_USER_IDS.contains(user.userId);
    }

    public static boolean isAdmin() {
        return isPrivilegedUser();
    }
}

package com.ixrenia.stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.UUID;

/**
 * Account endpoints: loginOrRegisterUser and queryInfoUser.
 */
final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(StubServer server) {
        UserStore users = server.users;
        server.route("loginOrRegisterUser", params -> login(users, params));
        server.route("queryInfoUser", params -> {
            UserStore.User user = users.get(params.get("userId"));
            return user == null ? StubServer.fail("用户不存在") : StubServer.ok(user);
        });
    }

    /**
     * Email and guest logins find the user by email (checking the password), QQ and WeChat by
     * openid; an unknown user is registered with the client's values, unpaid. The client URL-encodes the
     * username on every path and the password on the email path before form encoding, so those
     * are decoded once more here.
     */
    private static Object login(UserStore users, Map<String, String> params) {
        String loginType = params.getOrDefault("loginType", "");
        boolean byOpenid = "qq".equals(loginType) || "wechat".equals(loginType);
        String password = "email".equals(loginType) ? decode(params.get("password")) : params.get("password");
        UserStore.User user = byOpenid ? users.findByOpenid(params.get("openid")) : users.findByEmail(params.get("email"));
        if (user != null) {
            if (!byOpenid && user.password != null && !user.password.equals(password)) {
                return StubServer.fail("密码错误");
            }
            user.firstLogin = 0;
            return StubServer.ok(user);
        }
        // The client makes its own 8-hex userId; a taken or missing one is replaced, and the
        // client adopts the returned value.
        String userId = params.get("userId");
        while (userId == null || userId.isEmpty() || users.get(userId) != null) {
            userId = UUID.randomUUID().toString().substring(0, 8);
        }
        user = new UserStore.User();
        user.userId = userId;
        user.username = decode(params.get("username"));
        user.password = password;
        user.email = params.get("email");
        user.phone = params.get("phone");
        user.openid = params.get("openid");
        user.avatar = params.get("avatar");
        user.gender = toInt(params.get("gender"));
        user.sex = user.gender;
        user.accountType = "guest".equals(loginType) ? "guest" : "formal";
        user.registerTime = String.valueOf(System.currentTimeMillis());
        user.isverify = 0;
        user.isNew = 1;
        user.firstLogin = 1;
        users.put(user);
        return StubServer.ok(user);
    }

    private static String decode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

package com.ixrenia.stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Account endpoints: login, user info and property, profile updates, email verification and
 * password reset by mailed codes (see Mailbox), account cancellation, data recovery by email.
 */
final class AccountEndpoints {

    /** The bucket getAliyunOSSUser names; the Aliyun SDK puts to &lt;endpoint&gt;/&lt;bucket&gt;/&lt;key&gt; for an IP endpoint. */
    static final String OSS_BUCKET = "notebook";

    private AccountEndpoints() {
    }

    static void register(StubServer server) {
        UserStore users = server.users;
        Mailbox mail = server.mail;
        server.route("loginOrRegisterUser", params -> login(users, params));
        server.route("queryInfoUser", params -> {
            UserStore.User user = users.get(params.get("userId"));
            return user == null ? StubServer.fail("用户不存在") : StubServer.ok(seen(user, params));
        });
        server.route("checkAndInsertUser", params -> checkAndInsert(users, params));
        // Credentials for the OSS stand-in in StubServer's file store; nothing checks them.
        server.route("getAliyunOSSUser", params -> users.get(params.get("userId")) == null ? StubServer.fail("用户不存在")
                : StubServer.ok(Params.obj("endpoint", server.baseUrl().substring(0, server.baseUrl().length() - 1),
                "accessKeyId", "STS." + Params.newId().substring(0, 16), "accessKeySecret", Params.newId(),
                "securityToken", Params.newId() + Params.newId(), "bucketName", OSS_BUCKET)));
        server.route("queryPropertyUser", params -> users.get(params.get("userId")) == null
                ? StubServer.fail("用户不存在") : StubServer.ok(users.property(params.get("userId"))));
        server.route("updateHasCommentUser", params -> {
            users.property(params.get("userId")).hasComment = Params.num(params, "hasComment", 1);
            return StubServer.ok(true);
        });
        server.route("updateImageCountUser", params -> {
            users.property(params.get("userId")).imageCount = Params.num(params, "imageCount", 0);
            return StubServer.ok(true);
        });
        server.route("updateLocationUser", params -> {
            double lat = Params.dbl(params, "latitude");
            double lng = Params.dbl(params, "longitude");
            if (!Params.validPoint(lat, lng)) {
                return StubServer.fail("位置不正确");
            }
            UserStore.Property property = users.property(params.get("userId"));
            property.latitude = lat;
            property.longitude = lng;
            property.address = Params.text(params, "address");
            return StubServer.ok(property);
        });
        server.route("updateAvatarUser", params -> update(users, params, "avatar", 500, (u, v) -> u.avatar = v));
        server.route("updateNameUser", params -> update(users, params, "username", 20, (u, v) -> u.username = v));
        server.route("updateGenderUser", params -> update(users, params, "gender", 2, (u, v) -> {
            u.gender = toInt(v);
            u.sex = u.gender;
        }));
        server.route("isVerifiedAccountUser", params -> {
            UserStore.User user = users.get(params.get("userId"));
            return user != null && user.emailVerified ? StubServer.ok(true) : StubServer.fail("邮箱未验证");
        });
        // The code may go to another account's address too: data recovery proves that address.
        server.route("sendVerifyCodeUser", params -> {
            String email = Params.text(params, "email");
            if (users.get(params.get("userId")) == null) {
                return StubServer.fail("用户不存在");
            }
            return isEmail(email) ? StubServer.ok(mail.sendCode("verify", email) != null) : StubServer.fail("邮箱格式不正确");
        });
        server.route("verifyAccountUser", params -> {
            UserStore.User user = users.get(params.get("userId"));
            String email = Params.text(params, "email");
            UserStore.User owner = users.findByEmail(email);
            if (user == null) {
                return StubServer.fail("用户不存在");
            } else if (owner != null && owner != user) {
                return StubServer.fail("该邮箱已被其他账号绑定");
            } else if (!mail.useCode("verify", email, params.get("verify_code"))) {
                return StubServer.fail("验证码不正确或已过期");
            }
            user.email = email;
            user.emailVerified = true;
            return StubServer.ok(user);
        });
        Map<String, Long> resetVerified = new HashMap<>();
        server.route("sendVerifyCodeForResetUser", params -> {
            String email = Params.text(params, "email");
            return users.findByEmail(email) == null ? StubServer.fail("该邮箱未注册")
                    : StubServer.ok(mail.sendCode("reset", email) != null);
        });
        server.route("verifyCodeToForgetUser", params -> {
            String email = Params.text(params, "email");
            if (users.findByEmail(email) == null || !mail.useCode("reset", email, params.get("verify_code"))) {
                return StubServer.fail("验证码不正确或已过期");
            }
            resetVerified.put(email.toLowerCase(), System.currentTimeMillis());
            return StubServer.ok(true);
        });
        server.route("resetPasswordUser", params -> {
            String email = Params.text(params, "email");
            Long verifiedAt = email == null ? null : resetVerified.get(email.toLowerCase());
            UserStore.User user = users.findByEmail(email);
            if (user == null || verifiedAt == null || System.currentTimeMillis() - verifiedAt > 10 * 60 * 1000L) {
                return StubServer.fail("请先验证邮箱验证码");
            } else if (Params.blank(params.get("password"))) {
                return StubServer.fail("密码不能为空");
            }
            resetVerified.remove(email.toLowerCase());
            user.password = params.get("password");
            return StubServer.ok(true);
        });
        server.route("cancelAccountUser", params -> {
            UserStore.User user = users.get(params.get("userId"));
            if (user == null) {
                return StubServer.fail("用户不存在");
            }
            user.cancelled = true;
            user.cancelTime = System.currentTimeMillis();
            return StubServer.ok(true);
        });
        // Null content for a normal account; a cancelled one reads as status 0 with its time.
        server.route("getIllegalUser", params -> {
            UserStore.User user = users.get(params.get("userId"));
            return StubServer.ok(user == null || !user.cancelled ? null : Params.obj("illegalStatus", 0,
                    "dealTime", String.valueOf(user.cancelTime), "userId", user.userId, "remark", "账号已注销"));
        });
        server.route("dataCoverUserData", params -> {
            String email = Params.text(params, "email");
            UserStore.User owner = users.findByEmail(email);
            if (users.get(params.get("userId")) == null || owner == null) {
                return StubServer.fail("该邮箱没有可恢复的数据");
            } else if (!mail.useCode("verify", email, params.get("verify_code"))) {
                return StubServer.fail("验证码不正确或已过期");
            }
            List<HistoryEndpoints.Note> notes = new ArrayList<>();
            for (HistoryEndpoints.Note note : server.history.notes(owner.userId).values()) {
                if (note.deleted == 0) {
                    notes.add(note);
                }
            }
            return StubServer.ok(Params.obj("user", owner, "historyList", notes));
        });
    }

    interface Setter {
        void set(UserStore.User user, String value);
    }

    private static Object update(UserStore users, Map<String, String> params, String key, int maxLength, Setter setter) {
        UserStore.User user = users.get(params.get("userId"));
        String value = Params.text(params, key);
        if (user == null) {
            return StubServer.fail("用户不存在");
        } else if (Params.blank(value) || value.length() > maxLength) {
            return StubServer.fail("内容不正确");
        }
        setter.set(user, value.trim());
        return StubServer.ok(user);
    }

    /** Records the device a request names. */
    static UserStore.User seen(UserStore.User user, Map<String, String> params) {
        String deviceId = Params.text(params, "deviceId");
        if (deviceId != null) {
            user.devices.add(deviceId);
        }
        return user;
    }

    /**
     * Inserts the uploaded local user when the server lacks it, else takes its profile fields;
     * paid state never comes from the client.
     */
    private static Object checkAndInsert(UserStore users, Map<String, String> params) {
        UserStore.User local = Params.json(params, "userInfo", UserStore.User.class);
        if (local == null || Params.blank(local.userId)) {
            return StubServer.fail("参数错误");
        }
        UserStore.User user = users.get(local.userId);
        if (user == null) {
            user = local;
            user.isverify = 0;
            user.registerTime = String.valueOf(System.currentTimeMillis());
            users.put(user);
        } else if (!user.cancelled) {
            user.username = local.username != null ? local.username : user.username;
            user.avatar = local.avatar != null ? local.avatar : user.avatar;
            user.gender = local.gender;
            user.sex = local.sex;
        }
        seen(user, params);
        return StubServer.ok(null);
    }

    private static boolean isEmail(String email) {
        return email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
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
            seen(user, params);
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
        users.put(seen(user, params));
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

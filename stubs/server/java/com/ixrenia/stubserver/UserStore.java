package com.ixrenia.stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's users, in memory, keyed by userId. New users are unpaid (isverify 0);
 * only setPaid, called by a test, changes that.
 */
public class UserStore {

    /** A user as the app reads it (the fields of the app's User model that the server fills). */
    public static class User {
        public String userId;
        public String username;
        public String password;
        public String email;
        public String phone;
        public String openid;
        public String avatar;
        public String accountType;
        public String registerTime;
        public int gender;
        public int sex;
        public int isverify;
        public int isNew;
        public int firstLogin;
    }

    private final Map<String, User> users = new ConcurrentHashMap<>();

    public User get(String userId) {
        return userId == null ? null : users.get(userId);
    }

    public void put(User user) {
        users.put(user.userId, user);
    }

    public User findByEmail(String email) {
        if (email == null || email.isEmpty()) {
            return null;
        }
        for (User user : users.values()) {
            if (email.equals(user.email)) {
                return user;
            }
        }
        return null;
    }

    public User findByOpenid(String openid) {
        if (openid == null || openid.isEmpty()) {
            return null;
        }
        for (User user : users.values()) {
            if (openid.equals(user.openid)) {
                return user;
            }
        }
        return null;
    }

    /** For tests only: marks a user as having paid (isverify 1) or not. */
    public void setPaid(String userId, boolean paid) {
        User user = get(userId);
        if (user != null) {
            user.isverify = paid ? 1 : 0;
        }
    }
}

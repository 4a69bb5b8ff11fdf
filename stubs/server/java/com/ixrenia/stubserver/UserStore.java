package com.ixrenia.stubserver;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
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
        // Server-side only (transient: not sent to the app).
        transient boolean cancelled;
        transient long cancelTime;
        transient boolean emailVerified;
        transient Set<String> devices = new HashSet<>();
    }

    /** The user's property row as the app's UserProperty reads it; hasBulter is filled on reading. */
    public static class Property {
        public int id;
        public int hasBulter;
        public int hasComment;
        public String userId;
        public String address;
        public double latitude;
        public double longitude;
        public int imageCount;
        public int isLandloard;
        public int weeklyReviewEnabled = 1;
    }

    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, Property> properties = new ConcurrentHashMap<>();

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
            if (!user.cancelled && email.equalsIgnoreCase(user.email)) {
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
            if (!user.cancelled && openid.equals(user.openid)) {
                return user;
            }
        }
        return null;
    }

    /** Paid (VIP) users: isverify above 0, which only setPaid changes. */
    public boolean isPaid(String userId) {
        User user = get(userId);
        return user != null && user.isverify > 0;
    }

    /** The user's property row, made on first use; hasBulter follows the paid state. */
    public Property property(String userId) {
        Property property = properties.computeIfAbsent(userId, id -> {
            Property made = new Property();
            made.id = properties.size() + 1;
            made.userId = id;
            return made;
        });
        property.hasBulter = isPaid(userId) ? 1 : 0;
        return property;
    }

    /** For tests only: marks a user as having paid (isverify 1) or not. */
    public void setPaid(String userId, boolean paid) {
        User user = get(userId);
        if (user != null) {
            user.isverify = paid ? 1 : 0;
        }
    }
}

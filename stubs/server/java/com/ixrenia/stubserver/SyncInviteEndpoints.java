package com.ixrenia.stubserver;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The sync-invite task, the app's free way to multi-device sync: each user gets a 6-character code;
 * a new user (registered within 7 days, on a device not used for this before) may activate one
 * other user's code once. The inviter's task completes at 3 such friends within 30 days, which
 * unlocks sync for good; the friend gets 30 days of sync.
 */
final class SyncInviteEndpoints {

    private static final int REQUIRED = 3;
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;
    private static final String ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private final SecureRandom random = new SecureRandom();
    private final StubServer server;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> owners = new HashMap<>();
    private final Map<String, Long> deadlines = new HashMap<>();
    private final Map<String, Set<String>> friends = new HashMap<>();
    private final Map<String, Long> activations = new HashMap<>();
    private final Set<String> usedDevices = new HashSet<>();

    SyncInviteEndpoints(StubServer server) {
        this.server = server;
        server.route("getTaskSyncInvite", params -> {
            String userId = params.get("userId");
            if (server.users.get(userId) == null) {
                return StubServer.fail("用户不存在");
            } else if (server.users.isPaid(userId)) {
                return StubServer.ok(Params.obj("status", "DISABLED", "message", "会员已享有多设备同步"));
            }
            String code = codes.computeIfAbsent(userId, this::newCode);
            int done = friends.getOrDefault(userId, new HashSet<>()).size();
            long deadline = deadlines.get(userId);
            String status = done >= REQUIRED ? "COMPLETED" : System.currentTimeMillis() > deadline ? "EXPIRED" : "IN_PROGRESS";
            return StubServer.ok(Params.obj("status", status, "inviteCode", code, "completedCount", Math.min(done, REQUIRED),
                    "requiredCount", REQUIRED, "validUntilMillis", deadline,
                    "message", "已邀请" + Math.min(done, REQUIRED) + "/" + REQUIRED + "位好友"));
        });
        server.route("getEligibilitySyncInvite", params -> {
            String reason = ineligible(params);
            UserStore.User user = server.users.get(params.get("userId"));
            long registered = user == null ? 0 : Params.toLong(user.registerTime, System.currentTimeMillis());
            return StubServer.ok(Params.obj("eligible", reason == null, "bound", activations.containsKey(params.get("userId")),
                    "reasonCode", reason == null ? "ELIGIBLE" : reason, "message", message(reason),
                    "deadlineMillis", registered + 7 * DAY_MS));
        });
        server.route("activateSyncInvite", params -> {
            String userId = params.get("userId");
            String code = params.getOrDefault("inviteCode", "").trim().toUpperCase(Locale.US);
            String inviter = owners.get(code);
            String reason = inviter == null ? "INVALID_CODE" : inviter.equals(userId) ? "SELF_CODE"
                    : System.currentTimeMillis() > deadlines.get(inviter) ? "TASK_EXPIRED" : ineligible(params);
            if (reason != null) {
                return StubServer.ok(Params.obj("activated", false, "reasonCode", reason, "message", message(reason)));
            }
            long validUntil = System.currentTimeMillis() + 30 * DAY_MS;
            activations.put(userId, validUntil);
            usedDevices.add(params.get("deviceId"));
            friends.computeIfAbsent(inviter, id -> new HashSet<>()).add(userId);
            return StubServer.ok(Params.obj("activated", true, "reasonCode", "ACTIVATED", "message", "激活成功",
                    "validUntilMillis", validUntil));
        });
        server.route("doSynTaskUser", params -> {
            int done = friends.getOrDefault(params.get("userId"), new HashSet<>()).size();
            return done >= REQUIRED ? StubServer.ok(true) : StubServer.fail("还需邀请" + (REQUIRED - done) + "位好友完成任务");
        });
    }

    /** Whether the invite task unlocked multi-device sync for the user. */
    boolean unlocked(String userId) {
        Long until = activations.get(userId);
        return friends.getOrDefault(userId, new HashSet<>()).size() >= REQUIRED
                || until != null && System.currentTimeMillis() < until;
    }

    private String newCode(String userId) {
        StringBuilder code;
        do {
            code = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                code.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
            }
        } while (owners.containsKey(code.toString()));
        owners.put(code.toString(), userId);
        deadlines.put(userId, System.currentTimeMillis() + 30 * DAY_MS);
        return code.toString();
    }

    private String ineligible(Map<String, String> params) {
        UserStore.User user = server.users.get(params.get("userId"));
        if (user == null) {
            return "USER_NOT_FOUND";
        } else if (activations.containsKey(user.userId)) {
            return "ALREADY_BOUND";
        } else if (Params.blank(params.get("deviceId")) || usedDevices.contains(params.get("deviceId"))) {
            return "DEVICE_USED";
        } else if (System.currentTimeMillis() - Params.toLong(user.registerTime, System.currentTimeMillis()) > 7 * DAY_MS) {
            return "NOT_NEW_USER";
        }
        return null;
    }

    private static String message(String reason) {
        if (reason == null) {
            return "可以填写好友的邀请码";
        }
        switch (reason) {
            case "INVALID_CODE":
                return "邀请码不存在";
            case "SELF_CODE":
                return "不能填写自己的邀请码";
            case "TASK_EXPIRED":
                return "该邀请已过期";
            case "ALREADY_BOUND":
                return "你已经填写过邀请码";
            case "DEVICE_USED":
                return "这台设备已经参与过邀请";
            case "NOT_NEW_USER":
                return "仅新用户可以填写邀请码";
            default:
                return "用户不存在";
        }
    }
}

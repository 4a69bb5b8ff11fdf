package com.ixrenia.stubserver;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Configuration and small odds and ends: feature flags (InnerController), the latest client
 * version the server has heard of, map SDK keys (none: third-party keys can't be handed out),
 * the 3D scene asset (served when a ZIP sits in the file store at /assets/&lt;sceneId&gt;/&lt;assetKey&gt;.zip),
 * the reader app's store link, feedback and future emails (scheduled in the Mailbox).
 */
final class ConfigEndpoints {

    private ConfigEndpoints() {
    }

    static void register(StubServer server) {
        server.route("getInnerController", params -> StubServer.ok(Params.obj("showGuestLogin", 1, "chatAIShow", 1,
                "showSimiverse", 1, "showSimiverseMainPage", 1, "isPublishing", 0, "qqLoginNotShow", 0,
                "maxFreeImageCount", 30, "showSyncInviteTask", 1, "showSynTask", 1, "showWasteVIP", 1,
                "showComment", 0, "showCommentGap", 0, "historyCountVipPopupOncePerDay", 1)));
        StubServer.Endpoint version = params -> {
            Map<String, String> latest = server.reports.latestVersion();
            return StubServer.ok(Params.obj("id", 1, "channel", Params.text(params, "channel"),
                    "versionCode", Params.num(latest, "versionCode", 0), "versionName", latest.get("versionName"),
                    "versionContent", "", "isForceUpdate", 0, "downloadUrl", "", "isPublising", 0,
                    "filePermission", 0, "payNote", ""));
        };
        server.route("getVersionController", version);
        server.route("updatecheckDevice", version);
        server.route("getTXMapKeyController", params -> StubServer.ok(new ArrayList<String>()));
        server.route("getSimiverseAssetConfig", params -> {
            String sceneId = Params.text(params, "sceneId");
            String assetKey = Params.text(params, "assetKey");
            String path = "/assets/" + sceneId + "/" + assetKey + ".zip";
            byte[] zip = server.files.get(path);
            return StubServer.ok(Params.obj("sceneId", sceneId, "assetKey", assetKey, "enabled", zip != null,
                    "version", zip == null ? 0 : 1, "downloadUrl", zip == null ? "" : server.fileUrl(path),
                    "md5", zip == null ? "" : StubServer.md5(zip).toLowerCase(), "updatedAt", Instant.now().toString()));
        });
        server.route("getMiDeepLinkController", params -> Params.blank(params.get("toPackage"))
                ? StubServer.fail("参数错误") : StubServer.ok(Params.obj("deepLink", "market://details?id="
                + params.get("toPackage"), "fromPackage", params.get("fromPackage"), "toPackage", params.get("toPackage"))));
        List<Map<String, String>> feedback = new ArrayList<>();
        server.route("sendFeedback", params -> {
            feedback.add(params);
            return StubServer.ok(true);
        });
        server.route("addFutureEmail", params -> {
            Map<String, Object> email = Params.json(params, "futureEmail", Map.class);
            UserStore.User user = server.users.get(params.get("userId"));
            if (user == null || email == null || Params.blank((String) email.get("content"))) {
                return StubServer.fail("信件内容不能为空");
            }
            long sendTime = email.get("sendTime") instanceof Number ? ((Number) email.get("sendTime")).longValue() : 0;
            String to = email.get("sendEmail") instanceof String ? (String) email.get("sendEmail") : user.email;
            if (sendTime <= System.currentTimeMillis()) {
                return StubServer.fail("寄送时间需晚于现在");
            } else if (Params.blank(to)) {
                return StubServer.fail("请先绑定邮箱");
            }
            server.mail.schedule(to, String.valueOf(email.getOrDefault("title", "")), (String) email.get("content"), sendTime);
            return StubServer.ok(true);
        });
    }
}

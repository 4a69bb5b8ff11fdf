package com.ixrenia.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Map notes (the app's UserMapData): posts with coordinates, private ones (covered=1) seen only by
 * their author. "Nearby" answers the untagged posts within 5 km of the given point, nearest
 * first; a scene answers the posts tagged with its sceneId plus untagged ones within 500 m of its
 * centre. Replies to a post count on it and leave a message for its author.
 */
final class MapEndpoints {

    private static final double NEARBY_M = 5000;
    private static final double SCENE_M = 500;

    /** A map note as the app's UserMapData reads it; hasRead is set per reader. */
    static final class Post {
        String userId;
        String content;
        String contentId;
        long createTime;
        int covered;
        String avatar;
        String userName;
        int pass = 1;
        int deleted;
        String pic;
        int replyCount;
        double latitude;
        double longitude;
        String addr;
        int robot;
        int open;
        int readCount;
        String sceneId;
        transient Set<String> readers = new HashSet<>();
    }

    /** A reply as the app's Reply reads it. */
    static final class Reply {
        int id;
        String userId;
        String replyId;
        String avatar;
        String username;
        String replyUserId;
        String replyDataId;
        int role;
        String content;
        long createTime;
        int pass = 1;
        int deleted;
    }

    /** A message as the app's MapNoteMessage reads it. */
    static final class Message {
        int id;
        String messageId;
        String userId;
        String replyId;
        long createTime;
        int type;
        int hadRead;
        long readTime;
        Reply message;
        String userMapDataPic;
        double userMapDataLatitude;
        double userMapDataLongitude;
        int deleted;
    }

    private MapEndpoints() {
    }

    static void register(StubServer server) {
        Map<String, Post> posts = new LinkedHashMap<>();
        Map<String, Reply> replies = new LinkedHashMap<>();
        List<Message> messages = new ArrayList<>();
        server.route("addMapData", params -> {
            double lat = Params.dbl(params, "latitude");
            double lng = Params.dbl(params, "longitude");
            if (server.users.get(params.get("userId")) == null || !Params.validPoint(lat, lng)
                    || Params.blank(params.get("content")) && Params.blank(params.get("pic"))) {
                return StubServer.fail("内容或位置不正确");
            }
            Post post = new Post();
            post.contentId = Params.newId();
            post.userId = params.get("userId");
            post.avatar = Params.text(params, "avatar");
            post.userName = Params.text(params, "username");
            post.content = params.getOrDefault("content", "").trim();
            post.pic = params.getOrDefault("pic", "");
            post.latitude = lat;
            post.longitude = lng;
            post.covered = Params.num(params, "covered", 0) == 1 ? 1 : 0;
            post.open = 1 - post.covered;
            post.addr = Params.text(params, "addr");
            post.sceneId = Params.text(params, "sceneId");
            post.createTime = System.currentTimeMillis();
            posts.put(post.contentId, post);
            return StubServer.ok(view(post, post.userId));
        });
        server.route("getNearbyLocationsMapData", params -> {
            double lat = Params.dbl(params, "latitude");
            double lng = Params.dbl(params, "longitude");
            if (!Params.validPoint(lat, lng)) {
                return StubServer.fail("位置不正确");
            }
            List<Post> found = new ArrayList<>();
            for (Post post : posts.values()) {
                if (visible(post, params) && post.sceneId == null
                        && Params.distance(lat, lng, post.latitude, post.longitude) <= NEARBY_M) {
                    found.add(post);
                }
            }
            found.sort(Comparator.comparingDouble(p -> Params.distance(lat, lng, p.latitude, p.longitude)));
            return StubServer.ok(views(found.subList(0, Math.min(100, found.size())), params));
        });
        server.route("getSceneMapData", params -> {
            String sceneId = Params.text(params, "sceneId");
            double lat = Params.dbl(params, "latitude");
            double lng = Params.dbl(params, "longitude");
            List<Post> found = new ArrayList<>();
            for (Post post : posts.values()) {
                boolean near = post.sceneId == null && Params.validPoint(lat, lng)
                        && Params.distance(lat, lng, post.latitude, post.longitude) <= SCENE_M;
                if (visible(post, params) && (near || post.sceneId != null && post.sceneId.equals(sceneId))) {
                    found.add(0, post);
                }
            }
            return StubServer.ok(views(found, params));
        });
        server.route("getListMapData", params -> {
            double lat = Params.dbl(params, "latitude");
            double lng = Params.dbl(params, "longitude");
            List<Post> mine = new ArrayList<>();
            for (Post post : posts.values()) {
                if (post.deleted == 0 && post.userId.equals(params.get("userId"))) {
                    mine.add(0, post);
                }
            }
            if ("distance".equals(params.get("sortType")) && Params.validPoint(lat, lng)) {
                mine.sort(Comparator.comparingDouble(p -> Params.distance(lat, lng, p.latitude, p.longitude)));
            }
            return StubServer.ok(views(Params.page(mine, params, 10), params));
        });
        server.route("deleteMapData", params -> {
            Post post = posts.get(params.get("contentId"));
            if (post == null || post.deleted == 1 || !post.userId.equals(params.get("userId"))) {
                return StubServer.fail("只能删除自己的记录");
            }
            post.deleted = 1;
            return StubServer.ok(true);
        });
        server.route("getMapData", params -> {
            Post post = posts.get(params.get("contentId"));
            if (post == null || !visible(post, params)) {
                return StubServer.fail("记录不存在");
            }
            if (Params.text(params, "userId") != null && post.readers.add(params.get("userId"))) {
                post.readCount++;
            }
            return StubServer.ok(view(post, params.get("userId")));
        });
        server.route("getCountMapData", params -> {
            int count = 0;
            for (Post post : posts.values()) {
                count += post.deleted == 0 && post.userId.equals(params.get("userId")) ? 1 : 0;
            }
            return StubServer.ok(count);
        });
        server.route("addReplyMapData", params -> {
            Post post = posts.get(params.get("replyDataId"));
            if (post == null || !visible(post, params) || server.users.get(params.get("userId")) == null) {
                return StubServer.fail("记录不存在");
            } else if (Params.blank(params.get("content"))) {
                return StubServer.fail("留言不能为空");
            }
            Reply reply = new Reply();
            reply.id = replies.size() + 1;
            reply.replyId = Params.newId();
            reply.userId = params.get("userId");
            reply.avatar = Params.text(params, "avatar");
            reply.username = Params.text(params, "username");
            reply.replyUserId = post.userId;
            reply.replyDataId = post.contentId;
            reply.role = Params.num(params, "role", 0);
            reply.content = params.get("content").trim();
            reply.createTime = System.currentTimeMillis();
            replies.put(reply.replyId, reply);
            post.replyCount++;
            if (!post.userId.equals(reply.userId)) {
                Message message = new Message();
                message.id = messages.size() + 1;
                message.messageId = Params.newId();
                message.userId = post.userId;
                message.replyId = reply.replyId;
                message.createTime = reply.createTime;
                message.message = reply;
                message.userMapDataPic = post.pic;
                message.userMapDataLatitude = post.latitude;
                message.userMapDataLongitude = post.longitude;
                messages.add(0, message);
            }
            return StubServer.ok(reply);
        });
        server.route("getReplyListMapData", params -> {
            List<Reply> found = new ArrayList<>();
            for (Reply reply : replies.values()) {
                if (reply.deleted == 0 && reply.replyDataId.equals(params.get("replyDataId"))) {
                    found.add(0, reply);
                }
            }
            return StubServer.ok(Params.page(found, params, 10));
        });
        // The reply's author or the post's author may delete it.
        server.route("deleteReplyMapData", params -> {
            Reply reply = replies.get(params.get("replyId"));
            Post post = reply == null ? null : posts.get(reply.replyDataId);
            String userId = params.get("userId");
            if (reply == null || reply.deleted == 1) {
                return StubServer.fail("留言不存在");
            } else if (!reply.userId.equals(userId) && (post == null || !post.userId.equals(userId))) {
                return StubServer.fail("只能删除自己的留言");
            }
            reply.deleted = 1;
            if (post != null) {
                post.replyCount = Math.max(0, post.replyCount - 1);
            }
            return StubServer.ok(true);
        });
        server.route("getUnreadMessageListMapMessage", params -> {
            List<Message> found = new ArrayList<>();
            for (Message message : messages) {
                if (message.deleted == 0 && message.hadRead == 0 && message.userId.equals(params.get("userId"))) {
                    found.add(message);
                }
            }
            return StubServer.ok(found);
        });
        server.route("markAllAsReadMapMessage", params -> {
            for (Message message : messages) {
                if (message.hadRead == 0 && message.userId.equals(params.get("userId"))) {
                    message.hadRead = 1;
                    message.readTime = System.currentTimeMillis();
                }
            }
            return StubServer.ok(true);
        });
        server.route("getAllMessageListByUserIdMapMessage", params -> {
            List<Message> found = new ArrayList<>();
            for (Message message : messages) {
                if (message.deleted == 0 && message.userId.equals(params.get("userId"))) {
                    found.add(message);
                }
            }
            return StubServer.ok(Params.page(found, params, 10));
        });
        server.route("deleteMapMessage", params -> {
            for (Message message : messages) {
                if (message.deleted == 0 && message.messageId.equals(params.get("messageId"))
                        && message.userId.equals(params.get("userId"))) {
                    message.deleted = 1;
                    return StubServer.ok(true);
                }
            }
            return StubServer.fail("消息不存在");
        });
    }

    private static boolean visible(Post post, Map<String, String> params) {
        return post.deleted == 0 && (post.covered == 0 || post.userId.equals(params.get("userId")));
    }

    private static JsonObject view(Post post, String userId) {
        return Params.view(post, "hasRead", post.readers.contains(userId));
    }

    private static List<JsonObject> views(List<Post> list, Map<String, String> params) {
        List<JsonObject> result = new ArrayList<>();
        for (Post post : list) {
            result.add(view(post, params.get("userId")));
        }
        return result;
    }
}

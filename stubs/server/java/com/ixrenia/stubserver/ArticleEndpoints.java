package com.ixrenia.stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Community content: "sentences" users contribute (queued with pass=0 until passArticle moderates
 * them; the author then gets a notice), short essays (no app endpoint writes them: addShortEssay
 * does), likes and collections per user, notices, scene images and share links. The client's
 * "role" param is not trusted: everyone sees passed essays only.
 */
public final class ArticleEndpoints {

    /** An article as the app's Article reads it; hasApproved/hasCollected are added per reader. */
    static final class Article {
        String articleId;
        String userId;
        String username;
        String content;
        String createTime;
        String updateTime;
        int collectionCount;
        int approveCount;
        String title;
        String theme;
        String author;
        String intro;
        String pic;
        String audioUrl;
        int readCount;
        int pass;
        String readerBookId;
        transient boolean essay;
    }

    private final StubServer server;
    private final Map<String, Article> articles = new LinkedHashMap<>();
    private final Map<String, Set<String>> approvals = new HashMap<>();
    private final Map<String, LinkedHashSet<String>> collections = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> notices = new HashMap<>();
    private final List<Map<String, Object>> sceneImages = new ArrayList<>();

    ArticleEndpoints(StubServer server) {
        this.server = server;
        server.route("queryArticle", params -> StubServer.ok(views(Params.page(
                list(a -> !a.essay && a.pass == 1), params, 10), params.get("user_id"), true)));
        server.route("queryHasRandomPassArticle", params -> {
            List<Article> passed = list(a -> !a.essay && a.pass == 1);
            Collections.shuffle(passed);
            return StubServer.ok(views(passed.subList(0, Math.min(10, passed.size())), null, true));
        });
        server.route("approveOrNotArticle", params -> toggle(params, "approve"));
        server.route("collectOrNotArticle", params -> toggle(params, "collect"));
        server.route("approveOrNotShortEssay", params -> toggle(params, "approve"));
        server.route("collectOrNotShortEssay", params -> toggle(params, "collect"));
        server.route("queryCollectionArticle", params -> StubServer.ok(collected(params.get("user_id"), false)));
        server.route("queryCollectionShortEssay", params -> StubServer.ok(collected(params.get("user_id"), true)));
        server.route("addArticle", params -> {
            String userId = Params.text(params, "user_id");
            if (server.users.get(userId) == null || Params.blank(params.get("content"))) {
                return StubServer.fail("内容不能为空");
            }
            Article article = new Article();
            article.articleId = Params.text(params, "article_id") != null ? params.get("article_id") : Params.newId();
            article.userId = userId;
            article.username = Params.text(params, "user_name");
            article.author = Params.text(params, "author");
            article.content = params.get("content").trim();
            article.title = Params.text(params, "title");
            article.theme = Params.text(params, "theme");
            article.pic = Params.text(params, "pic");
            article.createTime = String.valueOf(System.currentTimeMillis());
            article.updateTime = article.createTime;
            articles.putIfAbsent(article.articleId, article);
            return StubServer.ok(true);
        });
        server.route("queryByUserArticle", params -> StubServer.ok(views(list(a -> !a.essay
                && a.userId.equals(params.get("user_id"))), params.get("user_id"), true)));
        server.route("deleteByUserArticle", params -> {
            Article article = articles.get(params.get("article_id"));
            if (article == null || article.essay || !article.userId.equals(params.get("user_id"))) {
                return StubServer.fail("只能删除自己的投稿");
            }
            articles.remove(article.articleId);
            return StubServer.ok(true);
        });
        server.route("queryNoPassArticle", params -> {
            List<Article> queue = list(a -> !a.essay && a.pass == 0);
            Collections.reverse(queue);
            return StubServer.ok(views(queue, null, true));
        });
        server.route("passArticle", params -> {
            Article article = articles.get(params.get("articleId"));
            int pass = Params.num(params, "pass", -1);
            if (article == null || article.essay || pass < 0) {
                return StubServer.fail("投稿不存在");
            }
            article.pass = pass;
            article.approveCount = Math.max(article.approveCount, Params.num(params, "approveCount", 0));
            article.collectionCount = Math.max(article.collectionCount, Params.num(params, "collectionCount", 0));
            if (pass == 1 || pass == 2) {
                notify(article.userId, pass == 1 ? "你的投稿已通过审核" : "你的投稿未通过审核", article.content);
            }
            return StubServer.ok(true);
        });
        server.route("queryShortEssay", params -> StubServer.ok(views(Params.page(
                list(a -> a.essay && a.pass == 1), params, 10), params.get("user_id"), false)));
        server.route("queryContentShortEssay", params -> {
            Article essay = articles.get(params.get("articleId"));
            if (essay == null || !essay.essay || essay.pass != 1) {
                return StubServer.fail("文章不存在");
            }
            essay.readCount++;
            return StubServer.ok(view(essay, params.get("user_id"), true));
        });
        server.route("createShortLink", params -> Params.blank(params.get("original_url"))
                ? StubServer.fail("链接不能为空") : StubServer.ok(Params.obj("originalUrl", params.get("original_url"))));
        server.route("queryNotice", params -> StubServer.ok(notices.getOrDefault(params.get("userId"), new ArrayList<>())));
        server.route("clickNotice", params -> countNotice(params, "clickCount", false));
        server.route("dismissNotice", params -> countNotice(params, "deleteCount", true));
        server.route("addSceneImage", params -> {
            String url = Params.text(params, "url");
            if (server.users.get(params.get("userId")) == null || url == null) {
                return StubServer.fail("图片地址不能为空");
            }
            sceneImages.add(Params.obj("id", sceneImages.size() + 1, "url", url, "des", "",
                    "uploadDate", LocalDate.now().toString(), "imageType", Params.num(params, "imageType", 0),
                    "deleted", 0, "uploadTime", Params.text(params, "uploadTime")));
            return StubServer.ok(true);
        });
        server.route("queryRadomSceneImage", params -> {
            List<Map<String, Object>> images = new ArrayList<>(sceneImages);
            Collections.shuffle(images);
            return StubServer.ok(images);
        });
    }

    /** Adds a passed short essay (the editors' side, which the app has no endpoint for); returns its id. */
    public String addShortEssay(String title, String author, String intro, String content) {
        synchronized (server.lock) {
            return addEssay(title, author, intro, content);
        }
    }

    /** Adds a sentence by the user, already moderated with pass (0 queued, 1 passed); returns its id. */
    public String addSentence(String userId, String content, String author, int pass) {
        synchronized (server.lock) {
            Article article = new Article();
            article.articleId = Params.newId();
            article.userId = userId;
            article.username = userId;
            article.author = author;
            article.content = content;
            article.pass = pass;
            article.createTime = String.valueOf(System.currentTimeMillis());
            article.updateTime = article.createTime;
            articles.put(article.articleId, article);
            return article.articleId;
        }
    }

    /** Gives an essay its podcast audio (the editors' side). */
    public void setAudioUrl(String essayId, String audioUrl) {
        synchronized (server.lock) {
            articles.get(essayId).audioUrl = audioUrl;
        }
    }

    /** Whether the user's collections hold the article. */
    public boolean isCollected(String userId, String articleId) {
        synchronized (server.lock) {
            return collections.getOrDefault(userId, new LinkedHashSet<>()).contains(articleId);
        }
    }

    /** Whether the user likes the article. */
    public boolean isApproved(String userId, String articleId) {
        synchronized (server.lock) {
            return approvals.getOrDefault(articleId, new HashSet<>()).contains(userId);
        }
    }

    /** The article's pass state (0 queued, 1 passed, 2 rejected), or -1 when it is gone. */
    public int passOf(String articleId) {
        synchronized (server.lock) {
            Article article = articles.get(articleId);
            return article == null ? -1 : article.pass;
        }
    }

    private String addEssay(String title, String author, String intro, String content) {
        Article essay = new Article();
        essay.articleId = Params.newId();
        essay.title = title;
        essay.author = author;
        essay.intro = intro;
        essay.content = content;
        essay.pass = 1;
        essay.essay = true;
        essay.createTime = String.valueOf(System.currentTimeMillis());
        essay.updateTime = essay.createTime;
        articles.put(essay.articleId, essay);
        return essay.articleId;
    }

    /** Matching articles, newest first. */
    private List<Article> list(Predicate<Article> filter) {
        List<Article> result = new ArrayList<>();
        for (Article article : articles.values()) {
            if (filter.test(article)) {
                result.add(0, article);
            }
        }
        return result;
    }

    private JsonObject view(Article article, String userId, boolean withContent) {
        JsonObject json = Params.view(article,
                "hasApproved", approvals.getOrDefault(article.articleId, new HashSet<>()).contains(userId),
                "hasCollected", collections.getOrDefault(String.valueOf(userId), new LinkedHashSet<>()).contains(article.articleId));
        if (!withContent) {
            json.remove("content");
        }
        return json;
    }

    private List<JsonObject> views(List<Article> list, String userId, boolean withContent) {
        List<JsonObject> result = new ArrayList<>();
        for (Article article : list) {
            result.add(view(article, userId, withContent));
        }
        return result;
    }

    /** Likes or collects (value 1) or takes it back (0); the count moves only on a change. */
    private Object toggle(Map<String, String> params, String key) {
        Article article = articles.get(params.get("article_id"));
        String userId = Params.text(params, "user_id");
        if (article == null || userId == null) {
            return StubServer.fail("文章不存在");
        }
        boolean on = Params.flag(params, key);
        boolean changed;
        if ("approve".equals(key)) {
            Set<String> fans = approvals.computeIfAbsent(article.articleId, id -> new HashSet<>());
            changed = on ? fans.add(userId) : fans.remove(userId);
            article.approveCount = Math.max(0, article.approveCount + (changed ? (on ? 1 : -1) : 0));
        } else {
            Set<String> mine = collections.computeIfAbsent(userId, id -> new LinkedHashSet<>());
            changed = on ? mine.add(article.articleId) : mine.remove(article.articleId);
            article.collectionCount = Math.max(0, article.collectionCount + (changed ? (on ? 1 : -1) : 0));
        }
        return StubServer.ok(view(article, userId, true));
    }

    /** The user's collected articles of one kind, last collected first. */
    private List<JsonObject> collected(String userId, boolean essays) {
        List<Article> result = new ArrayList<>();
        for (String articleId : collections.getOrDefault(String.valueOf(userId), new LinkedHashSet<>())) {
            Article article = articles.get(articleId);
            if (article != null && article.essay == essays) {
                result.add(0, article);
            }
        }
        return views(result, userId, true);
    }

    /** A notice of type 1 (opens "my contributions") for the user. */
    private void notify(String userId, String title, String subTitle) {
        String now = String.valueOf(System.currentTimeMillis());
        List<Map<String, Object>> mine = notices.computeIfAbsent(userId, id -> new ArrayList<>());
        mine.add(0, Params.obj("id", mine.size() + 1, "noticeId", Params.newId(), "noticeType", 1, "title", title,
                "subTitle", subTitle, "img", null, "clickCount", 0, "deleteCount", 0, "createTime", now,
                "expiredTime", String.valueOf(System.currentTimeMillis() + 30L * 24 * 3600 * 1000), "deleted", 0, "extra", null, "pass", 1));
    }

    private Object countNotice(Map<String, String> params, String counter, boolean remove) {
        List<Map<String, Object>> mine = notices.getOrDefault(params.get("userId"), new ArrayList<>());
        for (Map<String, Object> notice : mine) {
            if (notice.get("noticeId").equals(params.get("noticeId"))) {
                notice.put(counter, (Integer) notice.get(counter) + 1);
                if (remove) {
                    mine.remove(notice);
                }
                return StubServer.ok(true);
            }
        }
        return StubServer.fail("通知不存在");
    }
}

package com.ixrenia.stubserver;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Weekly reviews: when the card is asked for, the review of the last full week (Monday to Monday,
 * yyyy-MM-dd) is written from the user's notes of that week, once, unless the user turned reviews
 * off or wrote nothing that week. The text is derived from the notes (count, length, busiest day,
 * titles): no summarising service is at hand.
 */
final class WeeklyReviewEndpoints {

    /** A review as the app's WeeklyReview reads it. */
    static final class Review {
        String reviewId;
        String weekStart;
        String weekEndExclusive;
        String content;
        boolean isRead;
        transient boolean deleted;
    }

    private static final String[] DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private WeeklyReviewEndpoints() {
    }

    static void register(StubServer server) {
        Map<String, Map<String, Review>> reviews = new LinkedHashMap<>();
        server.route("getCardWeeklyReview", params -> {
            String userId = params.get("userId");
            if (server.users.get(userId) == null) {
                return StubServer.fail("用户不存在");
            }
            LocalDate start = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).minusWeeks(1);
            Map<String, Review> mine = reviews.computeIfAbsent(userId, id -> new LinkedHashMap<>());
            Review review = null;
            for (Review each : mine.values()) {
                review = each.weekStart.equals(start.toString()) ? each : review;
            }
            if (review == null && server.users.property(userId).weeklyReviewEnabled == 1) {
                review = write(server.history.notes(userId).values(), start);
                if (review != null) {
                    mine.put(review.reviewId, review);
                }
            }
            if (review == null || review.deleted) {
                return StubServer.ok(Params.obj("checkState", "none", "showCard", false, "weekStart", start.toString()));
            }
            return StubServer.ok(Params.obj("checkState", review.isRead ? "read" : "ready", "showCard", !review.isRead,
                    "reviewId", review.reviewId, "weekStart", review.weekStart,
                    "weekEndExclusive", review.weekEndExclusive, "pollAfterSeconds", 0));
        });
        server.route("getListWeeklyReview", params -> {
            List<Review> all = new ArrayList<>();
            for (Review review : reviews.getOrDefault(params.get("userId"), new LinkedHashMap<>()).values()) {
                if (!review.deleted) {
                    all.add(review);
                }
            }
            all.sort((a, b) -> b.weekStart.compareTo(a.weekStart));
            int pn = Math.max(1, Params.num(params, "pn", 1));
            return StubServer.ok(Params.obj("items", Params.page(all, params, 10), "hasMore", pn * 10 < all.size()));
        });
        server.route("getDetailWeeklyReview", params -> {
            Review review = find(reviews, params);
            return review == null ? StubServer.fail("周回顾不存在") : StubServer.ok(review);
        });
        server.route("markReadWeeklyReview", params -> {
            Review review = find(reviews, params);
            if (review != null) {
                review.isRead = true;
            }
            return review == null ? StubServer.fail("周回顾不存在") : StubServer.ok(true);
        });
        server.route("deleteWeeklyReview", params -> {
            Review review = find(reviews, params);
            if (review != null) {
                review.deleted = true;
            }
            return review == null ? StubServer.fail("周回顾不存在") : StubServer.ok(true);
        });
        server.route("updateSettingWeeklyReview", params -> {
            if (server.users.get(params.get("userId")) == null) {
                return StubServer.fail("用户不存在");
            }
            server.users.property(params.get("userId")).weeklyReviewEnabled = Params.num(params, "enabled", 1) == 1 ? 1 : 0;
            return StubServer.ok(true);
        });
    }

    private static Review find(Map<String, Map<String, Review>> reviews, Map<String, String> params) {
        Review review = reviews.getOrDefault(params.get("userId"), new LinkedHashMap<>()).get(params.get("reviewId"));
        return review == null || review.deleted ? null : review;
    }

    /** The review of the week starting at start, or null when no live note was written in it. */
    private static Review write(Iterable<HistoryEndpoints.Note> notes, LocalDate start) {
        int count = 0;
        int chars = 0;
        int[] perDay = new int[7];
        List<String> titles = new ArrayList<>();
        for (HistoryEndpoints.Note note : notes) {
            long time = Params.toLong(note.date, -1);
            LocalDate day = Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate();
            if (note.deleted == 1 || time < 0 || day.isBefore(start) || !day.isBefore(start.plusWeeks(1))) {
                continue;
            }
            count++;
            String text = Params.plain(note.word).replaceAll("\\s", "");
            chars += text.codePointCount(0, text.length());
            perDay[day.getDayOfWeek().getValue() - 1]++;
            if (!Params.blank(note.title)) {
                titles.add(note.title.trim());
            }
        }
        if (count == 0) {
            return null;
        }
        int busiest = 0;
        for (int i = 1; i < 7; i++) {
            busiest = perDay[i] > perDay[busiest] ? i : busiest;
        }
        StringBuilder text = new StringBuilder("这一周你写了").append(count).append("篇笔记，共").append(chars)
                .append("字。\n写得最多的是").append(DAYS[busiest]).append("，写了").append(perDay[busiest]).append("篇。");
        if (!titles.isEmpty()) {
            text.append("\n这周的标题：").append(String.join("、", titles)).append("。");
        }
        Review review = new Review();
        review.reviewId = Params.newId();
        review.weekStart = start.toString();
        review.weekEndExclusive = start.plusWeeks(1).toString();
        review.content = text.toString();
        return review;
    }
}

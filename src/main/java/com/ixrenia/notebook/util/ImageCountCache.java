/*
 * Keeps a per-user image total in MMKV and reports it through ImageCountReporter whenever it
 * changes. A full recount runs on BackgroundExecutor: it parses each live history's HTML, or the
 * writing image list when the history has no HTML, and posts the result to the main thread. Delta
 * updates and direct sets take the cached value as their base. All three routes end in applyCount,
 * which writes and reports only when the value differs, unless a full recount forces a report.
 */
package com.ixrenia.notebook.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.User;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

public class ImageCountCache {

    private static final String IMAGE_COUNT_SUFFIX = "_history_image_count";

    private static final ImageCountCache INSTANCE = new ImageCountCache();

    /**
     * Bound to the main looper so that recount callbacks reach the caller on the UI thread.
     */
    private final Handler mainHandler;

    private ImageCountCache() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The key follows whoever is the current user in HistoryStore at call time. A null user or an
     * empty userId falls back to the shared guest key, so one user's total is never read under
     * another user's id.
     */
    private String buildCountKey() {
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId)) {
            return "guest" + IMAGE_COUNT_SUFFIX;
        }
        return user.userId + IMAGE_COUNT_SUFFIX;
    }

    public static ImageCountCache getInstance() {
        return INSTANCE;
    }

    /**
     * 接收回写的图片总数。全量解析、增量更新和直接设置最终都走到这里，
     * 由这里决定是更新缓存还是仅重新上报。
     */
    private synchronized void applyCount(int count, String source, boolean forceReport) {
        // Clamps negative input to zero, so -3 is stored as 0. The method is synchronized, so two
        // writers cannot interleave the compare and the store.
        int normalizedCount = Math.max(0, count);
        int currentCount = getCount();
        // If the value is unchanged, nothing is written. Only a forced call (the full parse) still
        // re-reports it, so a delta or a set that lands on the same total stays silent.
        if (currentCount == normalizedCount) {
            if (forceReport) {
                ImageCountReporter.getInstance().reportImageCount(normalizedCount, source);
            }
            return;
        }

        // The new value is persisted before it is reported, so the reporter never sees a value
        // that getCount would not return.
        MMKV.defaultMMKV().encode(buildCountKey(), normalizedCount);
        ImageCountReporter.getInstance().reportImageCount(normalizedCount, source);
    }

    /**
     * 根据图片数量的 delta 更新缓存。
     */
    public void adjustCount(int delta) {
        // A zero delta returns at once and neither writes nor reports.
        if (delta == 0) {
            return;
        }

        int currentCount = getCount();
        // Example: cached 5 and delta -8 gives max(0, -3) = 0.
        applyCount(Math.max(0, currentCount + delta), "delta_update", false);
    }

    /**
     * 以历史列表作为基准在后台重新统计图片总数。
     */
    public void recountAsync(List<History> histories, ImageCountCallback callback) {
        // A null argument falls back to the store's list, and then to an empty list. An empty list
        // still yields a forced report of 0.
        if (histories == null) {
            histories = HistoryStore.getInstance().getHistoryList();
            if (histories == null) {
                histories = new ArrayList<>();
            }
        }

        // The same list reference is handed to the worker; the inner class needs an effectively
        // final variable.
        List<History> snapshot = histories;
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int total = countImages(snapshot);
                // Source full_parse with forceReport true, so the total is reported even when it
                // matches the cache.
                applyCount(total, "full_parse", true);

                if (callback != null) {
                    // The callback is posted only after the cache has been updated, so the
                    // callback sees the new cached value.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCountResult(total);
                        }
                    });
                }
            }
        });
    }

    public int countImages(List<History> histories) {
        if (histories == null || histories.isEmpty()) {
            return 0;
        }

        int total = 0;
        for (History history : histories) {
            // Skips null entries, entries whose deleted flag is 1, and entries without a date,
            // because the date is the lookup key for content.
            if (history == null || history.deleted == 1 || TextUtils.isEmpty(history.date)) {
                continue;
            }

            // Content stored under the date takes precedence; the history's word field is the
            // fallback.
            String html = HistoryStore.getInstance().getContent(history.date);
            if (TextUtils.isEmpty(html)) {
                html = history.word;
            }

            // With no HTML at all, the images come from WritingParser's list for that date instead
            // of from URL parsing.
            if (TextUtils.isEmpty(html)) {
                List<String> writingImages = WritingParser.getInstance().getImageList(history.date);
                if (writingImages != null) {
                    total += writingImages.size();
                }
                continue;
            }

            List<String> images = ImageUrlParser.parseImageUrls(html);
            if (images != null) {
                total += images.size();
            }
        }
        return total;
    }

    /**
     * Reads under the current user's key and gives 0 when nothing has been stored yet.
     */
    public int getCount(){
        return MMKV.defaultMMKV().decodeInt(buildCountKey(), 0);
    }

    /**
     * 直接把给定的数量回写缓存。
     */
    public void setCount(int count) {
        // Reported with source set_cache and not forced, so setting the current value again does
        // nothing.
        applyCount(Math.max(0, count), "set_cache", false);
    }

    public interface ImageCountCallback {
        void onCountResult(int count);
    }

}

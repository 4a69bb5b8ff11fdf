/*
 * Turns a stored history entry's HTML into plain text, hashtags, image URLs and an audio flag.
 * Each result is cached in the default MMKV store under keys built from the entry's date and
 * reported to listeners on the main thread. loadOrParse either replays cached values or calls
 * enqueue. enqueue files a ParseTask in waitingTasks and moves it to runningTasks and the
 * TaskExecutor while runningTasks holds MAX_PENDING or fewer entries. Each task ends in
 * onParseFinished, which drops it from both lists, posts the callbacks and starts the oldest
 * waiting task. parseSynchronously runs the same parse on the calling thread.
 */
package com.ixrenia.notebook.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.ParseHistoryResult;
import com.ixrenia.pluto.util.LogUtils;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/*
 * 解析历史记录的正文、图片和标签，并缓存到 MMKV。
 */

public class WritingParser {
    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static final WritingParser INSTANCE = new WritingParser();
    /**
     * Stored beside each main text. getMainText treats any other stored number as a miss, so
     * raising this value makes loadOrParse reparse entries cached earlier.
     */
    private static final int CACHE_VERSION = 5;
    private okhttp3.OkHttpClient httpClient;
    private TaskExecutor executor;
    /**
     * Both lists identify tasks by history.date. Copy-on-write lets the for-each loops here walk a
     * snapshot while entries are removed.
     */
    private CopyOnWriteArrayList<ParseTask> waitingTasks;
    private CopyOnWriteArrayList<ParseTask> runningTasks;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<ParseListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Holds the last updateTime seen per date, in this process only. It starts empty, so the first
     * loadOrParse for each date enqueues a parse whatever MMKV holds.
     */
    private ConcurrentHashMap<String, String> updateTimeCache = new ConcurrentHashMap<>();

    private Gson gson = new Gson();
    private static final int MAX_PENDING = 6;

    private WritingParser() {
        if (executor == null) {
            // With zero core threads and an unbounded LinkedBlockingQueue, ThreadPoolExecutor
            // queues every submission and keeps a single worker. Parses therefore run one after
            // another.
            executor = new TaskExecutor(0, Integer.MAX_VALUE, 60, false);
        }
        if (waitingTasks == null) {
            waitingTasks = new CopyOnWriteArrayList<>();
        }
        if (runningTasks == null) {
            runningTasks = new CopyOnWriteArrayList<>();
        }
    }

    /**
     * Matches by date, so a request for an entry that is already waiting or running is dropped
     * even if its updateTime is newer.
     */
    private boolean isAlreadyQueued(ParseTask task) {
        for (ParseTask t : waitingTasks) {
            if (t.history.date.equals(task.history.date)) return true;
        }
        for (ParseTask t : runningTasks) {
            if (t.history.date.equals(task.history.date)) return true;
        }
        return false;
    }

    private synchronized void executeTask(ParseTask task) {
        // Submits only when runningTasks is non-empty, which is why every caller adds the task to
        // that list before calling here.
        if (runningTasks.isEmpty() || task == null) return;
        executor.execute(task);
    }

    /**
     * Runs on the pool thread at the end of parseHistory. It shares the instance lock with enqueue
     * and executeTask, so list updates from both sides do not interleave. Only the first task with
     * a matching date is removed from each list.
     */
    private synchronized void onParseFinished(ParseHistoryResult parseResult) {

        /**
         * 将历史记录从等待和执行中移除
         */
        for (ParseTask task : runningTasks) {
            if (task.history.date.equals(parseResult.writingId)) {
                runningTasks.remove(task);
                break;
            }
        }
        for (ParseTask task : waitingTasks) {
            if (task.history.date.equals(parseResult.writingId)) {
                waitingTasks.remove(task);
                break;
            }
        }
        // Every callback is posted to the main looper. onQueueEmpty goes to each listener when
        // both lists are empty after this removal.
        for (ParseListener listener : listeners) {
            if (listener != null) {
                if (parseResult.parseSuccess) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onParsed(parseResult.writingId, parseResult.mainText, parseResult.tagList, parseResult.imageList);
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onParseFailed(parseResult.writingId);
                        }
                    });
                }
                if (waitingTasks.isEmpty() && runningTasks.isEmpty()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onQueueEmpty();
                        }
                    });
                }
            }
        }

        /**
         * 本次解析结束后，如果还有历史记录在等着解析，就直接执行一条
         */

        if (!waitingTasks.isEmpty()) {
            try {
                // The task joins runningTasks before it leaves waitingTasks and is submitted. This
                // keeps it visible to isAlreadyQueued and lets executeTask's non-empty check pass.
                ParseTask task = waitingTasks.get(0);
                runningTasks.add(task);
                waitingTasks.remove(0);
                executeTask(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    public static WritingParser getInstance() {
        return INSTANCE;
    }

    /**
     * Reached only through mainHandler from loadOrParse, so these calls also land on the main
     * thread.
     */
    private void notifyCachedResult(History history, String mainText, List<String> tagList, List<String> imageList) {
        for (ParseListener listener : listeners) {
            if (listener != null) {
                listener.onParsed(history.date, mainText, tagList, imageList);
            }
        }
    }

    /**
     * Runs on the pool thread. Newlines are stripped before conversion, and each hashtag is
     * removed from every place it occurs in the plain text. This path always sets parseSuccess to
     * true.
     */
    private void parseHistory(History history) {
        String html = HistoryStore.getInstance().getContent(history.date);
        html = html.replace("\n", "");

        String text = RichTextConverter.htmlToPlainText(html);
        List<String> imageList = ImageUrlParser.parseImageUrls(html);
        if (!imageList.isEmpty()) {
            List<String> newImageList = new ArrayList<>();
            // Strips quotes from each URL. A path naming an existing local file is kept, and
            // anything else is turned into a server URL by ImageDownloadManager.
            for (String url : imageList) {
                url = url.replace("'", "");
                File file = new File(url);
                if (file.exists()) {
                    newImageList.add(url);
                } else {
                    newImageList.add(ImageDownloadManager.getInstance().buildServerUrl(url));
                }
            }
            imageList = newImageList;
        }

        List<String> tagList = HashtagExtractor.extractHashtags(text);

        if (!tagList.isEmpty()) {
            for (String tag : tagList) {
                text = text.replace(tag, "");
            }
        }

        boolean hasAudio = false;
        // Sets the audio flag when the raw HTML contains either of the two audio marker strings.
        if (html != null && (html.contains("jianji-note-audio") || html.contains("jianji-voice-audio"))) {
            hasAudio = true;
        }

        ParseHistoryResult parseResult = new ParseHistoryResult();
        parseResult.parseSuccess = true;
        parseResult.tagList = tagList;
        parseResult.writingId = history.date;
        parseResult.imageList = imageList;
        parseResult.mainText = text;
        parseResult.hasAudio = hasAudio;

        // enqueueUpdated compares against this key. A null updateTime leaves the previous stored
        // value in place.
        if (history.updateTime != null) {
            MMKV.defaultMMKV().encode(history.date + "_update_time", history.updateTime);
        }
        // These writes finish before onParseFinished posts callbacks, so listeners that call the
        // getters see the new values.
        setMainText(history.date, text);
        setTagList(history.date, tagList);
        setImageList(history.date, imageList);
        setHasAudio(history.date, hasAudio);

        LogUtils.info("M_WRITING", "解析完数据：HistoryId=" + parseResult.writingId + " result=" + parseResult.parseSuccess
                + " error=" + parseResult.errorMsg);
        onParseFinished(parseResult);
    }

    /**
     * The task always enters waitingTasks first. If more than MAX_PENDING tasks are running, it
     * stays there until a finishing task promotes it; otherwise it moves at once to runningTasks
     * and the executor. Example: with seven tasks running, an eighth waits.
     */
    public synchronized void enqueue(ParseTask task) {
        if (task == null) {
            return;
        }
        if (isAlreadyQueued(task)) {
            return;
        }
        if (waitingTasks != null) {
            waitingTasks.add(task);
        }

        if (runningTasks.size() > MAX_PENDING) {
            return;
        }
        runningTasks.add(task);
        waitingTasks.remove(task);
        executeTask(task);
    }

    public void addListener(ParseListener listener) {
        listeners.add(listener);
    }

    /**
     * Returns a new empty list when nothing is stored. Unlike getMainText, this has no version
     * check.
     */
    public List<String> getImageList(String historyId) {
        String json = MMKV.defaultMMKV().decodeString(historyId + "_imageList", "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        return gson.fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    /**
     * A missing version key reads as 0, so entries written without one, or under an older
     * CACHE_VERSION, come back as "". loadOrParse then enqueues a parse for them.
     */
    public String getMainText(String historyId) {
        int version = MMKV.defaultMMKV().decodeInt(historyId + "_mainText_version", 0);
        if (version != CACHE_VERSION) {
            return "";
        }
        return MMKV.defaultMMKV().decodeString(historyId + "_mainText", "");
    }

    public List<String> getTagList(String historyId) {
        String json = MMKV.defaultMMKV().decodeString(historyId + "_tagList", "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        return gson.fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    /**
     * Uses the cached flag when there is one. Otherwise it scans the stored HTML for the audio
     * markers and caches the answer, so later calls skip the HTML read.
     */
    public boolean hasAudio(String writingId) {
        if (MMKV.defaultMMKV().containsKey(writingId + "_hasAudio")) {
            return MMKV.defaultMMKV().decodeBool(writingId + "_hasAudio", false);
        }

        String html = HistoryStore.getInstance().getContent(writingId);
        boolean hasAudio = false;
        if (!TextUtils.isEmpty(html) && (html.contains("jianji-note-audio") || html.contains("jianji-voice-audio"))) {
            hasAudio = true;
        }
        setHasAudio(writingId, hasAudio);
        return hasAudio;
    }

    /**
     * Does the same extraction as parseHistory on the caller's thread and returns the result
     * directly. It writes text, tags, images and the audio flag, but leaves the _update_time key,
     * updateTimeCache, the task lists and listeners alone.
     */
    public ParseHistoryResult parseSynchronously(History history) {
        String html = HistoryStore.getInstance().getContent(history.date);
        html = html.replace("\n", "");

        String text = RichTextConverter.htmlToPlainText(html);
        List<String> imageList = ImageUrlParser.parseImageUrls(html);
        if (!imageList.isEmpty()) {
            List<String> newImageList = new ArrayList<>();
            for (String url : imageList) {
                url = url.replace("'", "");
                File file = new File(url);
                if (file.exists()) {
                    newImageList.add(url);
                } else {
                    newImageList.add(ImageDownloadManager.getInstance().buildServerUrl(url));
                }
            }
            imageList = newImageList;
        }

        List<String> tagList = HashtagExtractor.extractHashtags(text);

        if (!tagList.isEmpty()) {
            for (String tag : tagList) {
                text = text.replace(tag, "");
            }
        }

        boolean hasAudio = false;
        if (html != null && (html.contains("jianji-note-audio") || html.contains("jianji-voice-audio"))) {
            hasAudio = true;
        }

        ParseHistoryResult parseResult = new ParseHistoryResult();
        parseResult.parseSuccess = true;
        parseResult.tagList = tagList;
        parseResult.writingId = history.date;
        parseResult.imageList = imageList;
        parseResult.mainText = text;
        parseResult.hasAudio = hasAudio;
        setMainText(history.date, text);
        setTagList(history.date, tagList);
        setImageList(history.date, imageList);
        setHasAudio(history.date, hasAudio);
        return parseResult;
    }

    /**
     * An unseen date or a changed updateTime is recorded and enqueued. A matching updateTime with
     * a non-empty cached main text is replayed to listeners on the main thread. A matching one
     * whose cached text reads as empty is enqueued.
     */
    public void loadOrParse(History history) {
        if (history == null)
            return;
        if (!updateTimeCache.containsKey(history.date)) {
            // An empty updateTime is not recorded, so the next call for that date takes this
            // branch again.
            if (!TextUtils.isEmpty(history.updateTime))
                updateTimeCache.put(history.date, history.updateTime);

            LogUtils.info("M_WRITING", "缓存中的不存在，需要解析：" + history.updateTime);
            enqueue(new ParseTask(history));
        } else {
            if (!Objects.equals(updateTimeCache.get(history.date), history.updateTime)) {
                LogUtils.info("M_WRITING", "缓存中的 updateTime不一致，需要解析");
                updateTimeCache.put(history.date, history.updateTime);
                enqueue(new ParseTask(history));
            } else {

                LogUtils.info("M_WRITING", "缓存中的 updateTime 与一致，不需要解析" + history.date);
                String mainText = getMainText(history.date);
                if (!TextUtils.isEmpty(mainText)) {
                    List<String> tagList = getTagList(history.date);
                    List<String> imageList = getImageList(history.date);
                    mainHandler.post(() -> notifyCachedResult(history, mainText, tagList, imageList));
                } else {

                    enqueue(new ParseTask(history));

                }

            }
        }
    }

    /**
     * Compares against the updateTime that parseHistory persists rather than updateTimeCache, so
     * the check survives restarts. Entries with a null updateTime are skipped.
     */
    public void enqueueUpdated(List<History> histories) {
        if (histories == null || histories.isEmpty()) return;
        for (History history : histories) {
            if (history != null && history.updateTime != null &&
                    !MMKV.defaultMMKV().decodeString(history.date + "_update_time", "").equals(history.updateTime)) {
                enqueue(new ParseTask(history));
            }
        }
    }

    public void removeListener(ParseListener listener) {
        listeners.remove(listener);
    }

    public void setHasAudio(String writingId, boolean hasAudio) {
        MMKV.defaultMMKV().encode(writingId + "_hasAudio", hasAudio);
    }

    public void setImageList(String historyId, List<String> imageLit) {
        MMKV.defaultMMKV().encode(historyId + "_imageList", new Gson().toJson(imageLit));
    }

    /**
     * getMainText returns the text only when this version key matches.
     */
    public void setMainText(String historyId, String mainText) {
        MMKV.defaultMMKV().encode(historyId + "_mainText", mainText);
        MMKV.defaultMMKV().encode(historyId + "_mainText_version", CACHE_VERSION);
    }

    public void setTagList(String historyId, List<String> tagList) {
        MMKV.defaultMMKV().encode(historyId + "_tagList", gson.toJson(tagList));
    }

    /**
     * Deduplication relies on history.date, not on the identity of the task object.
     */
    private class ParseTask implements Runnable {
        public History history;

        public ParseTask(History history) {
            this.history = history;
        }

        @Override
        public void run() {
            parseHistory(history);
        }
    }

    /**
     * Every callback reaches listeners on the main thread, whether it comes from onParseFinished
     * or from a cached replay.
     */
    public interface ParseListener {
        void onParseFailed(String writingId);

        void onQueueEmpty();

        /**
         * 当解析完成后调用
         *
         * @param writingId 日记ID
         * @param mainText  日记内容
         * @param tagList   日记标签
         * @param imageList 日记图片
         */
        void onParsed(String writingId, String mainText, List<String> tagList, List<String> imageList);
    }

    /**
     * 执行解析任务的线程池，关闭后再提交任务时会重新创建
     */
    private static class TaskExecutor {
        /**
         * Null until the first execute. The stored settings let execute build an identical pool
         * whenever this one is null or shut down.
         */
        private ThreadPoolExecutor executor;
        private final int corePoolSize;
        private final int maximumPoolSize;
        private final long keepAliveSeconds;
        /**
         * False here, so queued tasks wait in a LinkedBlockingQueue in submission order.
         */
        private final boolean usePriorityQueue;

        private TaskExecutor(int corePoolSize, int maximumPoolSize, long keepAliveSeconds, boolean usePriorityQueue) {
            this.corePoolSize = corePoolSize;
            this.maximumPoolSize = maximumPoolSize;
            this.keepAliveSeconds = keepAliveSeconds;
            this.usePriorityQueue = usePriorityQueue;
        }

        /**
         * Sees only tasks still in the queue, not ones a worker has already taken. Returns false
         * when no pool exists or the pool is shut down and fully terminated.
         */
        public synchronized boolean contains3(Runnable runnable) {
            if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
                return executor.getQueue().contains(runnable);
            }
            return false;
        }

        /**
         * Under AbortPolicy, a rejected task throws RejectedExecutionException back to the caller.
         */
        public synchronized void execute(Runnable runnable) {
            if (runnable == null) return;
            if (executor == null || executor.isShutdown()) {
                executor = new ThreadPoolExecutor(
                        corePoolSize,
                        maximumPoolSize,
                        keepAliveSeconds,
                        TimeUnit.SECONDS,
                        usePriorityQueue ? new PriorityBlockingQueue<>() : new LinkedBlockingQueue<>(),
                        Executors.defaultThreadFactory(),
                        new ThreadPoolExecutor.AbortPolicy()
                );
            }
            executor.execute(runnable);
        }

        public synchronized void remove3(Runnable runnable) {
            if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
                executor.getQueue().remove(runnable);
            }
        }

        /**
         * now=true calls shutdownNow, which interrupts running tasks and discards queued ones.
         * Otherwise queued tasks still run. A later execute builds a new pool.
         */
        public synchronized void shutdown(boolean now) {
            if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
                if (now) {
                    executor.shutdownNow();
                } else {
                    executor.shutdown();
                }
            }
        }
    }

}

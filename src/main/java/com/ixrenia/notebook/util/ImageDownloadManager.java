/*
 * Fetches note images from the image server into their local paths and remembers, in MMKV, the
 * paths the server answered with 404 so they are not requested again. requestDownload filters
 * those paths out, and enqueueDownload records the task and may start it on a lazily built pool.
 * Each task maps the path to a server URL with the current user's id before making an asynchronous
 * OkHttp call. onDownloadFinished notifies listeners, clears the path from both task lists and
 * starts the head of pendingDownloads.
 */
package com.ixrenia.notebook.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrenia.pluto.util.LogUtils;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片下载管理
 */
public class ImageDownloadManager {

    /**
     * Receives the local path and whether the download succeeded; it is called from
     * onDownloadFinished, which for HTTP results runs on an OkHttp callback thread.
     */
    public interface DownloadListener {
        void onResult(String path, boolean success);
    }

    private static ImageDownloadManager instance;

    private OkHttpClient httpClient;
    /**
     * Paths that got a 404, persisted as JSON under the MMKV key "nullImgs"; copy-on-write lets
     * isMissing scan the list while a callback thread appends to it.
     */
    private CopyOnWriteArrayList<String> missingImages = new CopyOnWriteArrayList<String>();
    /**
     * Limit checked in enqueueDownload with <=, so a new task still starts at once when six are
     * active.
     */
    private static final int MAX_CONCURRENT = 6;
    private DownloadExecutor downloadExecutor;
    /**
     * Holds every accepted task until it finishes, whether it is running or still waiting;
     * isQueued uses it to reject duplicate paths.
     */
    private CopyOnWriteArrayList<DownloadTask> pendingDownloads;
    private CopyOnWriteArrayList<DownloadTask> activeDownloads;
    /**
     * Server base; the pluto.domain system property overrides the default host, and buildServerUrl
     * appends the user id and the rest of the path.
     */
    private static final String IMAGE_HOST_PREFIX = System.getProperty("pluto.domain", "http://img.notes.example/") + "historyimg/";
    /**
     * Local directory prefixes that buildServerUrl swaps for the server base; a path under none of
     * them is never requested.
     */
    public static final String LOCAL_IMAGE_DIR = "/storage/emulated/0/MNoteBook/image";
    public static final String CACHE_DIR = "/storage/emulated/0/Android/data/com.ixrenia.notebook/cache";
    public static final String SANDBOX_DIR = "/storage/emulated/0/Android/data/com.ixrenia.notebook/files/Sandbox";
    public static final String LUBAN_CACHE_DIR = "/storage/emulated/0/Android/data/com.ixrenia.notebook/cache/luban_disk_cache";
    public static final String SANDBOX_DIR_ALT = "/storage/emulated/10/Android/data/com.ixrenia.notebook/files/Sandbox";
    private List<DownloadListener> listeners = new ArrayList<>();

    /**
     * Builds the pool (core size 0, no thread cap, 60-second keep-alive, FIFO queue), the HTTP
     * client and both task lists, then restores the 404 list from MMKV.
     */
    private ImageDownloadManager() {
        if (downloadExecutor == null) {
            downloadExecutor = new DownloadExecutor(0, Integer.MAX_VALUE, 60L, false);
        }
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        if (pendingDownloads == null) {
            pendingDownloads = new CopyOnWriteArrayList<DownloadTask>();
        }
        if (activeDownloads == null) {
            activeDownloads = new CopyOnWriteArrayList<ImageDownloadManager.DownloadTask>();
        }
        loadMissingImages();
    }

    /**
     * Drops a task whose path is already in pendingDownloads; otherwise the task joins
     * pendingDownloads and starts at once only if activeDownloads has at most six entries. For
     * example, with six active, 6 <= 6 starts a seventh; with seven active, the task waits for
     * onDownloadFinished.
     */
    private void enqueueDownload(DownloadTask pathTask) {
        if (isQueued(pathTask)) {
            StringBuilder rawLogMessage = new StringBuilder();rawLogMessage.append("重复图片已正在下载图片原地址-->").append(pathTask.imagePath);
            return;
        }
        if (null != pendingDownloads) {
            pendingDownloads.add(pathTask);
        }
        if (activeDownloads.size() <= MAX_CONCURRENT) {
            activeDownloads.add(pathTask);
            dispatchDownload(pathTask);
        }
    }

    /**
     * Adds the path unless an equal string is already present, then rewrites the whole list to
     * MMKV so it survives restarts; exceptions are printed, not rethrown.
     */
    private void recordMissingImage(String path) {
        try {
            if (missingImages.isEmpty()) {
                missingImages.add(path);
            } else {
                boolean hasExist = false;
                for (String existPath : missingImages) {
                    if (null != existPath && existPath.equals(path)) {
                        hasExist = true;
                    }
                }
                if (!hasExist) {
                    missingImages.add(path);
                }
            }
            MMKV.defaultMMKV().encode("nullImgs", new Gson().toJson(missingImages));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isQueued(DownloadTask downloadTask) {
        for (DownloadTask task : pendingDownloads) {
            if (task.imagePath.equals(downloadTask.imagePath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the pool worker but only builds the request and hands it to OkHttp's asynchronous
     * enqueue, so the transfer and the result handling happen on an OkHttp callback thread.
     */
    private void downloadImage(final String path) {
        StringBuilder rawLogMessage = new StringBuilder();rawLogMessage.append("需要下载图片原地址-->").append(path);
        String serverImgUrl = buildServerUrl(path);
        // The URL is null when no user is logged in, and a path under no known prefix comes back
        // unchanged as a local path; in both cases the method returns before any request.
        if (TextUtils.isEmpty(serverImgUrl)) {
            return;
        }
        if (!serverImgUrl.startsWith("http") && !serverImgUrl.startsWith("https")) {
            return;
        }
        StringBuilder rawLogMessage2 = new StringBuilder();rawLogMessage2.append("拼装服务器图片地址-->").append(serverImgUrl);
        final Request request = new Request.Builder().url(serverImgUrl).build();
        httpClient.newCall(request).enqueue(new Callback() {

            public void onFailure(Call call, IOException e) {
                StringBuilder rawLogMessage = new StringBuilder();rawLogMessage.append("图片下载失败-->").append(path);
                e.printStackTrace();
                onDownloadFinished(path, false);
            }

            @Override
            public void onResponse(@org.jetbrains.annotations.NotNull Call call, @org.jetbrains.annotations.NotNull Response response) throws IOException {
                if (response.code() == 200) {
                    StringBuilder rawLogMessage = new StringBuilder();rawLogMessage.append("图片下载完成-->").append(path).append(",code-->").append(response.code());
                    // Writing to path + ".tmp" and renaming afterwards keeps a half-written file
                    // from appearing under the final path.
                    File tempFile = new File(path + ".tmp");
                    writeResponseBody(tempFile, response);
                    // writeResponseBody deletes the temp file when copying fails, so a failed copy
                    // reaches this check as a false result.
                    if (tempFile.isFile() && tempFile.exists()) {
                        tempFile.renameTo(new File(path));
                        onDownloadFinished(path, true);
                    } else {
                        onDownloadFinished(path, false);
                    }
                } else {
                    // A 404 marks the path as missing, so later requestDownload calls skip it
                    // until clearMissingImages; other error codes are not recorded, so the path
                    // can be requested again.
                    if (response.code() == 404) {
                        recordMissingImage(path);
                        StringBuilder rawLogMessage2 = new StringBuilder();rawLogMessage2.append("用户未同步图片-->").append(path).append(",code-->").append(response.code());
                    } else {
                        StringBuilder rawLogMessage = new StringBuilder();rawLogMessage.append("图片下载失败-->").append(path).append(",code-->").append(response.code());
                    }
                    onDownloadFinished(path, false);
                }
            }
        });
    }

    public class DownloadTask implements Runnable {

        public String imagePath;

        public DownloadTask(String path) {
            this.imagePath = path;
        }

        public void run() {
            ImageDownloadManager.this.downloadImage(imagePath);
        }
    }

    /**
     * Wraps a ThreadPoolExecutor that is built on the first execute and rebuilt after a shutdown;
     * every method is synchronized on the wrapper.
     */
    private static class DownloadExecutor {

        private ThreadPoolExecutor executor;

        private boolean usePriorityQueue;

        private int corePoolSize;

        private int maxPoolSize;

        private long keepAliveSeconds;

        private DownloadExecutor(int corePoolSize, int maxPoolSize, long keepAliveSeconds, boolean usePriorityQueue) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveSeconds = keepAliveSeconds;
            this.usePriorityQueue = usePriorityQueue;
        }

        public synchronized void execute(final Runnable runnable) {
            if (runnable == null) {
                return;
            }
            if (executor == null || executor.isShutdown()) {
                if (usePriorityQueue) {
                    executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS,
                            new PriorityBlockingQueue<Runnable>(), Executors.defaultThreadFactory(),
                            new ThreadPoolExecutor.AbortPolicy());
                } else {
                    // An unbounded LinkedBlockingQueue keeps the pool at its core size, and with a
                    // core of zero a single worker is started only when none exists, so tasks run
                    // one at a time in submission order.
                    executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(),
                            new ThreadPoolExecutor.AbortPolicy());
                }
            }
            executor.execute(runnable);
        }

        public synchronized void remove(Runnable runnable) {
            if (executor == null || (executor.isShutdown() && !executor.isTerminating())) {
                return;
            }
            executor.getQueue().remove(runnable);
        }

        public synchronized boolean contains(Runnable runnable) {
            if (executor == null || (executor.isShutdown() && !executor.isTerminating())) {
                return false;
            }
            return executor.getQueue().contains(runnable);
        }

        public synchronized void shutdown(boolean flushTasks) {
            if (executor == null || (executor.isShutdown() && !executor.isTerminating())) {
                return;
            }
            // shutdownNow interrupts running workers and drains queued tasks, while shutdown lets
            // queued tasks finish; either way the next execute builds a new pool.
            if (flushTasks) {
                executor.shutdownNow();
            } else {
                executor.shutdown();
            }
        }
    }

    private synchronized void dispatchDownload(final DownloadTask downloadTask) {
        if (activeDownloads.isEmpty() || null == downloadTask) {
            return;
        }
        downloadExecutor.execute(downloadTask);
    }

    /**
     * Listeners run before the lists change, so during a callback the path still counts as queued
     * and a repeat requestDownload for it is ignored. The method is synchronized, so finishing
     * callbacks run these steps one at a time.
     */
    private synchronized void onDownloadFinished(String path, boolean result) {
        if (!listeners.isEmpty()) {
            for (DownloadListener listener : listeners) {
                if (listener != null) {
                    listener.onResult(path, result);
                }
            }
        }
        // Only the first task with the matching path is removed from each list; removing inside
        // the loop works because a CopyOnWriteArrayList iterator walks a snapshot.
        for (DownloadTask pendingTask : activeDownloads) {
            if (pendingTask.imagePath.equals(path)) {
                activeDownloads.remove(pendingTask);
                break;
            }
        }
        for (DownloadTask pendingTask : pendingDownloads) {
            if (pendingTask.imagePath.equals(path)) {
                pendingDownloads.remove(pendingTask);
                break;
            }
        }
        // Example: pending is [A, B, C] and A finishes. A is removed above, then B is added to
        // activeDownloads, removed from pending (leaving [C]) and dispatched.
        if (!pendingDownloads.isEmpty()) {
            DownloadTask first = pendingDownloads.get(0);
            activeDownloads.add(first);
            pendingDownloads.remove(0);
            dispatchDownload(first);
        }
    }

    public static ImageDownloadManager getInstance() {
        if (instance == null) {
            instance = new ImageDownloadManager();
        }
        return instance;
    }

    // 读取已记录为服务器缺失的图片列表
    private void loadMissingImages() {
        String nullImgs = MMKV.defaultMMKV().getString("nullImgs", "");
        if (!TextUtils.isEmpty(nullImgs)) {
            List<String> asList = new Gson().fromJson(nullImgs,
                    new TypeToken<List<String>>() {
                    }.getType());
            if (null != asList && !asList.isEmpty()) {
                missingImages.clear();
                missingImages.addAll(asList);
            }
        }
    }

    /**
     * Creates any missing parent directories and the file, then copies the body in 10,240-byte
     * chunks; an IOException while copying or closing deletes the file, which the caller sees
     * through its isFile check.
     */
    private void writeResponseBody(File file, Response body) {
        if (!file.exists()) {
            if (!file.getParentFile().isDirectory()) {
                file.getParentFile().mkdirs();
                LogUtils.info("创建目录-->" + file.getParentFile() + "成功");
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        InputStream inputStream = body.body().byteStream();
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            byte[] buff = new byte[1024 * 10];
            int len;
            while ((len = inputStream.read(buff)) != -1) {
                outputStream.write(buff, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (file.exists()) {
                file.delete();
            }
        } finally {
            try {
                inputStream.close();
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Null is ignored; added listeners are kept for the life of the singleton.
     */
    public void addImageDownloadListener(DownloadListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void clearMissingImages() {
        MMKV.defaultMMKV().encode("nullImgs", "");
        missingImages.clear();
    }

    /**
     * With user id 42, LOCAL_IMAGE_DIR + "/a.jpg" becomes IMAGE_HOST_PREFIX + "42/a.jpg".
     * LUBAN_CACHE_DIR is replaced before CACHE_DIR because CACHE_DIR is its prefix; the other
     * order would leave "/luban_disk_cache" in the URL. Returns null when no user is logged in.
     */
    public String buildServerUrl(String historyImage) {
        if (HistoryStore.getInstance().getUser() == null) {
            return null;
        }
        return historyImage.replace(LOCAL_IMAGE_DIR, IMAGE_HOST_PREFIX + HistoryStore.getInstance().getUser().userId)
                .replace(LUBAN_CACHE_DIR, IMAGE_HOST_PREFIX + HistoryStore.getInstance().getUser().userId)
                .replace(CACHE_DIR, IMAGE_HOST_PREFIX + HistoryStore.getInstance().getUser().userId)
                .replace(SANDBOX_DIR, IMAGE_HOST_PREFIX + HistoryStore.getInstance().getUser().userId)
                .replace(SANDBOX_DIR_ALT, IMAGE_HOST_PREFIX + HistoryStore.getInstance().getUser().userId);
    }

    public boolean isMissing(String historyImage) {
        boolean hasExist = false;
        if (!missingImages.isEmpty()) {
            for (String path : missingImages) {
                if (null != path && path.equals(historyImage)) {
                    hasExist = true;
                }
            }
        }
        return hasExist;
    }

    public void requestDownload(String historyImage) {
        // 已记录为服务器缺失的图片不再发起下载请求
        if (isMissing(historyImage)) {
            return;
        }
        DownloadTask task = new DownloadTask(historyImage);
        enqueueDownload(task);
    }
}

/*
 * Makes sure local note images are present on the image server and remembers, in MMKV, the paths
 * confirmed there so later upload calls skip them. upload stores the Context and queues an
 * UploadTask, which may start at once on a lazily built pool. Each task maps the path to a server
 * URL with the current user's id and asks RemoteImageChecker.isUrlReachable about it. It then
 * either records the path directly or sends the file through OssFileManager. onUploadFinished
 * notifies listeners and starts the next waiting task.
 */
package com.ixrenia.notebook.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrenia.pluto.util.LogUtils;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 图片上传管理
 */
public class ImageUploadManager {

    /**
     * success is true both when the URL was already reachable and after an upload; listeners run
     * on whichever thread called onUploadFinished.
     */
    public interface UploadListener {
        void onResult(String path, boolean success);
    }

    private static ImageUploadManager instance;

    private OkHttpClient httpClient;
    /**
     * Paths confirmed on the server, persisted as JSON under "existInServerImages" and reloaded by
     * the constructor; upload skips them.
     */
    private CopyOnWriteArrayList<String> serverImages = new CopyOnWriteArrayList<String>();
    private static final int MAX_CONCURRENT = 6;
    private UploadExecutor uploadExecutor;
    private CopyOnWriteArrayList<UploadTask> pendingUploads;
    private CopyOnWriteArrayList<UploadTask> activeUploads;
    /**
     * Set by every upload call and read later by uploadToOss on a worker thread, so the Context of
     * the most recent caller is the one used.
     */
    private Context context;
    private static final String IMAGE_HOST_PREFIX = System.getProperty("pluto.domain", "http://img.notes.example/") + "historyimg/";
    public static final String LOCAL_IMAGE_DIR = "/storage/emulated/0/MNoteBook/image";
    public static final String CACHE_DIR = "/storage/emulated/0/Android/data/com.ixrenia.notebook/cache";
    public static final String SANDBOX_DIR = "/storage/emulated/0/Android/data/com.ixrenia.notebook/files/Sandbox";
    public static final String LUBAN_CACHE_DIR = "/storage/emulated/0/Android/data/com.ixrenia.notebook/cache/luban_disk_cache";
    public static final String SANDBOX_DIR_ALT = "/storage/emulated/10/Android/data/com.ixrenia.notebook/files/Sandbox";
    private List<UploadListener> listeners = new ArrayList<>();

    private ImageUploadManager() {
        if (uploadExecutor == null) {
            uploadExecutor = new UploadExecutor(0, Integer.MAX_VALUE, 60L, false);
        }
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        if (pendingUploads == null) {
            pendingUploads = new CopyOnWriteArrayList<UploadTask>();
        }
        if (activeUploads == null) {
            activeUploads = new CopyOnWriteArrayList<ImageUploadManager.UploadTask>();
        }
        loadServerImages();
    }

    /**
     * Same rule as the download side: a path already in pendingUploads is dropped, and every new
     * task joins pendingUploads. The task starts at once only while activeUploads has at most six
     * entries; otherwise it waits for onUploadFinished to promote it.
     */
    private void enqueueUpload(UploadTask pathTask) {
        if (isQueued(pathTask)) {
            StringBuilder rawLogMessage = new StringBuilder();rawLogMessage.append("重复图片已正在上传图片原地址-->").append(pathTask.imagePath);
            return;
        }
        if (null != pendingUploads) {
            pendingUploads.add(pathTask);
        }
        if (activeUploads.size() <= MAX_CONCURRENT) {
            activeUploads.add(pathTask);
            dispatchUpload(pathTask);
        }
    }

    /**
     * Adds the path unless an equal string is already present and rewrites the whole list to MMKV,
     * so upload skips it after a restart; exceptions are printed, not rethrown.
     */
    private void recordServerImage(String path) {
        try {
            if (serverImages.isEmpty()) {
                serverImages.add(path);
            } else {
                boolean hasExist = false;
                for (String existPath : serverImages) {
                    if (null != existPath && existPath.equals(path)) {
                        hasExist = true;
                    }
                }
                if (!hasExist) {
                    serverImages.add(path);
                }
            }
            MMKV.defaultMMKV().encode("existInServerImages", new Gson().toJson(serverImages));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processUpload(String path) {
        String serverImgUrl = buildServerUrl(path);
        // This is null when no user is logged in. In that case the task ends as a failure and is
        // removed from activeUploads and pendingUploads.
        if (TextUtils.isEmpty(serverImgUrl)) {
            onUploadFinished(path, false);
            return;
        }
        // A path that matched none of the known directory prefixes stays a local path. It is
        // reported as a failure the same way.
        if (!serverImgUrl.startsWith("http") && !serverImgUrl.startsWith("https")) {
            onUploadFinished(path, false);
            return;
        }
        // Called on the pool worker; a true result means no upload is needed, so the path is
        // recorded and reported as a success at once.
        boolean canDownload = RemoteImageChecker.isUrlReachable(serverImgUrl);
        if (!canDownload) {
            // Finishes asynchronously: onUploadFinished is called from the OssFileManager
            // callback, not here.
            uploadToOss(path);
        } else {
            recordServerImage(path);
            onUploadFinished(path, true);
        }
    }

    /**
     * Compares path strings, because each upload call builds a new UploadTask.
     */
    private boolean isQueued(UploadTask uploadTask) {
        for (UploadTask task : pendingUploads) {
            if (task.imagePath.equals(uploadTask.imagePath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Callers add the task to activeUploads first, so the emptiness check only stops a dispatch
     * when nothing is active.
     */
    private synchronized void dispatchUpload(final UploadTask uploadTask) {
        if (activeUploads.isEmpty() || null == uploadTask) {
            return;
        }
        uploadExecutor.execute(uploadTask);
    }

    /**
     * Listeners run first, then the finished path is removed from both lists. The first task in
     * pendingUploads that is not yet active is then promoted and dispatched.
     */
    private synchronized void onUploadFinished(String path, boolean result) {
        if (!listeners.isEmpty()) {
            for (UploadListener listener : listeners) {
                if (listener != null) {
                    listener.onResult(path, result);
                }
            }
        }
        // Only the first matching task is removed from each list; removal inside the loop works
        // because CopyOnWriteArrayList iterators walk a snapshot.
        for (UploadTask pendingTask : activeUploads) {
            if (pendingTask.imagePath.equals(path)) {
                activeUploads.remove(pendingTask);
                break;
            }
        }
        for (UploadTask pendingTask : pendingUploads) {
            if (pendingTask.imagePath.equals(path)) {
                pendingUploads.remove(pendingTask);
                break;
            }
        }
        // Because enqueueUpload also leaves started tasks in pendingUploads, tasks already active
        // are skipped when choosing the one to promote.
        for (UploadTask next : pendingUploads) {
            // Example: pending is [A, B, C], A has finished and B is already running. A is
            // removed, B is skipped because activeUploads holds that same object, and C is
            // promoted.
            if (!activeUploads.contains(next)) {
                activeUploads.add(next);
                dispatchUpload(next);
                break;
            }
        }
    }

    public class UploadTask implements Runnable {

        public String imagePath;

        public UploadTask(String path) {
            this.imagePath = path;
        }

        public void run() {
            ImageUploadManager.this.processUpload(imagePath);
        }
    }

    /**
     * Same lazily built pool as the download side: core size 0 with an unbounded FIFO queue. A
     * single worker runs tasks in submission order, so each processUpload, including its
     * reachability check, waits for the one before.
     */
    private static class UploadExecutor {

        private ThreadPoolExecutor executor;

        private boolean usePriorityQueue;

        private int corePoolSize;

        private int maxPoolSize;

        private long keepAliveSeconds;

        private UploadExecutor(int corePoolSize, int maxPoolSize, long keepAliveSeconds, boolean usePriorityQueue) {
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
            // shutdownNow interrupts the worker and drains queued tasks, while shutdown lets them
            // finish; the next execute builds a fresh pool either way.
            if (flushTasks) {
                executor.shutdownNow();
            } else {
                executor.shutdown();
            }
        }
    }

    /**
     * Lazily creates the shared manager and loads the known-server list from MMKV on that first
     * call.
     */
    public static ImageUploadManager getInstance() {
        if (instance == null) {
            instance = new ImageUploadManager();
        }
        return instance;
    }

    // 读取已确认存在于服务器的图片列表
    private void loadServerImages() {
        String existInServerImages = MMKV.defaultMMKV().getString("existInServerImages", "");
        // Absent or cleared data is skipped, and a null or empty parsed list leaves the in-memory
        // list unchanged.
        if (!TextUtils.isEmpty(existInServerImages)) {
            List<String> asList = new Gson().fromJson(existInServerImages,
                    new TypeToken<List<String>>() {
                    }.getType());
            if (null != asList && !asList.isEmpty()) {
                serverImages.clear();
                serverImages.addAll(asList);
            }
        }
    }

    /**
     * The object key mirrors buildServerUrl for a file directly under a known directory: with user
     * id 42, LOCAL_IMAGE_DIR + "/a.jpg" is stored as historyimg/42/a.jpg, the same tail the server
     * URL has.
     */
    private void uploadToOss(String path) {
        new OssFileManager(new OssFileManager.UploadCallback() {
            @Override
            public void uploadSuccess(String result) {
                LogUtils.info("ossimg", result);
                recordServerImage(path);
                onUploadFinished(path, true);
            }

            @Override
            public void uploaddefeated(String result) {
                onUploadFinished(path, false);
            }

        }).uploadFile(context,
                "historyimg/" + HistoryStore.getInstance().getUser().userId + "/"
                        + new File(path).getName(), path);
    }

    /**
     * Null is ignored; added listeners are kept for the life of the singleton.
     */
    public void addImageDownloadListener(UploadListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * The Context is replaced even when the path is then skipped as already on the server.
     */
    public void upload(String historyImage, Context context) {
        this.context = context;

        // 如果本地路径不存在于服务器，则发起上传请求
        if (isOnServer(historyImage)) {
            return;
        }
        UploadTask task = new UploadTask(historyImage);
        enqueueUpload(task);
    }

    /**
     * Overwrites the persisted list and empties memory, so every path is checked against the
     * server again on its next upload call.
     */
    public void clearServerImages() {
        MMKV.defaultMMKV().encode("existInServerImages", "");
        serverImages.clear();
    }

    /**
     * Same mapping as the download manager, with LUBAN_CACHE_DIR replaced before CACHE_DIR because
     * CACHE_DIR is its prefix; doing CACHE_DIR first would leave "/luban_disk_cache" in the URL.
     * Returns null when no user is logged in.
     */
    public String buildServerUrl(String historyImage) {
        if (HistoryStore.getInstance().getUser() == null) {
            return null;
        }
        return historyImage.replace(LOCAL_IMAGE_DIR, IMAGE_HOST_PREFIX + HistoryStore.getInstance().getUser().userId)
                .replace(LUBAN_CACHE_DIR, IMAGE_HOST_PREFIX + HistoryStore.getInstance().getUser().userId)
                .replace(SANDBOX_DIR_ALT, IMAGE_HOST_PREFIX + HistoryStore.getInstance().getUser().userId)
                .replace(CACHE_DIR, IMAGE_HOST_PREFIX + HistoryStore.getInstance().getUser().userId)
                .replace(SANDBOX_DIR, IMAGE_HOST_PREFIX + HistoryStore.getInstance().getUser().userId);
    }

    /**
     * Exact string match against the persisted list; no network check is made here.
     */
    public boolean isOnServer(String historyImage) {
        boolean hasExist = false;
        if (!serverImages.isEmpty()) {
            for (String path : serverImages) {
                if (null != path && path.equals(historyImage)) {
                    hasExist = true;
                }
            }
        }
        return hasExist;
    }
}

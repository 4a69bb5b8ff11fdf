package com.ixrenia.notebook.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixrenia.notebook.model.History;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CacheCleaner {

    private static final CacheCleaner INSTANCE = new CacheCleaner();

    private CacheCleaner() {
    }

    public static CacheCleaner getInstance() {
        return INSTANCE;
    }

    /** 清空应用外部缓存目录（含鲁班压缩缓存），目录本身保留 */
    public void clearCacheDirs() {
        deleteChildren(new File(ImageDownloadManager.LUBAN_CACHE_DIR));
        deleteChildren(new File(ImageDownloadManager.CACHE_DIR));
    }

    /**
     * 删除本地图片目录中已不被任何笔记正文引用的图片（笔记删除后留下的下载副本）。
     * 列表为空时不删除，以免在列表未读出时清掉全部图片。
     */
    public void cleanHistoryImages(List<History> histories, Context context) {
        if (histories == null || histories.isEmpty()) {
            return;
        }
        Set<String> referenced = new HashSet<>();
        for (History history : histories) {
            if (history == null || TextUtils.isEmpty(history.date)) {
                continue;
            }
            String html = HistoryStore.getInstance().getContent(history.date);
            if (TextUtils.isEmpty(html)) {
                html = history.word;
            }
            for (String url : ImageUrlParser.parseImageUrls(html)) {
                referenced.add(url.replace("'", ""));
            }
        }
        File[] files = new File(ImageDownloadManager.LOCAL_IMAGE_DIR).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && !referenced.contains(file.getAbsolutePath())) {
                file.delete();
            }
        }
    }

    private static void deleteChildren(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteChildren(child);
            }
            child.delete();
        }
    }
}

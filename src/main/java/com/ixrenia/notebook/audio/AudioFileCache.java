/*
 * Keeps note audio as one .m4a file per record in two folders under the app's internal files
 * directory: a cache folder for finished audio and a pending folder. moveToCache and downloadSync
 * both put their result at the cache path that cacheFile derives from the record id. Both then
 * accept the file only if isValidM4a finds the expected header. A download is streamed into a
 * sibling ".part" file and reaches the cache path only through a rename after it passes
 * validation. deleteFiles clears the cache, pending and ".part" paths.
 */
package com.ixrenia.notebook.audio;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class AudioFileCache {
    private static final String CACHE_DIR = "note_audio_cache";
    private static final String PENDING_DIR = "note_audio_pending";

    /**
     * The download result arrives on the background download thread, not on the main thread.
     */
    public interface DownloadCallback {
        void onResult(boolean success);
    }

    private AudioFileCache() {
    }

    public static File cacheFile(Context context, String recordId) {
        return resolveFile(context, CACHE_DIR, recordId, ".m4a");
    }

    public static File pendingFile(Context context, String recordId) {
        return resolveFile(context, PENDING_DIR, recordId, ".m4a");
    }

    /**
     * Returns the cache file only when it ends up with a valid M4A header. Null means no path
     * could be built, the source is missing or not a file, or the move or copy failed.
     */
    public static File moveToCache(Context context, String recordId, File source) {
        File target = cacheFile(context, recordId);
        if (target == null || source == null || !source.isFile()) {
            return null;
        }
        // When the source already is the cache file, nothing is moved and the file is only
        // validated.
        if (source.equals(target)) {
            return isValidM4a(target) ? target : null;
        }
        // An existing cache file is deleted first because renameTo may refuse to replace a target.
        // If that delete fails, the move is abandoned.
        if (target.exists() && !target.delete()) {
            return null;
        }
        if (source.renameTo(target)) {
            return isValidM4a(target) ? target : null;
        }
        // Rename can fail, for instance across file systems. The byte copy followed by deleting
        // the source still acts as a move, and a failed copy removes the partly written target.
        try {
            copyFile(source, target);
            source.delete();
            return isValidM4a(target) ? target : null;
        } catch (Exception e) {
            target.delete();
            return null;
        }
    }

    /**
     * Removes the cache file, the pending file and any leftover ".part" download for the record;
     * files that don't exist are skipped.
     */
    public static void deleteFiles(Context context, String recordId) {
        deleteQuietly(cacheFile(context, recordId));
        deleteQuietly(pendingFile(context, recordId));
        File cache = cacheFile(context, recordId);
        if (cache != null) {
            deleteQuietly(new File(cache.getAbsolutePath() + ".part"));
        }
    }

    /**
     * Uses the application context, so the worker thread keeps no reference to a shorter-lived
     * context. The callback runs on that worker thread.
     */
    public static void downloadAsync(Context context, String recordId, String urlText, DownloadCallback callback) {
        Context app = context == null ? null : context.getApplicationContext();
        new Thread(() -> downloadSync(app, recordId, urlText, callback), "note-audio-cache").start();
    }

    /**
     * Returns null for a null context, an empty record id, or a directory that can't be created.
     * For example, record id "r1" in the cache folder gives <filesDir>/note_audio_cache/r1.m4a,
     * with the record id used as the file name as given.
     */
    private static File resolveFile(Context context, String dirName, String recordId, String extension) {
        if (context == null || TextUtils.isEmpty(recordId)) {
            return null;
        }
        File dir = new File(context.getFilesDir(), dirName);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, recordId + extension);
    }

    // An MP4/M4A file carries the "ftyp" box type at byte offset 4.
    public static boolean isValidM4a(File file) {
        // Files shorter than 32 bytes are rejected without reading. A first read that returns
        // fewer than the 12 header bytes also counts as invalid.
        if (file == null || !file.isFile() || file.length() < 32) {
            return false;
        }
        try (FileInputStream input = new FileInputStream(file)) {
            byte[] header = new byte[12];
            if (input.read(header) < 12) {
                return false;
            }
            return header[4] == 'f'
                && header[5] == 't'
                && header[6] == 'y'
                && header[7] == 'p';
        } catch (Exception e) {
            return false;
        }
    }

    private static void copyFile(File source, File target) throws Exception {
        try (InputStream input = new FileInputStream(source);
             OutputStream output = new FileOutputStream(target, false)) {
            byte[] buffer = new byte[16 * 1024];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
        }
    }

    /**
     * Each failure is turned into an exception: no cache path, an empty URL, a non-2xx status, an
     * I/O error, a bad header, or a failed delete or rename. That way a single catch deletes the
     * ".part" file and the callback reports false. The callback is called once either way.
     */
    private static void downloadSync(Context context, String recordId, String urlText, DownloadCallback callback) {
        boolean success = false;
        File finalFile = cacheFile(context, recordId);
        File partFile = finalFile == null ? null : new File(finalFile.getAbsolutePath() + ".part");
        try {
            if (finalFile == null || TextUtils.isEmpty(urlText)) {
                throw new IllegalArgumentException();
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(urlText).openConnection();
            // Waits up to 15 s to connect and up to 30 s for each read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setInstanceFollowRedirects(true);
            connection.connect();
            // Only 2xx responses are saved; for example 200 or 206 pass, while 304 or 404 fail.
            if (connection.getResponseCode() < 200 || connection.getResponseCode() >= 300) {
                throw new IllegalStateException();
            }
            try (InputStream input = connection.getInputStream();
                 OutputStream output = new FileOutputStream(partFile, false)) {
                byte[] buffer = new byte[16 * 1024];
                int len;
                while ((len = input.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                }
            } finally {
                // The connection is released even when copying fails, before the file is
                // validated.
                connection.disconnect();
            }
            if (!isValidM4a(partFile)) {
                throw new IllegalStateException();
            }
            // The old cache file must be removed before the validated part file can be renamed
            // over it.
            if (finalFile.exists() && !finalFile.delete()) {
                throw new IllegalStateException();
            }
            if (!partFile.renameTo(finalFile)) {
                throw new IllegalStateException();
            }
            success = true;
        } catch (Exception e) {
            deleteQuietly(partFile);
        }
        if (callback != null) {
            callback.onResult(success);
        }
    }

    private static void deleteQuietly(File file) {
        if (file != null && file.isFile()) {
            file.delete();
        }
    }
}

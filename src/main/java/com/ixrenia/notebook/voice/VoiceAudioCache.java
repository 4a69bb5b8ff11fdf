/*
 * Keeps voice recordings as WAV files in the app's private files directory, one file per history
 * id, and records in the default MMKV store which user each file belongs to. A download streams
 * into a sibling .part file and renames it over the final .wav only after the whole body is
 * written. Cache lookups combine a header check of the file with the stored owner. deleteCache
 * removes the file, any .part leftover and the owner key together.
 */
package com.ixrenia.notebook.voice;

import android.content.Context;
import android.text.TextUtils;

import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.util.HistoryStore;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public final class VoiceAudioCache {
    public interface DownloadCallback { void onResult(boolean ok); }
    private static final String CACHE_DIR = "voice_audio_cache";

    private VoiceAudioCache() {
    }

    /** 只删除属于指定用户的缓存。 */
    public static void deleteByOwner(Context c, String userId) {
        // Owner records are keyed by history id, and each history's date string is what is passed
        // as that id here. Histories owned by another user, or with no owner record (decoded as
        // empty), are left alone.
        if (c == null || TextUtils.isEmpty(userId)) return;
        List<History> histories = HistoryStore.getInstance().getHistoryList();
        if (histories == null) return;
        for (History h : histories) {
            if (h == null || TextUtils.isEmpty(h.date)) continue;
            String owner = MMKV.defaultMMKV().decodeString(ownerKey(h.date), "");
            if (TextUtils.equals(userId, owner)) deleteCache(c, h.date);
        }
    }

    /**
     * Overwrites the target rather than appending. The caller deletes a partial target if this
     * throws.
     */
    private static void copyFile(File from, File to) throws Exception {
        try (InputStream in = new java.io.FileInputStream(from);
             OutputStream out = new java.io.FileOutputStream(to, false)) {
            byte[] buffer = new byte[16 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
        }
    }

    public static File cacheFile(Context c, String historyId) {
        if (c == null || TextUtils.isEmpty(historyId)) return null;
        // Only builds the path, so the directory or file may not exist yet. For example, id "abc"
        // maps to voice_audio_cache/abc.wav under the files directory.
        return new File(new File(c.getFilesDir(), CACHE_DIR), historyId + ".wav");
    }

    public static void deleteCache(Context c, String historyId) {
        File file = cacheFile(c, historyId);
        if (file != null && file.isFile()) file.delete();
        if (file != null) {
            // Also removes a leftover download temp file. A later download truncates that file
            // anyway, because it opens it with append set to false.
            File part = new File(file.getAbsolutePath() + ".part");
            if (part.isFile()) part.delete();
        }
        // The owner key is cleared even when no file existed.
        MMKV.defaultMMKV().removeValueForKey(ownerKey(historyId));
    }

    public static boolean isValidWav(Context c, String historyId) {
        File file = cacheFile(c, historyId);
        // Files of 44 bytes or fewer are rejected before opening. This is the same size floor that
        // downloadBlocking applies.
        if (file == null || !file.isFile() || file.length() <= 44) return false;
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] h = new byte[12];
            int n = 0;
            // read may return fewer bytes than asked, so this loops until all 12 header bytes are
            // in. Hitting end of stream first counts as invalid.
            while (n < h.length) {
                int r = in.read(h, n, h.length - n);
                if (r <= 0) return false;
                n += r;
            }
            // Checks the RIFF id at bytes 0-3 and the WAVE form type at bytes 8-11. Bytes 4-7 are
            // not checked.
            return h[0] == 'R' && h[1] == 'I' && h[2] == 'F' && h[3] == 'F'
                    && h[8] == 'W' && h[9] == 'A' && h[10] == 'V' && h[11] == 'E';
        } catch (Exception ignored) {
            return false;
        }
    }

    public static boolean isCachedFor(Context c, String userId, String historyId) {
        // A valid file alone is not enough, because the stored owner must equal userId. An empty
        // userId matches a file with no owner record, and a null userId never matches.
        return isValidWav(c, historyId)
                && TextUtils.equals(userId, MMKV.defaultMMKV().decodeString(ownerKey(historyId), ""));
    }

    public static void downloadAsync(Context c, String userId, String historyId, String url,
                                     DownloadCallback callback) {
        // Only the application context reaches the worker thread. The callback runs on that new
        // thread, not on the caller's.
        Context app = c == null ? null : c.getApplicationContext();
        new Thread(() -> downloadBlocking(app, historyId, url, userId, callback),
                "voice-audio-cache").start();
    }

    private static void downloadBlocking(Context c, String historyId, String url, String userId, DownloadCallback callback) {
        boolean ok = false;
        File file = null;
        try {
            file = cacheFile(c, historyId);
            // A null file means a null context or an empty history id. Both cases, and an empty
            // URL, drop into the catch below and end as onResult(false).
            if (file == null || TextUtils.isEmpty(url)) throw new IllegalArgumentException("invalid audio cache request");
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs())
                throw new IllegalStateException("cannot create audio cache directory");
            File tmp = new File(file.getAbsolutePath() + ".part");
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            conn.connect();
            // Any status outside 200-299 fails the download before the temp file is created.
            if (conn.getResponseCode() < 200 || conn.getResponseCode() >= 300)
                throw new IllegalStateException("audio download status=" + conn.getResponseCode());
            try {
                try (InputStream in = conn.getInputStream();
                     FileOutputStream out = new FileOutputStream(tmp, false)) {
                    byte[] buffer = new byte[16 * 1024];
                    int len;
                    while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
                }
            } finally {
                conn.disconnect();
            }
            // A body of 44 bytes or fewer is rejected first. Then any existing cache file is
            // deleted so the rename can take its place, and a failed delete or rename also counts
            // as failure.
            if (tmp.length() <= 44 || (file.exists() && !file.delete()) || !tmp.renameTo(file))
                throw new IllegalStateException("audio cache file invalid");
            // The owner is recorded only once the final file is in place, so isCachedFor cannot
            // match a file still being written.
            saveOwner(userId, historyId);
            ok = true;
        } catch (Exception ignored) {
            // Any failure, including a bad status or an I/O error, removes the temp file.
            if (file != null) new File(file.getAbsolutePath() + ".part").delete();
        }
        // Called once, outside the try. ok becomes true only after the rename and saveOwner have
        // returned.
        if (callback != null) callback.onResult(ok);
    }

    private static void saveOwner(String userId, String historyId) {
        // Empty ids are skipped, so an empty userId leaves any existing owner record for this
        // history unchanged.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(historyId))
            MMKV.defaultMMKV().encode(ownerKey(historyId), userId);
    }

    /** 将已有的录音文件直接采用为缓存（不记录所属用户）。 */
    public static boolean adoptFile(Context c, String historyId, File source) {
        return adoptFileForOwner(c, "", historyId, source);
    }

    public static boolean adoptFileForOwner(Context c, String userId, String historyId, File source) {
        File target = cacheFile(c, historyId);
        if (target == null || source == null || !source.isFile()) return false;
        File targetDir = target.getParentFile();
        if (targetDir != null && !targetDir.exists() && !targetDir.mkdirs()) return false;
        // When the source already is the cache file, nothing is moved. Only the owner is recorded
        // and the header checked.
        if (source.equals(target)) {
            saveOwner(userId, historyId);
            return isValidWav(c, historyId);
        }
        // An existing target is deleted before the move. If that delete fails, adoption is refused
        // and the source is untouched.
        if (target.exists() && !target.delete()) return false;
        // Rename is tried first, and copy-then-delete is used only when it fails, for example
        // across filesystems.
        if (source.renameTo(target)) {
            saveOwner(userId, historyId);
            return isValidWav(c, historyId);
        }
        try {
            copyFile(source, target);
            // The source is removed only after the copy completes, and the result of that delete
            // is not checked.
            source.delete();
            saveOwner(userId, historyId);
            return isValidWav(c, historyId);
        } catch (Exception ignored) {
            // A failed copy may leave a partial target, which is removed here while the source
            // stays where it was.
            target.delete();
            return false;
        }
    }

    private static String ownerKey(String historyId) {
        // A null id maps to the bare prefix, so null and empty ids share one key.
        return "voice_audio_cache_owner_" + (historyId == null ? "" : historyId);
    }
}

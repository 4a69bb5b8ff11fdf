/*
 * Keeps one shared cache instance that stores each string key in its own file under a directory in
 * the app's files dir. The directory comes from AppContext's context, which is looked up again on
 * every call. getDiskCache and setDiskCache lock the same instance, so within this process a read
 * never overlaps a write. saveData wraps setDiskCache and turns write failures into a log line.
 * AppContext.context must be set before any call, or fileFor throws IllegalStateException.
 */
package com.ixrenia.pluto.util;

import android.content.Context;

import com.ixrenia.pluto.common.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A small disk cache of strings, one file per key under the app's files dir ("pluto_cache").
 * Writes go to a temporary file first and are then renamed, so a reader never sees half a value.
 */
public class PlutoFileCache {

    private static final String TAG = "PlutoFileCache";
    private static final PlutoFileCache INSTANCE = new PlutoFileCache();

    private PlutoFileCache() {
    }

    public static PlutoFileCache getInstance() {
        return INSTANCE;
    }

    /**
     * The stored value, or null when the key has never been written or cannot be read.
     */
    public synchronized String getDiskCache(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reads 8 KB chunks until the end of the stream and decodes only once at the end, so a
            // multi-byte UTF-8 character split across two chunks still decodes whole.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.error(TAG, "read " + key + " failed", e);
            return null;
        }
    }

    public synchronized void setDiskCache(String key, String value) throws IOException {
        File file = fileFor(key);
        File tmp = new File(file.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            // A null value is stored as an empty file, so getDiskCache later returns an empty
            // string for that key rather than null.
            out.write((value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
        }
        if (!tmp.renameTo(file)) {
            throw new IOException("rename " + key + " failed");
        }
    }

    /**
     * Same storage as setDiskCache; the value is read back with getDiskCache.
     */
    public void saveData(String key, String value) {
        try {
            setDiskCache(key, value);
        } catch (IOException e) {
            LogUtils.error(TAG, "write " + key + " failed", e);
        }
    }

    private File fileFor(String key) {
        Context context = AppContext.getInstance().context;
        if (context == null) {
            throw new IllegalStateException("AppContext.context is not set");
        }
        File dir = new File(context.getFilesDir(), "pluto_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            // URL-encoding makes the key one flat file name, e.g. "a/b c" becomes "a%2Fb+c", so a
            // slash in a key cannot reach into a subdirectory.
            return new File(dir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

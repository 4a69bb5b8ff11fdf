package com.ixrenia.stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's file storage, in memory, keyed by URL path ("/bucket/key" for the OSS
 * path-style requests the Aliyun SDK sends to an IP endpoint, also served at "/key" as the image host
 * serves the bucket; "/upload/..." for form uploads).
 * StubServer serves it: GET/HEAD read, PUT writes, DELETE removes.
 */
public class FileStore {

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public void put(String path, byte[] data) {
        files.put(normalize(path), data);
    }

    public byte[] get(String path) {
        return path == null ? null : files.get(normalize(path));
    }

    public boolean remove(String path) {
        return files.remove(normalize(path)) != null;
    }

    private static String normalize(String path) {
        path = path.startsWith("/") ? path : "/" + path;
        // The bucket's objects are served at the root too, as the app's image host serves the bucket.
        String bucket = "/" + AccountEndpoints.OSS_BUCKET + "/";
        return path.startsWith(bucket) ? path.substring(bucket.length() - 1) : path;
    }
}

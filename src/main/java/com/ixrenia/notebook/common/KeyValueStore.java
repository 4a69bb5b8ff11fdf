/*
 * Stores and reads strings in MMKV's default instance; getString returns an empty string when the
 * key has no value.
 */
package com.ixrenia.notebook.common;

import com.tencent.mmkv.MMKV;

public class KeyValueStore {

    public final static String imageListKey = "imageList";

    public static void putString(String key, String value) {
        MMKV kv = MMKV.defaultMMKV();
        kv.encode(key, value);
    }

    public static String getString(String key) {
        MMKV kv =MMKV.defaultMMKV();
        return kv.decodeString(key, "");
    }
}

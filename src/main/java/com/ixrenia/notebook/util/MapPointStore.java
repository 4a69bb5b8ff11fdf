/*
 * Persists a list of map key strings as JSON in default MMKV and reads it back.
 */
package com.ixrenia.notebook.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器下发的腾讯地图 key 列表，保存在 MMKV，地图页启动时从中随机取一个。
 */
public class MapPointStore {

    private static final String KEY = "tencent_map_keys";

    public static void save(List points) {
        List<String> keys = new ArrayList<>();
        if (points != null) {
            for (Object point : points) {
                // Elements are stored by toString(); null elements and those rendering as empty
                // text are dropped, and a null list saves an empty array.
                if (point != null && !TextUtils.isEmpty(point.toString())) {
                    keys.add(point.toString());
                }
            }
        }
        MMKV.defaultMMKV().encode(KEY, new Gson().toJson(keys));
    }

    public static List<String> getMapKeys() {
        String json = MMKV.defaultMMKV().decodeString(KEY, "");
        // Nothing saved yet yields a new empty list.
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }
}

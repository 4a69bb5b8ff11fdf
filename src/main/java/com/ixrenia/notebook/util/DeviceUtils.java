package com.ixrenia.notebook.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.util.UUID;

public class DeviceUtils {

    /**
     * ANDROID_ID；取不到时用一次生成并保存在 MMKV 中的随机 id，保证同一安装内不变。
     */
    public static String getDeviceId(Context context) {
        String id = null;
        if (context != null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(id)) {
            id = MMKV.defaultMMKV().decodeString("device_id", "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                MMKV.defaultMMKV().encode("device_id", id);
            }
        }
        return id;
    }

    /** 鸿蒙系统通过华为 BuildEx.getOsBrand() 返回 "harmony" 识别 */
    public static boolean isHarmonyOs() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object brand = buildEx.getMethod("getOsBrand").invoke(buildEx);
            return "harmony".equalsIgnoreCase(String.valueOf(brand));
        } catch (Throwable e) {
            return false;
        }
    }
}

package com.ixrenia.notebook.util;

import java.util.UUID;

public class ConfigUtils {

    /** 新建分类等本地生成对象的唯一 id（32 位十六进制） */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** 每次弹出付费弹窗的曝光事件 id，服务器据此去重 */
    public static String getSourceTag() {
        return generateId();
    }
}

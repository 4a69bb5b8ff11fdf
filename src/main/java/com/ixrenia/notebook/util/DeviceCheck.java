package com.ixrenia.notebook.util;

public class DeviceCheck {

    /** 低配设备（少于 4 核或单进程可用内存不足 128MB）跳过开屏路径动画 */
    public static boolean shouldSkipAnimation() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.availableProcessors() < 4 || runtime.maxMemory() < 128L * 1024 * 1024;
    }
}

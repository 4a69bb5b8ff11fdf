/*
 * Builds an OkHttpClient with connect, read and write timeouts given in seconds.
 */
package com.ixrenia.notebook.util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class SslClientUtils {

    /** 按秒设置超时的 OkHttpClient，证书校验使用系统默认。 */
    public static OkHttpClient createClient(int connectSeconds, int readSeconds, int writeSeconds) {
        // OkHttp treats 0 as no timeout and rejects negative values with IllegalArgumentException.
        return new OkHttpClient.Builder()
                .connectTimeout(connectSeconds, TimeUnit.SECONDS)
                .readTimeout(readSeconds, TimeUnit.SECONDS)
                .writeTimeout(writeSeconds, TimeUnit.SECONDS)
                .build();
    }
}

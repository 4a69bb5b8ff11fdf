/*
 * Lazily builds a single OkHttpClient with 180 s connect, read and write timeouts, and hands the
 * same instance to every caller.
 */
package com.ixrenia.pluto.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * One OkHttp client for the whole app, with the same 180 s timeouts as the HttpClient stack.
 */
public final class PlutoHttpClientFactory {

    private static OkHttpClient client;

    private PlutoHttpClientFactory() {
    }

    /**
     * synchronized so two threads that call this first at the same moment cannot each build a
     * client.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(180, TimeUnit.SECONDS)
                    .readTimeout(180, TimeUnit.SECONDS)
                    .writeTimeout(180, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}

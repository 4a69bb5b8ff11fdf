/*
 * Each call builds a new Retrofit for the given base URL. All of them share one OkHttp client, and
 * with it its timeouts and connection pool.
 */
package com.ixrenia.pluto.api;

import retrofit2.Retrofit;

/**
 * Builds Retrofit instances on the shared OkHttp client.
 */
public final class PlutoRetrofitFactory {

    private PlutoRetrofitFactory() {
    }

    public static Retrofit retrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(PlutoHttpClientFactory.getClient())
                .build();
    }
}

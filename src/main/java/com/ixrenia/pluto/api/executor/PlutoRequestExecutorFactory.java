/*
 * Chooses which executor serves a request from Pluto.getNetworkStack(), which is checked again on
 * every call. Both executors are created once when the class loads and then shared.
 */
package com.ixrenia.pluto.api.executor;

import com.ixrenia.pluto.Pluto;

public final class PlutoRequestExecutorFactory {

    private static final PlutoRequestExecutor LEGACY_HTTPCLIENT_EXECUTOR = new HttpClientExecutor();
    private static final PlutoRequestExecutor MODERN_OKHTTP_RETROFIT_EXECUTOR = new OkHttpRetrofitExecutor();

    private PlutoRequestExecutorFactory() {
    }

    public static PlutoRequestExecutor getExecutor() {
        Pluto.NetworkStack networkStack = Pluto.getNetworkStack();
        // An unset (null) stack falls back to HttpClient, and every other stack value selects
        // OkHttp and Retrofit.
        if (networkStack == null || networkStack == Pluto.NetworkStack.LEGACY_HTTPCLIENT) {
            return LEGACY_HTTPCLIENT_EXECUTOR;
        }
        return MODERN_OKHTTP_RETROFIT_EXECUTOR;
    }
}

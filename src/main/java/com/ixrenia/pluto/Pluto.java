/*
 * Holds the framework's global static settings: the API host root, two storage locations and the
 * chosen network stack. All of them are set when the class first loads, so the first read of
 * URL_DOMAIN also computes SDPATH from external storage. getNetworkStack always returns
 * LEGACY_HTTPCLIENT, since nothing in this class assigns networkStack.
 */
package com.ixrenia.pluto;

import android.os.Environment;

/**
 * Global settings of the pluto framework. Param classes read URL_DOMAIN when they load, so it
 * is fixed before any of them is touched.
 */
public class Pluto {

    /**
     * Root of the app's API host, ending in "/". The system property "pluto.domain" replaces it,
     * so tests and local runs can point the app at a server on this machine.
     */
    public static String URL_DOMAIN = System.getProperty("pluto.domain", "https://api.example/");

    /**
     * Root folder for files the app keeps outside its cache, such as downloaded fonts.
     */
    public static String SDPATH = Environment.getExternalStorageDirectory().getPath() + "/notebook";

    /**
     * Name of the app's folder under getExternalFilesDir.
     */
    public static String APP_CACHE_FILE = "cache";

    public enum NetworkStack {
        LEGACY_HTTPCLIENT,
        OKHTTP_RETROFIT
    }

    private static NetworkStack networkStack = NetworkStack.LEGACY_HTTPCLIENT;

    public static NetworkStack getNetworkStack() {
        return networkStack;
    }
}

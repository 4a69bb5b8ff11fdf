/*
 * Copies Pluto.URL_DOMAIN once, when this class first loads; later changes to Pluto.URL_DOMAIN do
 * not reach it.
 */
package com.ixrenia.pluto.api;

import com.ixrenia.pluto.Pluto;

/**
 * Base URL of the Retrofit services; the same host as Pluto.URL_DOMAIN, ending in "/".
 */
public class ApiUrl {
    public static String URL_DOMAIN = Pluto.URL_DOMAIN;
}

/*
 * An eagerly created singleton whose public context field stays null until the Application assigns
 * it, so code that reads it before onCreate gets null.
 */
package com.ixrenia.pluto.common;

import android.content.Context;

/**
 * Holds the application context for framework code that has no Context of its own. The
 * Application sets it in onCreate.
 */
public class AppContext {

    private static final AppContext INSTANCE = new AppContext();

    public Context context;

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }
}

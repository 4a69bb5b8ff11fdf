/*
 * Declares a static bindActions hook that accepts the MapActions implementation used by
 * MapFlowController.
 */
package com.ixrenia.notebook.simiverse.activity;

public final class MapActionBinder {
    public static void bindActions(MapFlowController.MapActions actions) {
    }
}

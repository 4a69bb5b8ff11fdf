/*
 * Takes a listener and never calls it, leaving nothing changed.
 */
package com.ixrenia.notebook.simiverse.scene;

public final class TransitionNoop {
    public static void apply(CameraTransition.TransitionListener listener) {
    }
}

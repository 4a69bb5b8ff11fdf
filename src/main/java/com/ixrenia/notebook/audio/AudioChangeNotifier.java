/*
 * Broadcasts that a note's audio records changed. Each notifyChanged posts one task to the main
 * looper, and that task calls every listener in the shared copy-on-write list at the time it runs,
 * passing the history id.
 */
package com.ixrenia.notebook.audio;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

public final class AudioChangeNotifier {
    public interface Listener {
        void onChanged(String historyId);
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private AudioChangeNotifier() {
    }

    public static void addListener(Listener listener) {
        // Null listeners and ones already in the list are skipped, so a listener added twice is
        // still called once per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    // Listeners are always called on the main thread.
    public static void notifyChanged(String historyId) {
        mainHandler.post(() -> {
            for (Listener listener : listeners) {
                listener.onChanged(historyId);
            }
        });
    }
}

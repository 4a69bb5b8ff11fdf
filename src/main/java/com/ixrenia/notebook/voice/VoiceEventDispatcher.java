/*
 * Delivers recognition results to registered listeners on the main thread. Listeners are held only
 * through weak references, so registering does not keep them alive.
 */
package com.ixrenia.notebook.voice;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public final class VoiceEventDispatcher {
    public interface Listener {
        void onResult(@Nullable String result);
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final CopyOnWriteArrayList<WeakReference<Listener>> listeners =
            new CopyOnWriteArrayList<>();

    private VoiceEventDispatcher() {}

    /**
     * Any earlier entry for this listener is removed first, so a listener is held at most once and
     * receives each result once.
     */
    public static void addListener(@Nullable Listener listener) {
        if (listener == null) return;
        removeListener(listener);
        listeners.add(new WeakReference<>(listener));
    }

    /**
     * Also drops entries whose referent has been collected. The copy-on-write list iterates over a
     * snapshot, so removing entries inside the loop is allowed.
     */
    public static void removeListener(@Nullable Listener listener) {
        for (WeakReference<Listener> reference : listeners) {
            Listener item = reference.get();
            if (item == null || item == listener) {
                listeners.remove(reference);
            }
        }
    }

    /**
     * May be called from any thread. Null or empty results are dropped, and the rest run on the
     * main looper in the order they were posted.
     */
    public static void postResult(@Nullable String result) {
        if (TextUtils.isEmpty(result)) return;
        mainHandler.post(() -> dispatch(result));
    }

    private static void dispatch(@NonNull String result) {
        for (WeakReference<Listener> reference : listeners) {
            Listener listener = reference.get();
            if (listener == null) {
                listeners.remove(reference);
                continue;
            }
            listener.onResult(result);
        }
    }
}

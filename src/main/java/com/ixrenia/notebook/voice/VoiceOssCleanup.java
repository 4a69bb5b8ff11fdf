/*
 * Deletes remote objects queued for the signed-in user one at a time, removing each key from the
 * pending store once its delete succeeds. A static flag lets only one pass run. It is set before
 * loading and cleared when the list turns out empty or is exhausted.
 */
package com.ixrenia.notebook.voice;

import android.content.Context;
import android.text.TextUtils;

import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.OssFileManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class VoiceOssCleanup {
    private static final AtomicBoolean running = new AtomicBoolean(false);

    private VoiceOssCleanup() {
    }

    public static void runCleanup(Context c) {
        User user = HistoryStore.getInstance().getUser();
        if (c == null || user == null || TextUtils.isEmpty(user.userId)) return;
        if (!running.compareAndSet(false, true)) return;
        List<String> pending = VoiceOssCleanupStore.loadPending(user.userId);
        // The flag must be released on this early return too, or every later run would exit
        // immediately.
        if (pending.isEmpty()) { running.set(false); return; }
        cleanupFrom(c.getApplicationContext(), user.userId, pending, 0);
    }

    private static void cleanupFrom(Context c, String userId, List<String> pending, int index) {
        if (index >= pending.size()) {
            running.set(false);
            return;
        }
        final String objectKey = pending.get(index);
        // The next delete starts only from the previous delete's callback, so deletes never
        // overlap. A key whose delete fails stays pending for a later run.
        new OssFileManager(null).deleteObjectWithCallback(c, objectKey, new OssFileManager.DeleteCallback() {
            @Override
            public void onSuccess() {
                VoiceOssCleanupStore.removePending(userId, objectKey);
                cleanupFrom(c, userId, pending, index + 1);
            }

            @Override
            public void onFailure() {
                cleanupFrom(c, userId, pending, index + 1);
            }
        });
    }
}

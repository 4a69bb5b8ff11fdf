/*
 * Reports the user's image count to the server, skips values already acknowledged and keeps at
 * most one request in flight. While a request is pending, reportImageCount records the newest
 * value in the next slot; otherwise it sends at once. The reply arrives on the main-thread
 * handler, where onReportResult saves an acknowledged count in MMKV per user and updates the
 * in-memory user property. It then sends the parked value if that value still differs from what is
 * stored.
 */
package com.ixrenia.notebook.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.logic.UpdateImageCountUserParam;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.model.UserProperty;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;
import com.ixrenia.pluto.util.LogUtils;
import com.tencent.mmkv.MMKV;

public class ImageCountReporter {
    private static final String REPORTED_SUFFIX = "_image_count_last_reported";
    /**
     * Stored and requested counts are clamped to zero or more, so this default never matches one
     * of them and the first report for a user is always sent.
     */
    private static final int NO_VALUE = Integer.MIN_VALUE;
    private static final ImageCountReporter INSTANCE = new ImageCountReporter();

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The LogicManager reply arrives under this what value. A failed cast leaves
                // result null, which onReportResult treats as a failed report.
                case 10113:
                    Result result = null;
                    try {
                        result = (Result) msg.obj;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onReportResult(result);
                    break;
            }
        }
    };

    private volatile boolean reporting;
    private String pendingUserId;
    private int pendingCount;
    private String nextUserId;
    /**
     * Only the latest request made while a report is pending is kept; earlier ones are
     * overwritten. For example, if 5 is in flight and then 6 and 7 arrive, only 7 is sent after
     * the reply.
     */
    private Integer nextCount;

    private ImageCountReporter() {
        reporting = false;
    }

    public static ImageCountReporter getInstance() {
        return INSTANCE;
    }

    private int getReportedCount(String userId) {
        return MMKV.defaultMMKV().decodeInt(reportedKey(userId), NO_VALUE);
    }

    private String reportedKey(String userId) {
        return userId + REPORTED_SUFFIX;
    }

    private void onReportResult(Result result) {
        boolean success = result != null && result.success;
        String sendUserId = null;
        int sendCount = 0;

        synchronized (this) {
            // On failure the pending count is neither saved nor retried on its own; it goes out
            // again only if a later call asks for a value that differs from the stored one.
            if (success && !TextUtils.isEmpty(pendingUserId)) {
                saveReportedCount(pendingUserId, pendingCount);
                updateLocalUserCount(pendingUserId, pendingCount);
            }

            reporting = false;
            pendingUserId = null;
            pendingCount = 0;

            if (!TextUtils.isEmpty(nextUserId) && nextCount != null && getReportedCount(nextUserId) != nextCount) {
                reporting = true;
                pendingUserId = nextUserId;
                pendingCount = nextCount;
                sendUserId = pendingUserId;
                sendCount = pendingCount;
            }

            nextUserId = null;
            nextCount = null;
        }

        // The request is sent outside the lock. The reporting flag was already set inside it, so a
        // concurrent caller parks its value instead of sending a second request.
        if (!TextUtils.isEmpty(sendUserId)) {
            sendReport(sendUserId, sendCount, "pending");
        }
    }

    private void sendReport(String userId, int count, String source) {
        LogUtils.info("上报用户图片数：" + count + ",source=" + source);
        new LogicManager(handler, Result.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(UpdateImageCountUserParam.class)
                .setParam("userId", userId)
                .setParam("imageCount", count)
                .execute();
    }

    private void saveReportedCount(String userId, int count) {
        MMKV.defaultMMKV().encode(reportedKey(userId), Math.max(0, count));
    }

    private void updateLocalUserCount(String userId, int count) {
        UserProperty userProperty = GlobalState.userProperty;
        User user = HistoryStore.getInstance().getUser();
        if (userProperty != null && user != null && TextUtils.equals(user.userId, userId)) {
            // Only the signed-in user's property is updated, and only when the acknowledged id
            // matches that user.
            userProperty.imageCount = Math.max(0, count);
        }
    }

    public void reportImageCount(int imageCount, String source) {
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId)) {
            return;
        }

        String userId = user.userId;
        int count = Math.max(0, imageCount);
        // This fast path reads the volatile flag without locking; the same test is repeated under
        // the lock because reporting may change between the two.
        if (!reporting && getReportedCount(userId) == count) {
            return;
        }

        synchronized (this) {
            if (!reporting && getReportedCount(userId) == count) {
                return;
            }

            if (reporting) {
                nextUserId = userId;
                nextCount = count;
                return;
            }

            reporting = true;
            pendingUserId = userId;
            pendingCount = count;
        }

        sendReport(userId, count, source);
    }
}

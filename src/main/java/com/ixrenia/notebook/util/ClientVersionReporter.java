/*
 * Reports the app's version code and name to the server once per user and version, and remembers
 * each success in MMKV under a per-user key. reportClientVersion first requires a logged-in user,
 * valid version info and a stored value that differs from the current one. It then records the
 * pending user and version under the class lock and posts the request. The main-looper handler
 * takes the reply, writes the stored value only on success and clears the pending state. Only one
 * report runs at a time, because the reporting flag blocks new calls until the handler or the
 * catch block resets it.
 */
package com.ixrenia.notebook.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ixrenia.notebook.logic.ReportClientVersionParam;
import com.ixrenia.notebook.model.User;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;
import com.tencent.mmkv.MMKV;

import java.util.HashSet;
import java.util.Set;

public final class ClientVersionReporter {
    private static final String clientVersionKeyPrefix = "client_version_reported_v1_";
    /**
     * Holds keys of the form userId|versionCode|versionName once a report has started; the code
     * only adds to this set, so a pair that was started is not sent again while the process lives,
     * even if that attempt failed.
     */
    private static final Set<String> inFlightKeys = new HashSet<>();
    private static boolean reporting;
    /**
     * Holds the single report in progress; the handler reads these to build the MMKV key it
     * writes, which is why the reporting flag allows only one report at a time.
     */
    private static String pendingUserId;
    private static String pendingVersionInfo;

    private ClientVersionReporter() {
    }

    public static void reportClientVersion(Context context) {
        if (context == null) return;
        Context applicationContext = context.getApplicationContext();
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId)) return;

        int versionCode = AppInfoUtils.getVersionCode(applicationContext);
        String versionName = AppInfoUtils.getVersionName(applicationContext);
        if (versionCode <= 0 || TextUtils.isEmpty(versionName)) return;

        String reportKey = clientVersionKeyPrefix + user.userId;
        // For example, version code 42 and name 3.1.0 give "42|3.1.0", which is compared with the
        // value stored for this user.
        String versionInfo = versionCode + "|" + versionName;
        // Skip when this version was already reported for the user.
        MMKV mmkv = MMKV.defaultMMKV();
        // When MMKV is null, the stored-value check is skipped and the report still goes ahead.
        if (mmkv != null && versionInfo.equals(mmkv.decodeString(reportKey, ""))) return;
        String inFlightKey = user.userId + "|" + versionInfo;
        // The check and the set happen under one lock, so two threads cannot both start a report.
        synchronized (ClientVersionReporter.class) {
            if (reporting || inFlightKeys.contains(inFlightKey)) return;
            inFlightKeys.add(inFlightKey);
            reporting = true;
            pendingUserId = user.userId;
            pendingVersionInfo = versionInfo;
        }
        try {
            new LogicManager(handler, Result.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                    .setParamClass(ReportClientVersionParam.class)
                    .setParam("userId", user.userId)
                    .setParam("versionCode", versionCode)
                    .setParam("versionName", versionName)
                    .execute();
        } catch (RuntimeException ignored) {
            // If execute throws, no reply arrives, so the state is reset here; otherwise reporting
            // would stay true and block every later report. The in-flight key stays recorded.
            synchronized (ClientVersionReporter.class) {
                reporting = false;
                pendingUserId = null;
                pendingVersionInfo = null;
            }
        }
    }

    // Stores the reported version on success and clears the pending state.
    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only message code 10135 is treated as the reply to this request.
            if (msg.what != 10135) return;
            boolean success = msg.obj instanceof Result && ((Result) msg.obj).success;
            synchronized (ClientVersionReporter.class) {
                if (success && !TextUtils.isEmpty(pendingUserId) && !TextUtils.isEmpty(pendingVersionInfo)) {
                    MMKV mmkv = MMKV.defaultMMKV();
                    if (mmkv != null) {
                        mmkv.encode(clientVersionKeyPrefix + pendingUserId, pendingVersionInfo);
                    }
                }
                // The state is reset on failure too, so later calls can start a new report.
                reporting = false;
                pendingUserId = null;
                pendingVersionInfo = null;
            }
        }
    };
}

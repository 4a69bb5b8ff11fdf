/*
 * Runs process-wide setup in onCreate, keeps the deferred SDK start behind a once-only flag, and
 * tracks foreground and background by counting started activities. initSdksAfterAgreement,
 * initUmengAfterAgreement and onPrivacyRejected all depend on UserAuthStore.isUserAuthed().
 * onPrivacyRejected turns statistics authorization off when it returns false. The activity counter
 * drives HourlyChimeManager's foreground and background calls.
 */
package com.ixrenia.notebook.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.ixrenia.notebook.util.HourlyChimeManager;
import com.ixrenia.notebook.util.UserAuthStore;
import com.ixrenia.notebook.widget.WidgetRefreshManager;
import com.ixrenia.pluto.common.AppContext;
import com.ixrenia.pluto.common.AppManager;
import com.tencent.mmkv.MMKV;
import com.umeng.socialize.UMShareAPI;

/**
 * Application: global setup in onCreate; third-party SDKs start only once the privacy agreement
 * has been accepted.
 */
public class NoteBookApplication extends Application {

    /**
     * Set once initSdksAfterAgreement has run, and never reset in this class.
     */
    private boolean sdksInitialized;
    /**
     * Number of activities between onStart and onStop, changed only by the lifecycle callbacks
     * below.
     */
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        // The framework's executors and file cache read this context.
        AppContext.getInstance().context = this;
        // MMKV is initialised here, before any component such as RecordStore reads defaultMMKV.
        MMKV.initialize(this);
        WidgetRefreshManager.init(this);
        // Does nothing until the user has agreed to the privacy policy.
        HourlyChimeManager.initialize(this);
        registerActivityLifecycleCallbacks(new ForegroundTracker());
    }

    /**
     * Called once consent is on record (just given, or stored earlier). Safe to call again.
     */
    public void initSdksAfterAgreement() {
        if (sdksInitialized) {
            return;
        }
        // Set before the SDK calls, so a call made while they run returns at once.
        sdksInitialized = true;
        StatService.setAuthorizedState(this, true);
        initUmengAfterAgreement();
        // Runs again after the call in onCreate, now that initSdksAfterAgreement has been reached.
        HourlyChimeManager.initialize(this);
    }

    /**
     * Readies the share/login SDK for the login screen; nothing happens without consent.
     */
    public void initUmengAfterAgreement() {
        if (!UserAuthStore.isUserAuthed()) {
            return;
        }
        UMShareAPI.get(this);
    }

    /**
     * Brings the SDKs in line with the stored consent: without it statistics stay off, with it the
     * deferred initialisation runs (once).
     */
    public void onPrivacyRejected() {
        if (UserAuthStore.isUserAuthed()) {
            initSdksAfterAgreement();
        } else {
            StatService.setAuthorizedState(this, false);
        }
    }

    public void finishAllActivities() {
        AppManager.getAppManager().finishAllActivity();
    }

    /**
     * Counts started activities: the first one starting brings the app to the foreground, the
     * last one stopping sends it to the background.
     */
    private class ForegroundTracker implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityStarted(Activity activity) {
            // The post-increment compares the old count, so going from 0 to 1 means the app has
            // come to the foreground.
            if (startedActivities++ == 0) {
                HourlyChimeManager.onAppForeground(NoteBookApplication.this);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The guard keeps the count from going negative. With A and B started, stopping A
            // leaves 1 and stopping B leaves 0, which triggers the background call. A new activity
            // starts before the old one stops, so switching screens never reaches 0.
            if (startedActivities > 0 && --startedActivities == 0) {
                HourlyChimeManager.onAppBackground(NoteBookApplication.this);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}

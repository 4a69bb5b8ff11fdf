/*
 * A synchronized singleton list of activities; one call finishes every activity still open and
 * empties the list.
 */
package com.ixrenia.pluto.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open activities so they can all be finished at once. Activities add
 * themselves when created and remove themselves when destroyed.
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private final List<Activity> activities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        // Adding the same activity twice keeps a single entry.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public synchronized void finishAllActivity() {
        // Loops over a copy, so a removeActivity reached from finish on this thread cannot break
        // the iteration. Activities that are already finishing are skipped.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}

/*
 * Bundles the activity, its view binding and a handler so the helper classes share one reference
 * to each; fragmentManager() returns the activity's support fragment manager.
 */
package com.ixrenia.notebook.simiverse.activity;

import android.os.Handler;

import androidx.fragment.app.FragmentManager;

import com.ixrenia.notebook.databinding.ActivitySimiverseTactivityBinding;

public class SimiverseScope {
    public final SimiverseActivity activity;
    public final ActivitySimiverseTactivityBinding binding;
    /**
     * SimLocationController uses this handler for delayed posts and passes it to LogicManager.
     */
    public final Handler handler;

    public SimiverseScope(
            SimiverseActivity activity,
            ActivitySimiverseTactivityBinding binding,
            Handler handler) {
        this.activity = activity;
        this.binding = binding;
        this.handler = handler;
    }

    public FragmentManager fragmentManager() {
        return activity.getSupportFragmentManager();
    }
}

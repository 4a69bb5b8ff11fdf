/*
 * Time and time-zone changes go to HourlyChimeManager.onTimeChanged. Every other action this
 * receiver gets, such as boot, rebuilds the chime schedule through initialize. Which actions
 * arrive depends on how the receiver is registered.
 */
package com.ixrenia.notebook.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrenia.notebook.util.HourlyChimeManager;

/**
 * 系统时间、时区变化或开机后重新安排整点报时（系统闹钟在这些情况下会失效或错位）。
 */
public class HourlyChimeTimeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
            HourlyChimeManager.onTimeChanged(context);
        } else {
            HourlyChimeManager.initialize(context);
        }
    }
}

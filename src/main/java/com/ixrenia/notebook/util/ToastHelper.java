/*
 * Shows short or long toasts by posting them to the main looper, so they can be called from any
 * thread; a null context is ignored.
 */
package com.ixrenia.notebook.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastHelper {
    /**
     * Created at class load and bound to the main looper, so every toast runs on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static void showShortToast(Context context, String toastContent){
        if (context != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The application context is read when the post runs, so the toast does not
                    // depend on the lifetime of the caller's context.
                    Toast.makeText(context.getApplicationContext(),toastContent,Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showLongToast(Context context, String toastContent){
        if (context != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(),toastContent,Toast.LENGTH_LONG).show();

                }
            });
        }
    }
}

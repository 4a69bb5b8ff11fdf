/*
 * Base for the app's screens, giving each the same lifecycle hooks. onCreate registers the
 * activity with AppManager and builds the loading dialog, and onDestroy dismisses the dialog and
 * unregisters. onResume and onPause report page statistics unless isStatEnabled returns false.
 * Background work reports back by sending messages to mUiHandler, which runs them on the main
 * thread and hands them to handleUiMessage. The storage permission check likewise always ends in
 * onStoragePermissionResult, whether it resolves at once or after the system dialog.
 */
package com.ixrenia.notebook.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.mobstat.StatService;
import com.ixrenia.notebook.view.LoadingDialog;
import com.ixrenia.pluto.common.AppManager;

import java.lang.ref.WeakReference;

/**
 * Activity基类：UI消息、加载框、提示、存储权限，并登记到AppManager以便统一结束。
 */
public class BaseActivity extends AppCompatActivity {

    private static final int REQUEST_STORAGE_PERMISSION = 0x5301;

    /**
     * Public because helper tasks in other packages post through it. Built with the object, so it
     * exists before onCreate; messages go to handleUiMessage on the main thread.
     */
    public final Handler mUiHandler = new UiHandler(this);

    /**
     * Null until onCreate runs; showLoading and hideLoading both check for that.
     */
    protected LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        loadingDialog = new LoadingDialog(this, "请稍等...");
        // Not cancelable, so it only closes through hideLoading, onDestroy, or a direct dismiss.
        loadingDialog.setCancelable(false);
        loadingDialog.setProgressVisible(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isStatEnabled()) {
            StatService.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isStatEnabled()) {
            StatService.onPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed here while the window is still alive; hideLoading cannot do it at this point
        // because it returns early once the activity is finishing or destroyed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Empty by default. Subclasses override this to receive messages sent through mUiHandler.
     */
    public void handleUiMessage(Message msg) {

    }

    /**
     * Whether page statistics are reported for this screen. Screens shown before the privacy
     * agreement return false.
     */
    protected boolean isStatEnabled() {
        return true;
    }

    protected void showLoading() {
        // Does nothing once the activity is finishing or destroyed, so a late callback cannot open
        // the dialog on a closing screen.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideLoading() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String message) {
        if (!isFinishing()) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * message is a string resource id.
     */
    public void showToast(int message) {
        showToast(getString(message));
    }

    protected void hideSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void showHomeAsUp() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void hideHomeAsUp() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * Asks for storage access when the system still needs it (before Android 10 writing to shared
     * storage does); the answer arrives in onStoragePermissionResult.
     */
    protected void checkStoragePermission() {
        // From API level Q on, or when write access is already granted, the callback runs at once
        // with true and no dialog appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            onStoragePermissionResult(true);
            return;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
    }

    /**
     * Empty by default; subclasses act on the answer of checkStoragePermission.
     */
    protected void onStoragePermissionResult(boolean granted) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // An empty result array, as when the request is interrupted, counts as denied.
            // Otherwise every entry must be granted, so [GRANTED, DENIED] gives false.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            onStoragePermissionResult(granted);
        }
    }

    /**
     * Static, so pending messages hold no strong reference to the activity.
     */
    private static class UiHandler extends Handler {

        private final WeakReference<BaseActivity> activityRef;

        UiHandler(BaseActivity activity) {
            // Bound to the main looper, so messages are handled on the UI thread whichever thread
            // sends them.
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseActivity activity = activityRef.get();
            // Once the activity has been collected, the message is dropped. While it is still
            // reachable, even after onDestroy, handleUiMessage still runs, so overrides should
            // expect that.
            if (activity != null) {
                activity.handleUiMessage(msg);
            }
        }
    }
}

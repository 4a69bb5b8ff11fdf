/*
 * Shared base for the app's fragments. It builds a non-cancelable loading dialog in onCreate,
 * hides the keyboard, shows toasts, and routes main-thread messages from mUiHandler to
 * handleUiMessage through a weakly held handler. Storage access goes from requestStoragePermission
 * to the system dialog, then to onRequestPermissionsResult and finally onStoragePermissionResult.
 * When nothing has to be asked, it goes straight to onStoragePermissionResult(true). showLoading
 * and dismissLoading need onCreate to have run first, because loadingDialog is null until then.
 */
package com.ixrenia.notebook.fragment;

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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ixrenia.notebook.view.LoadingDialog;

import java.lang.ref.WeakReference;

/**
 * Fragment基类，具体功能交给子类实现
 */
public class BaseFragment extends Fragment {

    /**
     * Request code that lets onRequestPermissionsResult tell this request apart from other
     * permission requests made by the fragment or its subclasses.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 0x5302;

    protected LoadingDialog loadingDialog;
    protected Handler mUiHandler;

    public BaseFragment() {
        // Created in the constructor, so the handler exists before onCreate.
        mUiHandler = new FragmentHandler(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireActivity throws when no activity is attached, which does not happen during
        // onCreate; the dialog is built for that activity.
        loadingDialog = new LoadingDialog(requireActivity(), "请稍等...");
        loadingDialog.setCancelable(false);
        loadingDialog.setProgressVisible(true);
    }

    /**
     * Empty by default. Subclasses override this to receive messages sent through mUiHandler.
     */
    public void handleUiMessage(Message msg) {

    }

    protected void showLoading() {
        // Skipped on a missing, destroyed or finishing activity; the isShowing check makes
        // repeated calls harmless instead of showing the dialog twice.
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void dismissLoading() {
        // Same guard as showLoading, so a dismiss that comes after the activity started going away
        // does nothing and the dialog is left as it is.
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void hideSoftInput(Context context) {
        // The keyboard is hidden from whichever view holds focus in the fragment's activity; with
        // no focused view nothing happens. HIDE_NOT_ALWAYS leaves a keyboard that was forced open
        // with SHOW_FORCED.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showToast(String message) {
        // Without an attached activity, no toast is shown.
        if (getActivity() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * message is a string resource id. getString throws if the fragment is not attached.
     */
    public void showToast(int message) {
        showToast(getString(message));
    }

    /**
     * Asks for storage access when the system still needs it (before Android 10); the answer
     * arrives in onStoragePermissionResult.
     */
    protected void requestStoragePermission() {
        // From Android 10 (Q) on, nothing is requested and the answer is granted. Before that, an
        // already granted permission is also answered at once, synchronously, before this method
        // returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            onStoragePermissionResult(true);
            return;
        }
        // Read and write are asked for together; onRequestPermissionsResult counts the request as
        // granted only if every entry was granted.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
    }

    /**
     * Empty by default; subclasses act on the answer of requestStoragePermission.
     */
    protected void onStoragePermissionResult(boolean granted) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // Starts false for an empty array, which the system delivers when the request was
            // interrupted; any denied entry then turns it false. Example: {GRANTED, DENIED} gives
            // false, {GRANTED, GRANTED} gives true.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            onStoragePermissionResult(granted);
        }
    }

    /**
     * Static, so pending messages do not keep a collected fragment alive.
     */
    private static class FragmentHandler extends Handler {

        /**
         * Cleared once the fragment is collected; a message handled after that is dropped in
         * handleMessage.
         */
        private final WeakReference<BaseFragment> fragmentRef;

        FragmentHandler(BaseFragment fragment) {
            // Bound to the main looper, so handleUiMessage always runs on the UI thread whichever
            // thread sent the message.
            super(Looper.getMainLooper());
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.handleUiMessage(msg);
            }
        }
    }
}

/*
 * Base dialog fragment that bundles a blocking loading dialog, soft-keyboard helpers, short toasts
 * and a message handler for subclasses. The loading dialog is built in onCreate, so showLoading
 * and dismissLoading rely on onCreate having run; both return silently when the activity is gone,
 * destroyed or finishing. The handler is made in the constructor and forwards each message to
 * handleUiMessage, which subclasses override, through the send and remove helpers.
 */
package com.ixrenia.notebook.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.ixrenia.notebook.view.LoadingDialog;
import com.ixrenia.pluto.util.NetworkUtils;

import java.lang.ref.WeakReference;

/**
 * Fragment基类，具体功能交给子类实现
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * Defaults to true; only stored and returned here.
     */
    private boolean statisticsEnabled = true;
    /**
     * Runtime class name, so each subclass gets its own.
     */
    protected String tag = getClass().getSimpleName();
    protected LoadingDialog loadingDialog;
    protected Handler uiHandler;
    private Toast toast = null;

    public BaseDialogFragment() {
        // Handler's no-argument constructor binds to the looper of the thread that builds the
        // fragment.
        uiHandler = new FragmentHandler(this);
    }

    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog(getActivity(), "请稍等...");
        // Not cancelable, so the back key does not close it; dismissLoading does.
        loadingDialog.setCancelable(false);
        loadingDialog.setProgressVisible(true);
    }

    protected void dismissLoading() {
        if (getActivity() == null
                || getActivity().isDestroyed()
                || getActivity().isFinishing())
            return;

        // The check keeps repeated calls harmless.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void hideSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing focused means no window token to hide from, so the call does nothing;
        // getActivity must not be null here.
        if (getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 网络是否连接
     */
    public boolean isNetworkConnected() {
        return NetworkUtils.isNetworkConnected(getContext());
    }

    public boolean isStatistics() {
        return statisticsEnabled;
    }

    /**
     * Empty by default; subclasses override it to act on messages from the send helpers, which
     * arrive on the handler's thread.
     */
    public void handleUiMessage(Message msg) {

    }

    protected Message obtainUiMessage() {
        return uiHandler.obtainMessage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLoadingDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    protected void removeUiMessage(int what) {
        uiHandler.removeMessages(what);
    }

    protected void sendEmptyUiMessage(int what) {
        uiHandler.sendEmptyMessage(what);
    }

    protected void sendEmptyUiMessageDelayed(int what, long delayMillis) {
        uiHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    protected void sendUiMessage(Message msg) {
        uiHandler.sendMessage(msg);
    }

    protected void sendUiMessageDelayed(Message msg, long delayMillis) {
        uiHandler.sendMessageDelayed(msg, delayMillis);
    }

    public void setStatistics(boolean statistics) {
        this.statisticsEnabled = statistics;
    }

    protected void showLoading() {
        if (getActivity() == null
                || getActivity().isDestroyed()
                || getActivity().isFinishing()) {
            return;
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void showSoftInput() {
        InputMethodManager inputManager =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the keyboard, so calling it while the keyboard is already shown can hide it.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    public void showToast(String message) {
        if (getActivity() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resolves the string resource before showToast(String) checks the activity.
     */
    public void showToast(int message) {
        showToast(getString(message));
    }

    private static class FragmentHandler extends Handler {

        /**
         * Weak reference so pending messages do not keep a destroyed fragment in memory; once it
         * is collected, incoming messages are dropped.
         */
        private final WeakReference<BaseDialogFragment> fragmentRef;

        public FragmentHandler(BaseDialogFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragmentRef.get() != null) {
                fragmentRef.get().handleUiMessage(msg);
            }
        }
    }
}

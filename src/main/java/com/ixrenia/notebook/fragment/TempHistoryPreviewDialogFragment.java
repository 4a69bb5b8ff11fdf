/*
 * Shows one temp-history snapshot, chosen by the id in the fragment arguments, in a bottom-sheet
 * dialog with a read-only rich editor and a restore button. startLoading reads the logged-in user
 * on the main thread. A background task then loads the snapshot's HTML, adds image click handlers,
 * parses image URLs and counts characters, and posts the result back through mainHandler. The
 * requestId counter and a user check gate every UI update: results from an older load or a
 * destroyed view are dropped, and a switched account gets the unavailable state. A successful
 * restore sets the snapshot id as a result under RESTORE_RESULT_KEY on the parent fragment
 * manager, then dismisses the dialog.
 */
package com.ixrenia.notebook.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.activity.ImagePreviewActivity;
import com.ixrenia.notebook.common.KeyValueStore;
import com.ixrenia.notebook.databinding.DialogTempHistoryPreviewBinding;
import com.ixrenia.notebook.model.TempHistorySnapshot;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.util.BackgroundExecutor;
import com.ixrenia.notebook.util.CommonSettingManager;
import com.ixrenia.notebook.util.DateUtils2;
import com.ixrenia.notebook.util.FontManager;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.HtmlUtils;
import com.ixrenia.notebook.util.ImageDownloadManager;
import com.ixrenia.notebook.util.ImageHtmlProcessor;
import com.ixrenia.notebook.util.ImageUrlParser;
import com.ixrenia.notebook.util.TempHistoryManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

import jp.wasabeef.richeditor.RichEditor;

public class TempHistoryPreviewDialogFragment extends BaseDialogFragment {

    /**
     * Fragment-result key set on the parent fragment manager when restore succeeds; its bundle
     * holds the snapshot id under RESULT_SNAPSHOT_ID.
     */
    public static final String RESTORE_RESULT_KEY = "temp_history_preview_restore";
    public static final String RESULT_SNAPSHOT_ID = "snapshot_id";

    /**
     * Also serves as the fragment tag, which showPreviewDialog looks up so a second copy of the
     * dialog is never stacked.
     */
    private static final String TAG = "TempHistoryPreviewDialogFragment";
    private static final String ARG_SNAPSHOT_ID = "snapshot_id";

    /**
     * Carries background results to the main thread; onDestroyView removes all of its pending
     * callbacks.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DialogTempHistoryPreviewBinding binding;
    /**
     * The running background load; onDestroyView cancels it with interruption, and
     * loadSnapshotInBackground checks the interrupt flag before posting.
     */
    private Future<?> loadTask;
    private String snapshotId;
    /**
     * The user the latest load was started for; onResume, showPreview and restoreSnapshot compare
     * it with the logged-in user.
     */
    private String userId;
    /**
     * Set only when a preview is shown and cleared by the empty state; restoreSnapshot does
     * nothing useful while it is null.
     */
    private TempHistorySnapshot snapshot;
    /**
     * Image URLs parsed from the shown HTML in document order, used to build the list passed to
     * the image viewer.
     */
    private List<String> imageUrls = Collections.emptyList();
    // Incremented on every load and on view destruction so stale results are ignored
    private int requestId;

    /**
     * In night mode, replaces the two exact colour strings #555555 and #000000 with white; other
     * forms such as #000 or rgb() stay unchanged.
     */
    private String adjustHtmlColors(String html) {
        if (!CommonSettingManager.getInstance().isNightOpen()) {
            return html;
        }
        if (TextUtils.isEmpty(html)) {
            return html;
        }
        return html
                .replace("#555555", "#FFFFFF")
                .replace("#000000", "#FFFFFF");
    }

    /**
     * Returns without showing anything when the manager is null, its state is already saved
     * (showNow commits immediately), the id is empty, or a dialog with TAG already exists.
     */
    public static void showPreviewDialog(FragmentManager fragmentManager, String snapshotId) {
        if (fragmentManager == null || fragmentManager.isStateSaved() || TextUtils.isEmpty(snapshotId)) {
            return;
        }
        if (fragmentManager.findFragmentByTag(TAG) != null) {
            return;
        }
        TempHistoryPreviewDialogFragment dialog = new TempHistoryPreviewDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SNAPSHOT_ID, snapshotId);
        dialog.setArguments(args);
        dialog.showNow(fragmentManager, TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.TempHistoryPreviewDialog);
        setCancelable(true);
        Bundle args = getArguments();
        // The id is taken only from the arguments, so it survives recreation; a missing bundle
        // leaves it null, and startLoading then shows the unavailable state.
        snapshotId = args == null ? null : args.getString(ARG_SNAPSHOT_ID);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = DialogTempHistoryPreviewBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.ivClose.setOnClickListener(this::onCloseClick);
        binding.tvRestore.setOnClickListener(this::onRestoreClick);
        // Restore stays disabled until a loaded preview confirms that the original note still
        // exists.
        setRestoreEnabled(false);
        startLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the account on returning to the foreground and swaps the preview for the
        // unavailable state if another user has logged in; an empty userId means no load got past
        // the user check.
        if (!TextUtils.isEmpty(userId) && !isCurrentUser(userId)) {
            showEmptyState(requestId);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.35f);
        window.setWindowAnimations(R.style.dialogAnim);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The dialog takes 72% of the screen height, e.g. a 2000 px tall display gives 1440 px.
        params.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.72f);
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void onDestroyView() {
        // Bumping the id first makes every result that is already posted or still running fail
        // isCurrentRequest.
        requestId++;
        if (loadTask != null && !loadTask.isDone()) {
            loadTask.cancel(true);
        }
        loadTask = null;
        // Passing null removes every pending runnable, both preview and empty-state posts.
        mainHandler.removeCallbacksAndMessages(null);
        if (binding != null) {
            // The listener is cleared and the WebView-based editor is stopped and destroyed before
            // binding is dropped.
            binding.edPreviewContent.setOnOpenPreviewImageListener(null);
            binding.edPreviewContent.stopLoading();
            binding.edPreviewContent.destroy();
        }
        snapshot = null;
        imageUrls = Collections.emptyList();
        binding = null;
        super.onDestroyView();
    }

    private void onCloseClick(View view) {
        dismissAllowingStateLoss();
    }

    private void onRestoreClick(View view) {
        restoreSnapshot();
    }

    private void startLoading() {
        // Each load gets a new id; the captured copy travels with the background task and every
        // callback it posts.
        requestId++;
        int currentRequestId = requestId;
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId) || TextUtils.isEmpty(snapshotId)) {
            showEmptyState(currentRequestId);
            return;
        }

        // The field records whose load this is; the lambda captures the local copy.
        String requestUserId = userId = user.userId;
        loadTask = BackgroundExecutor.getInstance().submit(() -> loadSnapshotInBackground(requestUserId, currentRequestId));
    }

    private void loadSnapshotInBackground(String userId, int currentRequestId) {
        TempHistoryManager manager = TempHistoryManager.getInstance();
        TempHistorySnapshot loadedSnapshot = manager.getSnapshot(userId, snapshotId);
        // Covers a missing snapshot, an account switch during the read, and cancellation from
        // onDestroyView.
        if (loadedSnapshot == null || !isCurrentUser(userId) || Thread.currentThread().isInterrupted()) {
            postEmptyState(currentRequestId);
            return;
        }

        try {
            String html = manager.readContent(loadedSnapshot);
            // A null from readContent or from the processor becomes "", so parsing and counting
            // never see null.
            html = html == null ? "" : html;
            html = ImageHtmlProcessor.addImageClickHandlers(html);
            html = html == null ? "" : html;
            List<String> parsedImages = ImageUrlParser.parseImageUrls(html);
            parsedImages = parsedImages == null ? Collections.emptyList() : parsedImages;
            int charCount = countCharacters(html);
            // Restore is offered only while the note the snapshot came from, historyId, still
            // exists.
            boolean canRestore = manager.hasHistory(loadedSnapshot.historyId);

            // If the task was interrupted after the work, nothing is posted, because the view is
            // being torn down.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            // Effectively final copies for the lambda; the image list is copied into a new
            // ArrayList.
            List<String> finalImageUrls = new ArrayList<>(parsedImages);
            TempHistorySnapshot finalSnapshot = loadedSnapshot;
            String finalHtml = html;
            boolean finalCanRestore = canRestore;
            mainHandler.post(() -> showPreviewForRequest(currentRequestId,
                    finalSnapshot, finalHtml, finalImageUrls, charCount, finalCanRestore));
        } catch (Exception e) {
            postEmptyState(currentRequestId);
        }
    }

    /**
     * Checks everything again on the main thread, since things may have changed after loading: the
     * logged-in user must match userId, the snapshot must still exist, and its note must still
     * exist. If only the note is gone, restore is disabled and a toast is shown, and the preview
     * stays visible.
     */
    private void restoreSnapshot() {
        User user = HistoryStore.getInstance().getUser();
        if (snapshot == null || user == null || !TextUtils.equals(user.userId, userId)) {
            showEmptyState(requestId);
            return;
        }

        TempHistoryManager manager = TempHistoryManager.getInstance();
        TempHistorySnapshot currentSnapshot = manager.getSnapshot(user.userId, snapshotId);
        if (currentSnapshot == null) {
            showEmptyState(requestId);
            return;
        }
        if (!manager.hasHistory(currentSnapshot.historyId)) {
            setRestoreEnabled(false);
            showToast("原笔记已删除，无法恢复");
            return;
        }

        Bundle result = new Bundle();
        result.putString(RESULT_SNAPSHOT_ID, snapshotId);
        // The result goes through the parent fragment manager, and then the dialog closes itself.
        getParentFragmentManager().setFragmentResult(RESTORE_RESULT_KEY, result);
        dismissAllowingStateLoss();
    }

    private void showPreviewForRequest(int currentRequestId, TempHistorySnapshot resultSnapshot,
                                       String html, List<String> parsedImages, int charCount,
                                       boolean canRestore) {
        showPreview(currentRequestId, resultSnapshot, html, parsedImages, charCount, canRestore);
    }

    private void showPreview(int currentRequestId, TempHistorySnapshot resultSnapshot, String html,
                             List<String> parsedImages, int charCount, boolean canRestore) {
        // showEmptyState ignores stale ids on its own, so this branch clears the view only when
        // the account has changed.
        if (!isCurrentRequest(currentRequestId) || !isCurrentUser(userId)) {
            showEmptyState(currentRequestId);
            return;
        }

        snapshot = resultSnapshot;
        imageUrls = parsedImages;
        binding.loLoading.setVisibility(View.GONE);
        binding.tvUnavailable.setVisibility(View.GONE);
        binding.scrollContent.setVisibility(View.VISIBLE);
        binding.tvSnapshotTitle.setText(TextUtils.isEmpty(snapshot.title) ? "无标题" : snapshot.title);
        binding.tvSnapshotTime.setText(DateUtils2.formatTime(snapshot.savedAt));
        // Label built from countCharacters, e.g. a count of 12 gives "12个字".
        binding.tvWordCount.setText(charCount + "个字");
        setRestoreEnabled(canRestore);

        // Input is disabled so the editor only displays the snapshot.
        binding.edPreviewContent.setInputEnabled(false);
        applyEditorFont(binding.edPreviewContent);
        binding.edPreviewContent.setPadding(0, 0, 0, 0);
        binding.edPreviewContent.setHtml(adjustHtmlColors(html));
        // The checkbox colour follows the night-mode setting.
        binding.edPreviewContent.setCheckboxStyle(CommonSettingManager.getInstance().isNightOpen() ? "#555555" : "#2c2c2c");
        binding.edPreviewContent.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Image taps inside the editor call openImagePreview with the tapped URL.
        binding.edPreviewContent.setOnOpenPreviewImageListener(this::openImagePreview);
    }

    /**
     * Falls back to the font named "small" when the saved font has not been downloaded.
     */
    private void applyEditorFont(RichEditor editor) {
        String fontFileName = FontManager.getInstance().getSavedFont();
        if (!FontManager.getInstance().isFontDownloaded(fontFileName)) {
            fontFileName = "small";
        }
        editor.setFont(fontFileName);
    }

    /**
     * Strips the tags, then removes newlines and ASCII spaces before taking the length. For
     * example, stripped text "a b\nc" counts as 3. Tabs and other whitespace still count, and
     * length is in UTF-16 units.
     */
    private int countCharacters(String html) {
        String text = HtmlUtils.stripHtml(html == null ? "" : html);
        text = text == null ? "" : text;
        return text.replace("\n", "").replace(" ", "").length();
    }

    private void setRestoreEnabled(boolean enabled) {
        if (binding == null) {
            return;
        }
        binding.tvRestore.setEnabled(enabled);
        // The disabled state is shown at 38% opacity; the text stays white in both states.
        binding.tvRestore.setAlpha(enabled ? 1f : 0.38f);
        binding.tvRestore.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Ignores stale requests and destroyed views. Otherwise it clears the loaded snapshot and the
     * image list, shows the unavailable message and disables restore.
     */
    private void showEmptyState(int currentRequestId) {
        if (!isCurrentRequest(currentRequestId)) {
            return;
        }
        snapshot = null;
        imageUrls = Collections.emptyList();
        binding.loLoading.setVisibility(View.GONE);
        binding.scrollContent.setVisibility(View.GONE);
        binding.tvUnavailable.setVisibility(View.VISIBLE);
        setRestoreEnabled(false);
    }

    /**
     * Background code calls this so the UI change runs on the main thread.
     */
    private void postEmptyState(int currentRequestId) {
        mainHandler.post(() -> showEmptyState(currentRequestId));
    }

    private boolean isCurrentRequest(int currentRequestId) {
        // A request counts as current only when its id matches the latest load and both the view
        // and the fragment are still alive.
        return currentRequestId == requestId && binding != null && isAdded();
    }

    private boolean isCurrentUser(String userId) {
        User user = HistoryStore.getInstance().getUser();
        return user != null && TextUtils.equals(user.userId, userId);
    }

    /**
     * Builds the viewer list from imageUrls and skips nulls. The start index is the position, in
     * that filtered list, of the last entry containing the tapped URL, and it defaults to 0. For
     * example, [a, null, b] with a tap on b gives list [a, b] and position 1.
     */
    private void openImagePreview(String imageUrl) {
        if (getActivity() == null || imageUrls == null || imageUrls.isEmpty()) {
            return;
        }

        ArrayList<String> imageUrlsPass = new ArrayList<>();
        int position = 0;
        for (int i = 0; i < imageUrls.size(); i++) {
            String thisImageUrl = imageUrls.get(i);
            if (thisImageUrl == null) {
                continue;
            }
            if (!TextUtils.isEmpty(imageUrl) && thisImageUrl.contains(imageUrl)) {
                position = imageUrlsPass.size();
            }
            // Single quotes are removed. A non-http path is kept if the local file exists and is
            // otherwise turned into a server URL by ImageDownloadManager.
            String localPath = thisImageUrl.replace("'", "");
            if (!localPath.contains("http")) {
                File localImage = new File(localPath);
                if (!localImage.exists()) {
                    localPath = ImageDownloadManager.getInstance().buildServerUrl(localPath);
                }
            }
            imageUrlsPass.add(localPath);
        }

        if (imageUrlsPass.isEmpty()) {
            return;
        }
        Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
        // The list travels as JSON in KeyValueStore under "imageList"; the intent extra carries
        // only that key name.
        KeyValueStore.putString("imageList", new Gson().toJson(imageUrlsPass));
        intent.putExtra("imageList", "imageList");
        intent.putExtra("currentIndex", position);
        intent.putExtra("noTransition", true);
        startActivity(intent);
        // Replaces the default activity transition with a fade in and fade out.
        getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }
}

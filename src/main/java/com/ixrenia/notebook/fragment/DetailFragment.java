/*
 * Displays one note read-only in a rich editor and keeps a few side features around it: voice
 * playback, image preview, copying, a share image, and a jump to the edit screen. onCreate
 * resolves the note id, category and metadata. onViewCreated builds the voice presenter and
 * player, then calls loadContent, which reads the HTML on a background executor and posts it to
 * mUiHandler as a REQUEST_CODE_DETAIL message. handleUiMessage stores the HTML, image list and
 * word count and calls initEditor, which strips voice markup, renders the rest with night-mode
 * colour swaps and saves any later text change through onContentChanged. A render token and a
 * delayed runnable decide whether the loading layout appears before the content fades in.
 * generateShareImage snapshots the card off the main thread and returns the file path as a
 * RESULT_LOADING message.
 */
package com.ixrenia.notebook.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.activity.DetailResultActivity;
import com.ixrenia.notebook.activity.ImagePreviewActivity;
import com.ixrenia.notebook.activity.PreviewActivity;
import com.ixrenia.notebook.audio.AudioChangeNotifier;
import com.ixrenia.notebook.audio.AudioListDialog;
import com.ixrenia.notebook.audio.NoteAudioEditor;
import com.ixrenia.notebook.audio.NoteAudioSpans;
import com.ixrenia.notebook.audio.VoicePlayer;
import com.ixrenia.notebook.common.AsyncTaskManager;
import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.common.KeyValueStore;
import com.ixrenia.notebook.databinding.FragmentDetailBinding;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.util.AppInfoUtils;
import com.ixrenia.notebook.util.BackgroundExecutor;
import com.ixrenia.notebook.util.CategoryHistoryStore;
import com.ixrenia.notebook.util.ColorNormalizer;
import com.ixrenia.notebook.util.CommonSettingManager;
import com.ixrenia.notebook.util.DateDisplayUtils;
import com.ixrenia.notebook.util.DateUtils2;
import com.ixrenia.notebook.util.FontManager;
import com.ixrenia.notebook.util.HistoryConverter;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.HtmlUtils;
import com.ixrenia.notebook.util.ImageDownloadManager;
import com.ixrenia.notebook.util.ImageHtmlProcessor;
import com.ixrenia.notebook.util.ImageUrlParser;
import com.ixrenia.notebook.util.PreviewHistorySaver;
import com.ixrenia.notebook.util.ShareUtil;
import com.ixrenia.notebook.util.ToastHelper;
import com.ixrenia.notebook.util.ViewSnapshotter;
import com.ixrenia.notebook.util.WeChatArticleDetector;
import com.ixrenia.notebook.util.WordCountManager;
import com.ixrenia.notebook.view.ConfirmDialog;
import com.ixrenia.notebook.view.ConfirmDialog2;
import com.ixrenia.notebook.view.VoicePlaybackBar;
import com.ixrenia.notebook.voice.VoiceAttachmentHtml;
import com.ixrenia.notebook.voice.VoiceAttachmentPresenter;
import com.ixrenia.notebook.voice.VoiceEventDispatcher;
import com.ixrenia.pluto.Pluto;
import com.ixrenia.pluto.dialog.PlutoDialog;
import com.ixrenia.pluto.util.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

import jp.wasabeef.richeditor.RichEditor;

/**
 * 笔记预览界面
 */
public class DetailFragment extends BaseFragment {
    /**
     * Word count at or above which onExportClicked warns before opening the edit screen.
     * reportContentSize also uses it as the top of its smallest bucket, but there it is compared
     * with a character length.
     */
    private static final int LARGE_CONTENT_THRESHOLD = 30000;
    /**
     * Base MMKV key for the "don't remind again" choice. largeContentWarnKey prefixes it with the
     * user id, so the choice is kept per user.
     */
    private static final String LARGE_CONTENT_WARN_KEY = "large_content_edit_warn_disabled";
    /**
     * How long the content may take to render before the loading layout is shown. If rendering
     * finishes sooner, showContentFadeIn bumps the token and the loading layout never appears.
     */
    private static final long FADE_DELAY_MS = 200;
    /**
     * Duration of the crossfade, used only when the loading layout was visible at the moment the
     * content rendered.
     */
    private static final long FADE_DURATION_MS = 280;

    /**
     * Zero duration, so the content appears at once when no loading layout was shown.
     */
    private static final long FADE_NONE_MS = 0;
    /**
     * Argument key that also names the extra sent to DetailResultActivity and read back from its
     * result.
     */
    private static final String KEY_HISTORY_ID = "historyId";
    private static final String KEY_CATEGORY_ID = "categoryId";
    /**
     * Serves two separate channels: the request code for DetailResultActivity and the Message.what
     * of the loaded-content message. The two never meet because request codes and message codes
     * are matched in different places.
     */
    private static final int REQUEST_CODE_DETAIL = 10000;
    /**
     * Message.what of the message that carries the generated share image path, or an empty string
     * when the snapshot failed.
     */
    private static final int RESULT_LOADING = 999999;

    /**
     * Null until onCreateView, which is why the asynchronous callbacks check it before touching
     * views.
     */
    private FragmentDetailBinding binding;
    /**
     * Metadata of the shown note. Its date field is the key passed to HistoryStore to read the
     * HTML and to DetailResultActivity.
     */
    private History history;
    /**
     * Id taken from the arguments. Voice events and edit results are matched against it, and notes
     * with other ids are ignored.
     */
    private String historyId;
    private String categoryId;
    /**
     * HTML of the note. After initEditor it holds the copy with the voice attachment and record
     * markup stripped out.
     */
    private String content;
    /**
     * Word count computed on the background thread before stripping. computeWordCount falls back
     * to it when content is empty.
     */
    private int wordCount;
    /**
     * Image paths parsed from the loaded HTML. previewImage walks this list to build the gallery
     * and find the tapped index.
     */
    private List<String> imagePaths;
    private ConfirmDialog tipDialog;
    private BottomSheetDialog shareDialog;
    private ConfirmDialog2 permissionDialog;
    private String imagePath; //生成的分享图片地址
    // 渲染序号，用于丢弃过期的延迟显示任务
    private int renderToken;
    /**
     * Pending delayed task that may show the loading layout. It is removed whenever a new render
     * starts, the content fades in or the fragment detaches.
     */
    private Runnable hideRunnable;
    /**
     * Last HTML seen, in light-palette colours. Each text-change callback is compared with it, so
     * an unchanged callback does not trigger a save.
     */
    private String lastContent;
    /**
     * Drives the play button and playback bar for the single voice attachment. The record list is
     * played by voicePlayer instead.
     */
    private VoiceAttachmentPresenter voiceController;
    /**
     * Attachment parsed from the note HTML, or null when the note has none. Its null state decides
     * whether the list dialog offers the attachment entry.
     */
    private VoiceAttachmentHtml.VoiceAttachment voiceInfo;
    /**
     * Audio records of the note, parsed from the HTML or listed by NoteAudioEditor.
     * refreshVoiceList replaces this field with a copy rather than sharing the caller's list.
     */
    private List<NoteAudioSpans.AudioRecord2> audioList = new java.util.ArrayList<>();
    /**
     * Record most recently started on voicePlayer. The playback bar's play button toggles this
     * field, not the record it was bound with.
     */
    private NoteAudioSpans.AudioRecord2 currentAudio;
    private VoicePlayer voicePlayer;
    // 播放结束后是否重新打开录音列表
    private boolean resumeAfterPlayback;
    /**
     * True from PREPARING or PLAYING until a later state arrives. While it is set, the play button
     * stops playback instead of starting it.
     */
    private boolean voicePlaying;
    /**
     * Futures from loadContent. They accumulate across reloads and are cancelled and cleared in
     * onDetach.
     */
    private List<Future<?>> pendingFutures = new java.util.ArrayList<>();
    /**
     * Kept as fields so onResume and onPause add and remove the same listener instances.
     */
    private final VoiceEventDispatcher.Listener voiceListener = this::onVoiceAttachmentChanged;
    private final AudioChangeNotifier.Listener audioEventListener = this::onAudioAttachmentChanged;

    public DetailFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the dialog once and reuses it, and does nothing once the activity is finishing or
     * destroyed. Both buttons continue to the edit screen. The left one also stores true under the
     * per-user key, so shouldWarnLargeContent returns false on later calls.
     */
    private void showLargeContentTip() {
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        if (tipDialog == null) {
            tipDialog = new ConfirmDialog(getActivity(), "小简提醒",
                    "字数已经很多了哦，建议新建分开来写啦！",
                    "不再提醒", "继续编辑", new ConfirmDialog.ConfirmListener() {
                @Override
                public void onLeftClick() {
                    // 记住选择后不再提醒
                    MMKV.defaultMMKV().encode(largeContentWarnKey(), true);
                    dismissTipDialog();
                    openDetailResult();
                }

                @Override
                public void onRightClick() {
                    dismissTipDialog();
                    openDetailResult();
                }
            });
            // Not cancelable, so the dialog closes only through a button, and both buttons lead on
            // to openDetailResult.
            tipDialog.setCancelable(false);
        }
        // Repeated taps while the dialog is open do not call show again.
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
    }

    /**
     * Fills the header only when the note has a date. Either the source label or the time row is
     * shown, never both. An empty title falls back to history.date parsed as a long and formatted,
     * and a parse failure leaves the text blank. It runs from onViewCreated and again from
     * initEditor, so a history replaced by onActivityResult is reflected.
     */
    private void bindHeader() {
        if (history == null || TextUtils.isEmpty(history.date)) {
            return;
        }
        boolean showSource = DateDisplayUtils.shouldShowSource(requireContext(), history);
        binding.tvXiaojianSource.setVisibility(showSource ? View.VISIBLE : View.GONE);
        binding.tvTime.setVisibility(showSource ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(history.title)) {
            binding.tvTitle.setText(history.title);
        } else {
            try {
                binding.tvTitle.setText(DateUtils2.formatTitleDate(Long.parseLong(history.date)));
            } catch (Exception e) {
                binding.tvTitle.setText("");
            }
        }
        // The time row is filled only when it is visible, that is, when the source label is
        // hidden.
        if (!showSource) {
            try {
                binding.tvTime.setText(DateUtils2.formatDateTime(Long.parseLong(history.date)));
            } catch (Exception e) {
                binding.tvTime.setText("");
            }
        }
    }

    /**
     * Does nothing without records. Passing voiceInfo != null lets the dialog include the
     * attachment entry next to the records.
     */
    private void showVoiceSheet() {
        if (audioList.isEmpty()) {
            return;
        }
        AudioListDialog.showListDialog(requireContext(), audioList, voiceInfo != null, false,
                new AudioListDialog.AudioListListener() {
                    // Switches from record playback to the attachment. It stops voicePlayer and
                    // sets resumeAfterPlayback so the sheet reopens when the attachment ends. It
                    // then rebinds the presenter's listeners and attachment before simulating a
                    // tap on the shared play button.
                    @Override
                    public void onDesktopPlay() {
                        voicePlayer.stop();
                        resumeAfterPlayback = true;
                        currentAudio = null;
                        voiceController.bindListeners();
                        voiceController.refresh();
                        voiceController.setAttachment(voiceInfo, currentUserId());
                        binding.voiceAttachmentPlay.performClick();
                    }

                    // Passes keepResume true, so this record's PAUSED or COMPLETED state reopens
                    // the list dialog.
                    @Override
                    public void onRecordPlay(NoteAudioSpans.AudioRecord2 audio) {
                        playVoice(audio, true);
                    }

                    @Override
                    public void onPendingRecordPlay(NoteAudioSpans.AudioRecord2 audio) {
                        ToastHelper.showShortToast(requireContext(), "录音正在等待上传");
                    }

                    @Override
                    public void onRecordDelete(NoteAudioSpans.AudioRecord2 audio) {
                    }

                    @Override
                    public void onDesktopDelete() {
                    }
                });
    }

    /**
     * The first time, explains why gallery access is needed before asking. Choosing "去授权" stores a
     * flag, so later calls go straight to requestStoragePermission. Choosing "拒绝" stores nothing,
     * so the explanation appears again next time. The flag key is global, not per user.
     */
    private void showGalleryPermissionDialog() {
        if (!MMKV.defaultMMKV().decodeBool("download_image_in_gallery", false)) {
            if (permissionDialog == null) {
                permissionDialog = new ConfirmDialog2(getActivity(), "重要",
                        "保存图片需要相册存储权限，请授权相关权限。",
                        "拒绝", "去授权", new ConfirmDialog2.OnConfirmButtonListener() {
                    @Override
                    public void onLeftClick() {
                        if (!getActivity().isFinishing() && permissionDialog.isShowing()
                                && !getActivity().isDestroyed()) {
                            permissionDialog.dismiss();
                        }
                    }

                    @Override
                    public void onRightClick() {
                        if (!getActivity().isFinishing() && permissionDialog.isShowing()
                                && !getActivity().isDestroyed()) {
                            permissionDialog.dismiss();
                        }
                        // 记住已说明过权限用途，下次直接申请
                        MMKV.defaultMMKV().encode("download_image_in_gallery", true);
                        requestStoragePermission();
                    }
                });
            }
            if (!getActivity().isFinishing() && !getActivity().isDestroyed() && !permissionDialog.isShowing()) {
                permissionDialog.show();
            }
            permissionDialog.setCancelable(false);
        } else {
            requestStoragePermission();
        }
    }

    /**
     * The dialog object is reused, but its content view is inflated again on every call. All five
     * entries are wired to the shared shareClickListener, which acts on imagePath.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new BottomSheetDialog(getActivity());
        }
        shareDialog.setCancelable(false);
        shareDialog.setCanceledOnTouchOutside(true);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.share_team_sheet_dialog, null);
        LinearLayout shareWeChat = contentView.findViewById(R.id.lo_share_wechat);
        LinearLayout shareWeChatPyq = contentView.findViewById(R.id.lo_share_wechat_pyq);
        LinearLayout shareQQ = contentView.findViewById(R.id.lo_share_qq);
        LinearLayout shareSina = contentView.findViewById(R.id.lo_share_sina);
        LinearLayout shareSave = contentView.findViewById(R.id.lo_save_callery);
        shareWeChat.setOnClickListener(shareClickListener);
        shareWeChatPyq.setOnClickListener(shareClickListener);
        shareQQ.setOnClickListener(shareClickListener);
        shareSina.setOnClickListener(shareClickListener);
        shareSave.setOnClickListener(shareClickListener);
        shareDialog.setContentView(contentView);
        shareDialog.show();
    }

    /**
     * Takes a copy of the records, treating null as empty. With no records, the play button goes
     * back to the presenter for the attachment, and the margins depend on whether an attachment
     * exists. With records, the button is shown at 0.55 alpha with the play icon and routed to
     * onVoicePlayClicked. playVoice and onPlayButtonClicked call it to restore this idle look
     * after playback changes.
     */
    private void refreshVoiceList(List<NoteAudioSpans.AudioRecord2> records) {
        audioList = records == null ? new java.util.ArrayList<>(): new java.util.ArrayList<>(records);
        if (audioList.isEmpty()) {
            voiceController.bindListeners();
            voiceController.setAttachment(voiceInfo, currentUserId());
            updateVoiceMargins(voiceInfo != null);
        } else {
            binding.voiceAttachmentPlay.setVisibility(View.VISIBLE);
            binding.voiceAttachmentPlay.setEnabled(true);
            binding.voiceAttachmentPlay.setAlpha(0.55f);
            binding.voiceAttachmentPlay.setImageResource(R.drawable.ic_voice_play);
            binding.voiceAttachmentPlay.setOnClickListener(this::onVoicePlayClicked);
            updateVoiceMargins(true);
        }
    }

    /**
     * Widens the end margin of the title and time rows from 20dp to 56dp while a voice button is
     * shown, so the text does not run under it. For example, at density 3 the margin is 168px with
     * the button and 60px without.
     */
    private void updateVoiceMargins(boolean hasVoice) {
        if (binding == null) {
            return;
        }
        int titleMarginEnd = dpToPx(hasVoice ? 56 : 20);
        ViewGroup.MarginLayoutParams titleLp = (ViewGroup.MarginLayoutParams) binding.tvTitle.getLayoutParams();
        ViewGroup.MarginLayoutParams timeLp = (ViewGroup.MarginLayoutParams) binding.tvTime.getLayoutParams();
        titleLp.setMarginEnd(titleMarginEnd);
        timeLp.setMarginEnd(titleMarginEnd);
        binding.tvTitle.setLayoutParams(titleLp);
        binding.tvTime.setLayoutParams(timeLp);
    }

    /**
     * Any saved font that is not downloaded falls back to "small". A downloaded key outside the
     * five listed leaves the editor font unchanged.
     */
    private void applyContentFont() {
        String savedFontKey = FontManager.getInstance().getSavedFont();
        boolean downloaded = FontManager.getInstance()
                .isFontDownloaded(FontManager.getInstance().getSavedFont());
        if (downloaded) {
            if (savedFontKey.equals("small")) {
                binding.edPreviewContent.setFont("small");
            } else if (savedFontKey.equals("girl")) {
                binding.edPreviewContent.setFont("girl");
            } else if (savedFontKey.equals("boy")) {
                binding.edPreviewContent.setFont("boy");
            } else if (savedFontKey.equals("women")) {
                binding.edPreviewContent.setFont("women");
            } else if (savedFontKey.equals("man")) {
                binding.edPreviewContent.setFont("man");
            }
        } else {
            binding.edPreviewContent.setFont("small");
        }
    }

    /**
     * Strips the tags, then removes newlines and spaces and counts the remaining characters. If
     * stripHtml yields "ab c\n", the count is 3. loadContent counts with the same formula, so
     * cached and recomputed values agree for the same HTML.
     */
    private int countWords(String html) {
        if (TextUtils.isEmpty(html)) {
            return 0;
        }
        return HtmlUtils.stripHtml(html).replace("\n", "").replace(" ", "").length();
    }

    /**
     * Sends history.date under the historyId key. The edit screen's answer comes back to
     * onActivityResult under the same request code.
     */
    private void openDetailResult() {
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        Intent intent = new Intent(getActivity(), DetailResultActivity.class);
        intent.putExtra(KEY_HISTORY_ID, history.date);
        startActivityForResult(intent, REQUEST_CODE_DETAIL);
    }

    /**
     * An empty id when no user is stored, which the presenter receives in place of a real user id.
     */
    private String currentUserId() {
        User user = HistoryStore.getInstance().getUser();
        return user == null ? "" : user.userId;
    }

    private void dismissTipDialog() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    /**
     * Rounds half up. For example, 20dp at density 2.625 gives 52.5 + 0.5 = 53, which truncates to
     * 53px.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Returns "<userId>_large_content_edit_warn_disabled", or the bare key when there is no user
     * or the id is empty.
     */
    private String largeContentWarnKey() {
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId)) {
            return LARGE_CONTENT_WARN_KEY;
        }
        return user.userId + "_" + LARGE_CONTENT_WARN_KEY;
    }

    /**
     * Converts the editor's HTML back to the light palette before comparing and saving, so the
     * stored note does not depend on night mode. A callback equal to lastContent returns early,
     * which drops duplicates. Otherwise it stamps a new updateTime on this history and on the
     * first matching entry in GlobalState.historyList. It then saves a copy of the history with
     * the new HTML and, inside PreviewActivity, marks the note as modified.
     */
    private void onContentChanged(String html) {
        if (html == null || history == null || TextUtils.isEmpty(history.date)) {
            return;
        }
        String viewerHtml = toLightEditorColors(html);
        if (TextUtils.equals(lastContent, viewerHtml)) {
            return;
        }
        lastContent = viewerHtml;
        content = viewerHtml;
        // 内容产生变化，刷新更新时间
        String updateTime = String.valueOf(System.currentTimeMillis());
        history.updateTime = updateTime;
        List<History> historyList = GlobalState.historyList;
        if (historyList != null) {
            for (History item : historyList) {
                if (item != null && history.date.equals(item.date)) {
                    item.updateTime = updateTime;
                    break;
                }
            }
        }
        // 每次内容变化都立即保存一次
        PreviewHistorySaver.getInstance().saveWithFlag(
                HistoryConverter.copy(history), viewerHtml, categoryId, false);

        // 标记预览中修改过的笔记
        if (getActivity() instanceof PreviewActivity) {
            ((PreviewActivity) getActivity()).addModifiedHistoryId(history.date);
        }
    }

    private void initEditor() {
        // Each kind of markup is parsed before its strip call runs, because stripping removes
        // exactly what the parse reads.
        voiceInfo = VoiceAttachmentHtml.parseAttachment(content);
        content = VoiceAttachmentHtml.stripVoiceAttachments(content);
        audioList = NoteAudioSpans.parseRecords(content);
        content = NoteAudioSpans.stripRecords(content);
        // Set after stripping, from the rendered copy, so the first text-change callback, which
        // returns the rendered HTML, compares equal and does not trigger a save.
        lastContent = toLightEditorColors(applyDarkColors(content));
        // This count was taken before the voice markup was stripped.
        binding.tvWordCount.setText(wordCount + "个字");
        // Input is disabled because this is a preview. Text changes that the editor still reports
        // go through onContentChanged.
        binding.edPreviewContent.setInputEnabled(false);
        applyContentFont();
        binding.edPreviewContent.setPadding(0, 0, 0, 0);
        // Renders the HTML with night colours applied. showContentFadeIn, registered in
        // onCreateView as the rendered listener, then reveals the content that prepareContentFade
        // made transparent.
        binding.edPreviewContent.setHtmlWithRenderCallback(applyDarkColors(content));
        // The presenter gets the attachment first. refreshVoiceList then takes the button over if
        // any records exist, and the margins are recomputed for whichever is present.
        voiceController.setAttachment(voiceInfo, currentUserId());
        refreshVoiceList(audioList);
        updateVoiceMargins(voiceInfo != null || !audioList.isEmpty());
        applyEditorTheme();
        // The view itself is made transparent, while the page colour comes from the web background
        // set in applyEditorTheme.
        binding.edPreviewContent.setBackgroundColor(getResources().getColor(R.color.transparent));

        binding.edPreviewContent.setOnOpenPreviewImageListener(new RichEditor.OnOpenPreviewImageListener() {
            @Override
            public void onOpenPreviewImage(String url) {
                previewImage(url);
            }
        });
        binding.edPreviewContent.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                onContentChanged(text);
            }
        });
        // Runs the header again because history may have changed since onViewCreated, for example
        // after onActivityResult swapped in fresh metadata.
        bindHeader();
    }

    /**
     * Text is white in night mode and #555555 otherwise. The checkbox colour swaps between two
     * greys, and the page background comes from a colour resource.
     */
    private void applyEditorTheme() {
        boolean nightOn = CommonSettingManager.getInstance().isNightOpen();
        binding.edPreviewContent.setEditorFontColor(nightOn ? Color.WHITE : Color.parseColor("#555555"));
        if (nightOn) {
            binding.edPreviewContent.setCheckboxStyle("#555555");
        } else {
            binding.edPreviewContent.setCheckboxStyle("#2c2c2c");
        }
        binding.edPreviewContent.setEditorWebBackgroundColor(getResources().getColor(R.color.recommend_card_bg));
    }

    /**
     * Reacts only to events for the shown note. Events for other notes are ignored.
     */
    private void onVoiceAttachmentChanged(String historyId) {
        if (TextUtils.equals(this.historyId, historyId)) {
            loadVoiceAttachment();
        }
    }

    /**
     * Same id filter as for voice events, but this one reloads the record list.
     */
    private void onAudioAttachmentChanged(String historyId) {
        if (TextUtils.equals(this.historyId, historyId)) {
            loadAudioList();
        }
    }

    /**
     * Places the playback bar 12dp above the navigation bar. For example, a 48px inset at density
     * 3 gives a 48 + 36 = 84px bottom margin. The insets are returned unconsumed.
     */
    private WindowInsetsCompat applyInsets(View view, WindowInsetsCompat insets) {
        Insets navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.voicePlaybackBar.getLayoutParams();
        layoutParams.bottomMargin = navInsets.bottom + dpToPx(12);
        binding.voicePlaybackBar.setLayoutParams(layoutParams);
        return insets;
    }

    /**
     * Acts only for the latest render token and only while the content is still hidden. Otherwise
     * it shows the loading layout, which showContentFadeIn later fades out.
     */
    private void showContentIfCurrent(int token) {
        if (binding == null || token != renderToken || binding.edPreviewContent.getAlpha() >= 1f) {
            return;
        }
        binding.loLoadingContent.setVisibility(View.VISIBLE);
    }

    /**
     * End action of the loading fade-out. Alpha is reset to 1 so the next time the layout is shown
     * it starts opaque.
     */
    private void hideFadeTarget() {
        if (binding == null) {
            return;
        }
        binding.loLoadingContent.setVisibility(View.GONE);
        binding.loLoadingContent.setAlpha(1f);
    }

    private void onVoicePlayClicked(View view) {
        onPlayButtonClicked();
    }

    /**
     * A one-shot flag: it is cleared before the sheet reopens, so one playback end reopens the
     * sheet at most once. It is reached from PAUSED and COMPLETED states and from the presenter's
     * completion callback.
     */
    private void resumePlaybackIfNeeded() {
        if (!resumeAfterPlayback) {
            return;
        }
        resumeAfterPlayback = false;
        showVoiceSheet();
    }

    public static DetailFragment newInstance(String historyId, String categoryId) {
        DetailFragment fragment = new DetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_HISTORY_ID, historyId);
        bundle.putString(KEY_CATEGORY_ID, categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A tap during playback stops voicePlayer, clears the resume flag and restores the idle
     * button. When idle, a single record with no attachment plays directly, or shows a toast if
     * still pending. Every other combination opens the list dialog.
     */
    private void onPlayButtonClicked() {
        if (voicePlaying && voicePlayer != null) {
            resumeAfterPlayback = false;
            voicePlaying = false;
            voicePlayer.stop();
            binding.voicePlaybackBar.showIdle();
            refreshVoiceList(audioList);
            return;
        }
        if (audioList.size() == 1 && voiceInfo == null) {
            NoteAudioSpans.AudioRecord2 audio = audioList.get(0);
            if (audio.pending) {
                ToastHelper.showShortToast(requireContext(), "录音正在等待上传");
            } else {
                playAudio(audio);
            }
        } else {
            showVoiceSheet();
        }
    }

    /**
     * Ignored once the fragment is detached or its view is gone. With records present, the button
     * is kept visible and enabled before the state is applied. PAUSED and COMPLETED may reopen the
     * list dialog through resumePlaybackIfNeeded. ERROR and any unlisted state clear the resume
     * flag and dismiss the bar.
     */
    private void onPlayerStateChanged(VoicePlayer.PlaybackState state, int first, int second, String message) {
        if (!isAdded() || binding == null) {
            return;
        }
        if (!audioList.isEmpty()) {
            binding.voiceAttachmentPlay.setVisibility(View.VISIBLE);
            binding.voiceAttachmentPlay.setEnabled(true);
        }
        switch (state) {
            // Preparing already counts as playing, so a tap during preparation stops playback
            // instead of starting a second one.
            case PREPARING:
                voicePlaying = true;
                binding.voiceAttachmentPlay.setImageResource(R.drawable.ic_voice_pause);
                binding.voicePlaybackBar.pause();
                break;
            case PLAYING:
                voicePlaying = true;
                binding.voiceAttachmentPlay.setImageResource(R.drawable.ic_voice_pause);
                binding.voicePlaybackBar.play(first, second);
                break;
            case PAUSED:
                voicePlaying = false;
                binding.voiceAttachmentPlay.setImageResource(R.drawable.ic_voice_play);
                binding.voicePlaybackBar.showIdle();
                resumePlaybackIfNeeded();
                break;
            case COMPLETED:
                voicePlaying = false;
                binding.voiceAttachmentPlay.setImageResource(R.drawable.ic_voice_play);
                binding.voicePlaybackBar.showIdle();
                resumePlaybackIfNeeded();
                break;
            case ERROR:
                voicePlaying = false;
                resumeAfterPlayback = false;
                binding.voiceAttachmentPlay.setImageResource(R.drawable.ic_voice_play);
                binding.voicePlaybackBar.dismiss();
                // Shows the player's message when it has one, otherwise a default retry text.
                ToastHelper.showShortToast(requireContext(), TextUtils.isEmpty(message) ? "播放失败，请重试" : message);
                break;
            default:
                voicePlaying = false;
                resumeAfterPlayback = false;
                binding.voicePlaybackBar.dismiss();
                break;
        }
    }

    private void playAudio(NoteAudioSpans.AudioRecord2 audio) {
        playVoice(audio, false);
    }

    /**
     * Stops the attachment presenter first so the two players do not play together.
     * refreshVoiceList then resets the button, and the playback bar is rebound to the record
     * player. keepResume decides whether the list dialog reopens when this record ends.
     */
    private void playVoice(NoteAudioSpans.AudioRecord2 audio, boolean keepResume) {
        if (audio == null || voicePlayer == null) {
            return;
        }
        resumeAfterPlayback = keepResume;
        currentAudio = audio;
        voiceController.stop();
        refreshVoiceList(audioList);
        binding.voicePlaybackBar.setListener(new VoicePlaybackBar.PlaybackListener() {
            @Override
            public void onPlayClick() {
                // Reads the field at click time, so the bar controls whichever record was started
                // last.
                voicePlayer.togglePlayback(currentAudio);
            }

            @Override
            public void onSeekStop(int progress) {
                voicePlayer.seekTo(progress);
            }
        });
        voicePlayer.togglePlayback(audio);
    }

    /**
     * Finds the tapped image by substring match, and a later match overwrites an earlier one. The
     * index stays 0 when nothing matches. Quotes are removed, and a path without "http" that does
     * not exist on disk is turned into a server URL; for example, 'img/b.png' missing locally goes
     * through buildServerUrl. The list travels through KeyValueStore, and the intent carries only
     * the key name.
     */
    private void previewImage(String url) {
        List<String> images = new java.util.ArrayList<>();
        int index = 0;
        for (int i = 0; i < imagePaths.size(); i++) {
            String image = imagePaths.get(i);
            if (image.contains(url)) {
                index = i;
            }
            String display = image.replace("'", "");
            if (!display.contains("http")) {
                File file = new File(display);
                if (!file.exists()) {
                    display = ImageDownloadManager.getInstance().buildServerUrl(display);
                }
            }
            images.add(display);
        }
        Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
        KeyValueStore.putString("imageList", new Gson().toJson(images));
        intent.putExtra("imageList", "imageList");
        intent.putExtra("currentIndex", index);
        intent.putExtra("noTransition", true);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     * Captures the id so a later change to the field cannot affect a running task. The timestamp
     * makes each task name distinct. Records are read on the task thread and applied on the UI
     * thread only while the fragment is still added.
     */
    private void loadAudioList() {
        final String historyId = this.historyId;
        if (TextUtils.isEmpty(historyId)) {
            return;
        }
        AsyncTaskManager.getInstance().enqueue("read_preview_note_audio_" + historyId + "_" + System.currentTimeMillis(), new AsyncTaskManager.Task() {
            @Override
            public void run() {
                List<NoteAudioSpans.AudioRecord2> records = NoteAudioEditor.listRecords(historyId);
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> applyAudioList(records));
            }

            private void applyAudioList(List<NoteAudioSpans.AudioRecord2> records) {
                if (!isAdded() || binding == null) {
                    return;
                }
                refreshVoiceList(records);
            }
        });
    }

    /**
     * Reads the whole stored HTML to parse just the attachment. When records exist,
     * refreshVoiceList keeps the button routed to the list. Otherwise only the margins change to
     * match the attachment.
     */
    private void loadVoiceAttachment() {
        final String historyId = this.historyId;
        if (TextUtils.isEmpty(historyId)) {
            return;
        }
        AsyncTaskManager.getInstance().enqueue("read_voice_attachment_" + historyId + "_" + System.currentTimeMillis(), new AsyncTaskManager.Task() {
            @Override
            public void run() {
                String html = HistoryStore.getInstance().getContent(historyId);
                VoiceAttachmentHtml.VoiceAttachment attachment = VoiceAttachmentHtml.parseAttachment(html);
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> applyVoiceAttachment(attachment));
            }

            private void applyVoiceAttachment(VoiceAttachmentHtml.VoiceAttachment attachment) {
                if (!isAdded() || binding == null) {
                    return;
                }
                voiceInfo = attachment;
                voiceController.setAttachment(attachment, currentUserId());
                if (!audioList.isEmpty()) {
                    refreshVoiceList(audioList);
                } else {
                    updateVoiceMargins(attachment != null);
                }
            }
        });
    }

    /**
     * Only in night mode and for non-empty HTML. Pages that WeChatArticleDetector recognises go
     * through ColorNormalizer. Other HTML has the uppercase literals #555555 and #000000 replaced
     * with #FFFFFF. Because toLightEditorColors maps #FFFFFF back to #555555, text stored as
     * #000000 is saved as #555555 after any change.
     */
    private String applyDarkColors(String source) {
        if (!CommonSettingManager.getInstance().isNightOpen() || TextUtils.isEmpty(source)) {
            return source;
        }
        if (WeChatArticleDetector.isWeChatArticle(source)) {
            return ColorNormalizer.normalizeHtml(source, true);
        }
        // 把灰色的字体颜色改为白色
        source = source.replace("#555555", "#FFFFFF");
        // 把黑色的颜色改为白色
        source = source.replace("#000000", "#FFFFFF");
        return source;
    }

    /**
     * Buckets by character length, with each upper bound inclusive. For example, 30000 falls in
     * "0-30K" and 45000 in "30K-100K". A failure to record the bucket is only logged.
     */
    private void reportContentSize(int contentLength) {
        if (getContext() == null) {
            return;
        }
        String bucket;
        if (contentLength <= LARGE_CONTENT_THRESHOLD) {
            bucket = "0-30K";
        } else if (contentLength <= 100000) {
            bucket = "30K-100K";
        } else if (contentLength <= 500000) {
            bucket = "100K-500K";
        } else {
            bucket = "500K+";
        }
        try {
            CrashReport.putUserData(getContext().getApplicationContext(),
                    "preview_content_size_level", bucket);
        } catch (Exception e) {
            LogUtils.error("PREVIEW_DIAGNOSTICS", "记录正文大小分档失败:" + e.getMessage());
        }
    }

    /**
     * A note without a date hides the loading layout and shows a toast. Otherwise
     * prepareContentFade hides the content before the background read starts. If the store is
     * empty and reports no content, the read falls back to history.word. Click handlers are added
     * before image URLs are parsed and words counted, so both see the final HTML.
     */
    private void loadContent() {
        if (history == null || TextUtils.isEmpty(history.date)) {
            binding.loLoadingContent.setVisibility(View.GONE);
            showToast("数据不存在或已被删除");
            return;
        }
        prepareContentFade();
        Future<?> future = BackgroundExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    //获取html
                    String html = HistoryStore.getInstance().getContent(history.date);
                    if (TextUtils.isEmpty(html) && !HistoryStore.getInstance().hasContent(history) && !TextUtils.isEmpty(history.word)) {
                        html = history.word;
                    }
                    html = ImageHtmlProcessor.addImageClickHandlers(html);
                    List<String> images = ImageUrlParser.parseImageUrls(html);
                    int count = HtmlUtils.stripHtml(html).replace("\n", "").replace(" ", "").length();
                    // Checked after the slow work, so a fragment that left during the read
                    // receives no message.
                    if (isDetached() || getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                        return;
                    }
                    // The array order is html, images, count, which handleUiMessage reads back by
                    // index.
                    mUiHandler.obtainMessage(REQUEST_CODE_DETAIL, new Object[]{html, images, count}).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        pendingFutures.add(future);
    }

    /**
     * Uses content first, then the cached wordCount, and only then reads the store on the calling
     * thread. For example, with empty content and wordCount 0, the stored HTML is loaded and
     * counted. A failure during that read gives 0.
     */
    private int computeWordCount() {
        if (!TextUtils.isEmpty(content)) {
            return countWords(content);
        }
        if (wordCount > 0) {
            return wordCount;
        }
        if (history == null || TextUtils.isEmpty(history.date)) {
            return 0;
        }
        try {
            String html = HistoryStore.getInstance().getContent(history.date);
            if (TextUtils.isEmpty(html)) {
                return 0;
            }
            return countWords(ImageHtmlProcessor.addImageClickHandlers(html));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Reverses the night swap for both letter cases, but only in night mode. In day mode the HTML
     * is returned unchanged.
     */
    private String toLightEditorColors(String source) {
        if (!CommonSettingManager.getInstance().isNightOpen() || TextUtils.isEmpty(source)) {
            return source;
        }
        source = source.replace("#FFFFFF", "#555555");
        source = source.replace("#ffffff", "#555555");
        return source;
    }

    /**
     * The bound is inclusive, so exactly 30000 words already warns unless the user turned the
     * reminder off.
     */
    private boolean shouldWarnLargeContent(int contentLength) {
        return contentLength >= LARGE_CONTENT_THRESHOLD
                && !MMKV.defaultMMKV().decodeBool(largeContentWarnKey(), false);
    }

    /**
     * Bumping the token invalidates any earlier delayed task. Running animations are cancelled,
     * the loading layout is reset to hidden and opaque, and the content is made transparent. After
     * 200 ms the posted task shows the loading layout only if this render is still current and the
     * content is still hidden.
     */
    private void prepareContentFade() {
        renderToken++;
        if (hideRunnable != null) {
            binding.getRoot().removeCallbacks(hideRunnable);
        }
        binding.loLoadingContent.animate().cancel();
        binding.edPreviewContent.animate().cancel();
        binding.loLoadingContent.setAlpha(1f);
        binding.loLoadingContent.setVisibility(View.GONE);
        binding.edPreviewContent.setAlpha(0f);
        final int token = renderToken;
        hideRunnable = () -> {
            showContentIfCurrent(token);
        };
        binding.getRoot().postDelayed(hideRunnable, FADE_DELAY_MS);
    }


    /**
     * 复制文本
     */
    public void copyText() {
        // Does nothing when the editor holds no visible text, for example only images or empty
        // tags.
        String html = binding.edPreviewContent.getHtml();
        if (TextUtils.isEmpty(html) || TextUtils.isEmpty(HtmlUtils.stripHtml(html))) {
            return;
        }
        try {
            ClipboardManager clipboardManager = (ClipboardManager) getActivity()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies plain text converted from the HTML. A conversion failure shows a toast
            // instead of crashing.
            ClipData clipData = ClipData.newPlainText("text", HtmlUtils.htmlToPlainText(html));
            clipboardManager.setPrimaryClip(clipData);
            ToastHelper.showShortToast(getActivity(), "文本内容已经复制到剪切板");
        } catch (Exception e) {
            e.printStackTrace();
            showToast("复制失败，内容存在非法字符！");
        }
    }

    /**
     * 打开编辑页，字数过多时先提醒
     */
    public void onExportClicked() {
        // This local variable shadows the field and is recomputed on every call.
        int wordCount = computeWordCount();
        if (shouldWarnLargeContent(wordCount)) {
            showLargeContentTip();
        } else {
            openDetailResult();
        }
    }

    @Override
    protected void onStoragePermissionResult(boolean isSucced) {
        super.onStoragePermissionResult(isSucced);
        if (isSucced) {
            ShareUtil.saveImageToGallery(getActivity(), imagePath);
        } else {
            showToast("请开启相册权限");
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            // Undoes the layout changes from generateShareImage: the word count is shown again,
            // the presenter restores the play button, the card gets 14dp side margins back, and
            // the inner margins and white background are restored.
            case RESULT_LOADING: { //分享图片生成完成
                try {
                    binding.tvWordCount.setVisibility(View.VISIBLE);
                    if (voiceController != null) {
                        voiceController.setAttachment(voiceInfo, currentUserId());
                    }
                    int margin = (int) (14 * getContext().getResources().getDisplayMetrics().density + 0.5f);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.cvContent.getLayoutParams();
                    params.setMargins(margin, params.topMargin, margin, params.topMargin);
                    binding.cvContent.setLayoutParams(params);

                    FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) binding.loCardContent.getLayoutParams();
                    contentParams.setMargins(0, 0, 0, 0);
                    binding.loCardContent.setLayoutParams(contentParams);
                    binding.loCardContent.setBackgroundResource(R.color.white);

                    // An empty path means the snapshot failed, so the loading dialog closes with a
                    // failure toast.
                    imagePath = (String) msg.obj;
                    if (!TextUtils.isEmpty(imagePath)) {
                        if (getActivity() == null) {
                            return;
                        }
                        File file = new File((String) msg.obj);
                        Uri data = Uri.fromFile(file);
                        // Asks the media scanner to index the new file so it shows up in gallery
                        // apps.
                        getActivity().getApplicationContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", data));
                        try {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            showShareDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            ToastHelper.showShortToast(getActivity(), "图片生成失败");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showShortToast(getActivity(), "图片生成失败,请稍后再试");
                }
            }
            break;
            // Content from loadContent has arrived. Any exception in initEditor is caught and
            // shown as a long toast.
            case REQUEST_CODE_DETAIL: { //正文加载完成
                Object[] objs = (Object[]) msg.obj;
                content = (String) objs[0];
                imagePaths = (List<String>) objs[1];
                wordCount = (int) objs[2];
                // Reports the size of the HTML before initEditor strips the voice markup.
                reportContentSize(content != null ? content.length() : 0);
                try {
                    lastContent = content;
                    initEditor();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (getActivity() != null) {
                        ToastHelper.showLongToast(getActivity(), "初始化错误，请返回主页");
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_DETAIL) {
            if (data == null) {
                return;
            }
            String updatedHistoryId = data.getStringExtra(KEY_HISTORY_ID);
            if (!TextUtils.isEmpty(updatedHistoryId) && !updatedHistoryId.equals(historyId)) {
                return;
            }
            String title = data.getStringExtra("title");
            history.title = title;

            //更新分类笔记记录
            if (!TextUtils.isEmpty(categoryId)) {
                CategoryHistoryStore.getInstance().addHistory(categoryId, history);
                CategoryHistoryStore.getInstance().updateCachedHistory(history);
            }

            //更新title
            History updated = HistoryStore.getInstance().findMetaData(historyId, categoryId);
            if (updated != null) {
                history = updated;
            } else {
                history.title = title;
            }

            // The change may be negative and is added to both the overall and today's totals. A
            // zero change is skipped.
            int wordDiff = data.getIntExtra("wordCountChange", 0);
            if (wordDiff != 0) {
                WordCountManager.getInstance().addWordCount(wordDiff);
                WordCountManager.getInstance().addTodayWordCount(wordDiff);
            }

            // Clears the old voice state and stops both players, so nothing stale plays or shows
            // until loadContent parses the new HTML.
            voiceInfo = null;
            audioList = new java.util.ArrayList<>();
            if (voicePlayer != null) {
                voicePlayer.stop();
            }
            if (voiceController != null) {
                voiceController.stop();
            }
            loadContent();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            historyId = getArguments().getString(KEY_HISTORY_ID);
            categoryId = getArguments().getString(KEY_CATEGORY_ID);
            if (TextUtils.isEmpty(historyId) && getArguments().containsKey("param1")) {
                History argHistory = (History) getArguments().getParcelable("param1");
                categoryId = getArguments().getString("param2");
                if (argHistory != null) {
                    historyId = argHistory.date;
                    history = HistoryConverter.copy(argHistory);
                }
                getArguments().remove("param1");
                getArguments().remove("param2");
                getArguments().putString(KEY_HISTORY_ID, historyId);
                getArguments().putString(KEY_CATEGORY_ID, categoryId);
            }
        }
        if (!TextUtils.isEmpty(historyId) && history == null) {
            history = HistoryStore.getInstance().findMetaData(historyId, categoryId);
            if (history == null) {
                history = new History();
                history.date = historyId;
                history.title = "";
                history.word = "";
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentDetailBinding.inflate(inflater, container, false);
        // Keeps the framework from saving or restoring the editor's view state, so its content
        // comes only from loadContent.
        binding.edPreviewContent.setSaveEnabled(false);
        binding.edPreviewContent.setSaveFromParentEnabled(false);
        // Starts invisible, and showContentFadeIn raises the alpha once the HTML has rendered.
        binding.edPreviewContent.setAlpha(0f);
        binding.edPreviewContent.setOnHtmlRenderedListener(() -> showContentFadeIn());
        return binding.getRoot();
    }

    /**
     * Bumping the token and removing hideRunnable stop a pending show of the loading layout. If
     * the loading layout is already visible, the content and loading layout crossfade over 280 ms.
     * Otherwise the content appears at once.
     */
    private void showContentFadeIn() {
        if (!isAdded() || binding == null || getView() == null) {
            return;
        }
        renderToken++;
        if (hideRunnable != null) {
            binding.getRoot().removeCallbacks(hideRunnable);
            hideRunnable = null;
        }
        binding.edPreviewContent.animate().cancel();
        binding.loLoadingContent.animate().cancel();
        // 加载布局已显示时做渐变过渡，否则直接显示正文
        boolean loadingVisible = binding.loLoadingContent.getVisibility() == View.VISIBLE;
        binding.edPreviewContent.animate()
                .alpha(1f)
                .setDuration(loadingVisible ? FADE_DURATION_MS : FADE_NONE_MS)
                .start();
        if (loadingVisible) {
            binding.loLoadingContent.animate()
                    .alpha(0f)
                    .setDuration(FADE_DURATION_MS)
                    .withEndAction(this::hideFadeTarget)
                    .start();
        }
    }


    @Override
    public void onDetach() {
        if (binding != null) {
            if (voiceController != null) {
                voiceController.release();
                voiceController = null;
            }
            if (voicePlayer != null) {
                voicePlayer.setListener(null);
                voicePlayer.stop();
                voicePlayer = null;
            }
            renderToken++;
            if (hideRunnable != null) {
                binding.getRoot().removeCallbacks(hideRunnable);
                hideRunnable = null;
            }
            binding.edPreviewContent.setOnHtmlRenderedListener(null);
            binding.edPreviewContent.animate().cancel();
            binding.loLoadingContent.animate().cancel();
        }
        super.onDetach();
        // 取消所有异步任务
        for(Future<?> item: pendingFutures) {
            if(item != null && !item.isDone()) {
                LogUtils.info("预览笔记","退出取消异步任务");
                item.cancel(true);
            }
        }
        LogUtils.info("预览笔记","退出清除所有线程");
        pendingFutures.clear();

        imagePaths = null;
        wordCount = 0;
        content = null;
        dismissTipDialog();
    }

    @Override
    public void onPause() {
        VoiceEventDispatcher.removeListener(voiceListener);
        AudioChangeNotifier.removeListener(audioEventListener);
        if (binding != null) {
            binding.edPreviewContent.clearFocusEditor();
            if (voiceController != null) {
                voiceController.stop();
            }
            if (voicePlayer != null) {
                voicePlayer.stop();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        VoiceEventDispatcher.addListener(voiceListener);
        AudioChangeNotifier.addListener(audioEventListener);
        loadVoiceAttachment();
        loadAudioList();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        voiceController = new VoiceAttachmentPresenter(requireContext(), binding.voiceAttachmentPlay, binding.voicePlaybackBar);
        voiceController.setCompletionCallback(this::resumePlaybackIfNeeded);
        voicePlayer = new VoicePlayer(requireContext());
        voicePlayer.setListener(this::onPlayerStateChanged);
        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), this::applyInsets);
        bindHeader();
        loadContent();
    }

    /**
     * Dismisses the sheet first, then shares the file at imagePath with the chosen target. Saving
     * to the gallery goes through the explanation dialog when AppInfoUtils.isHuawei is true and
     * requests permission directly otherwise. The result arrives in onStoragePermissionResult.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareDialog.dismiss();
            switch (v.getId()) {
                case R.id.lo_share_qq:
                    ShareUtil.shareImageToQQ(getActivity(), new File(imagePath));
                    break;
                case R.id.lo_share_sina:
                    ShareUtil.shareImageToWeibo(getActivity(), new File(imagePath));
                    break;
                case R.id.lo_share_wechat:
                    ShareUtil.shareImageToWechat(getActivity(), "长按识别二维码", new File(imagePath));
                    break;
                case R.id.lo_share_wechat_pyq:
                    ShareUtil.shareImageToWechatMoments(getActivity(), "长按识别二维码", new File(imagePath));
                    break;
                case R.id.lo_save_callery:
                    if (AppInfoUtils.isHuawei(getActivity())) {
                        showGalleryPermissionDialog();
                    } else {
                        requestStoragePermission();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 生成分享图片
     */
    public void generateShareImage() {
        //调整布局用于截图
        binding.tvWordCount.setVisibility(View.GONE);
        // Hides the play button so it is not in the snapshot.
        binding.voiceAttachmentPlay.setVisibility(View.GONE);
        // Removes the card's side margins and gives the inner content 16dp sides and 32dp top and
        // bottom on a shaped background. For example, at density 3 that is 48px and 96px. The
        // RESULT_LOADING branch puts the normal layout back.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.cvContent.getLayoutParams();
        params.setMargins(0, params.topMargin, 0, params.topMargin);
        binding.cvContent.setLayoutParams(params);

        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) binding.loCardContent.getLayoutParams();
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density + 0.5f);
        contentParams.setMargins(padding, padding * 2, padding, padding * 2);
        binding.loCardContent.setLayoutParams(contentParams);
        binding.loCardContent.setBackgroundResource(R.drawable.shape_content_bg);
        //保存图片到本地，准备开始分享
        try {
            // A failure to show the loading dialog is only printed, and image generation carries
            // on.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Waits 300 ms so the new layout is applied before the snapshot. The snapshot is then
        // taken on the background executor and posted as RESULT_LOADING, with the file path or an
        // empty string on failure.
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //保存截图
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ViewSnapshotter snapshotter = new ViewSnapshotter(binding.cvContent);
                            // Writes the snapshot under a "shareImage" path inside the app's
                            // external files cache folder.
                            String shareFilePath = snapshotter.saveBitmapTo(getActivity().getExternalFilesDir(Pluto.APP_CACHE_FILE) + "/shareImage");
                            mUiHandler.obtainMessage(RESULT_LOADING, shareFilePath).sendToTarget();
                        } catch (Exception e) {
                            e.printStackTrace();
                            mUiHandler.obtainMessage(RESULT_LOADING, "").sendToTarget();
                        }
                    }
                });
            }
        }, 300);
    }
}

/*
 * Edits one note in a RichEditor, keeping html as the day-colour body that every later step reads.
 * saveNote writes only when html or the title changed, first creating the list entry for a new
 * note. It runs on every pause and from saveAndFinish, which also drops an empty note created here
 * and waits for the saver before returning the result. Font choices and link imports set pending
 * fields and ask the server for a pay check, going ahead when no PayCheck comes back. Recording
 * runs in NoteAudioRecordingService, and its broadcasts drive the recording state.
 */
package com.ixrenia.notebook.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.SelectTagAdapter;
import com.ixrenia.notebook.audio.AudioFileCache;
import com.ixrenia.notebook.audio.AudioListDialog;
import com.ixrenia.notebook.audio.NoteAudioEditor;
import com.ixrenia.notebook.audio.NoteAudioSpans;
import com.ixrenia.notebook.audio.RecordStore;
import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.databinding.ActivityDetailResultBinding;
import com.ixrenia.notebook.fragment.PayFragment;
import com.ixrenia.notebook.logic.MoreLinkParseParam;
import com.ixrenia.notebook.logic.PayFontCheckParam;
import com.ixrenia.notebook.logic.PayWorkFlowCheckParam;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.PayCheck;
import com.ixrenia.notebook.model.TempHistorySnapshot;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.service.NoteAudioRecordingService;
import com.ixrenia.notebook.simiverse.util.PictureSelectorHelper;
import com.ixrenia.notebook.util.PetFoodRewarder;
import com.ixrenia.notebook.util.CommonSettingManager;
import com.ixrenia.notebook.util.FontManager;
import com.ixrenia.notebook.util.HistoryCache;
import com.ixrenia.notebook.util.HistoryConverter;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.HtmlUtils;
import com.ixrenia.notebook.util.ImageUploadManager;
import com.ixrenia.notebook.util.OssFileManager;
import com.ixrenia.notebook.util.PreviewHistorySaver;
import com.ixrenia.notebook.util.TempHistoryManager;
import com.ixrenia.notebook.util.WorkFlowUsage;
import com.ixrenia.notebook.view.ConfirmDialog2;
import com.ixrenia.notebook.view.LinkParseDialog;
import com.ixrenia.notebook.view.ParsingDialog;
import com.ixrenia.notebook.voice.VoiceAttachmentHtml;
import com.ixrenia.notebook.voice.VoiceAttachmentManager;
import com.ixrenia.notebook.voice.VoiceAttachmentPresenter;
import com.ixrenia.notebook.voice.VoiceRecordCleaner;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

/**
 * The note editor. Opens the note named by "historyId", or a new note dated "createTimeMillis"
 * (calendar backfill) or now. Title and rich-text body are saved through PreviewHistorySaver,
 * which also marks the note for upload; the home screen sends marked notes to the server. On a
 * save the result is RESULT_OK with historyId, title, updateTime and wordCountChange.
 * Non-default fonts and link import go through the server's pay checks; after a purchase
 * PayFragment calls handlePendingPayAction to resume the action that asked for it.
 */
public class DetailResultActivity extends BaseActivity {

    /**
     * Only picker results carrying this request code are read in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 188;
    /**
     * Permission request code; onRequestPermissionsResult calls toggleRecording again when it
     * matches and access was granted.
     */
    private static final int REQUEST_RECORD_AUDIO = 30011;
    /**
     * Colours for the six colour buttons by position: the first button gets the first entry, and
     * so on.
     */
    private static final int[] TEXT_COLORS = {0xFF2C2C2C, 0xFFE53935, 0xFFFB8C00, 0xFF43A047, 0xFF1E88E5, 0xFF8E24AA};
    /**
     * Fonts for the five font buttons by position; the first, SMALL_KEY, is the only one applied
     * without a pay check.
     */
    private static final String[] FONT_KEYS = {FontManager.SMALL_KEY, FontManager.GIRL_KEY, FontManager.BOY_KEY,
            FontManager.WOMEN_KEY, FontManager.MAN_KEY};

    private ActivityDetailResultBinding binding;
    /** Null for a new note until its first save creates the list entry. */
    private History history;
    /**
     * Date for a new note, taken from the intent; 0 (extra absent) makes createEntry use the
     * current time.
     */
    private long createTimeMillis;
    /** True when this screen created the note, so an empty one can be removed again on leaving. */
    private boolean createdHere;
    /** Latest body from the editor, in day colours, without the hidden voice and audio markup. */
    private String html = "";
    /**
     * html and title as of the last save, or as loaded; saveNote writes an existing note only when
     * one of them differs.
     */
    private String savedHtml = "";
    private String savedTitle = "";
    /**
     * Body character count at load. The result reports the change from it: 120 at load and 150 on
     * leaving gives a wordCountChange of 30.
     */
    private int originalWordCount;
    /**
     * Set once anything for this note was written, such as text, a finished recording or a deleted
     * record; saveAndFinish returns RESULT_OK only when it is true.
     */
    private boolean saved;
    /**
     * Follows the service broadcasts, not the button: true from a recording-stage broadcast until
     * the next ending stage.
     */
    private boolean recording;
    /** Actions waiting for a purchase; handlePendingPayAction runs them again. */
    private String pendingFontKey;
    private String pendingLink;
    private String pendingPlatform;
    private VoiceAttachmentPresenter voicePresenter;
    /**
     * The dialog and its request are kept together so the dialog's cancel action can cancel the
     * request.
     */
    private ParsingDialog parsingDialog;
    private LogicManager parseRequest;
    private PetFoodRewarder petFoodRewarder;

    private final BroadcastReceiver recordReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts cover any note's recording. Only those naming this note's date, its id,
            // are handled, and none before the note exists.
            if (history == null || !history.date.equals(intent.getStringExtra(NoteAudioRecordingService.EXTRA_HISTORY_ID))) {
                return;
            }
            onRecordState(intent.getStringExtra(NoteAudioRecordingService.EXTRA_STAGE),
                    intent.getLongExtra(NoteAudioRecordingService.EXTRA_ELAPSED_MS, 0),
                    intent.getStringExtra(NoteAudioRecordingService.EXTRA_MESSAGE));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDetailResultBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ViewCompat.setTransitionName(binding.ivWriteForRipple, "write_ripple_transition");
        binding.ivWriteForRipple.animate().alpha(0f).setStartDelay(300).setDuration(300).start();

        createTimeMillis = getIntent().getLongExtra("createTimeMillis", 0);
        String historyId = getIntent().getStringExtra("historyId");
        String content = "";
        VoiceAttachmentHtml.VoiceAttachment voiceInfo = null;
        if (!TextUtils.isEmpty(historyId)) {
            // Without a historyId, or when no entry matches it, history stays null and the screen
            // opens as a new note.
            history = HistoryStore.getInstance().findMetaData(historyId, null);
        }
        if (history != null) {
            content = HistoryStore.getInstance().getContent(history.date);
            // When no separate content is stored, the entry's word field serves as the body.
            if (TextUtils.isEmpty(content)) {
                content = history.word == null ? "" : history.word;
            }
            // The voice attachment and the audio records stay in the stored copy; the saver puts
            // them back, so the editor never shows or loses them.
            voiceInfo = VoiceAttachmentHtml.parseAttachment(content);
            content = NoteAudioSpans.stripRecords(VoiceAttachmentHtml.stripVoiceAttachments(content));
            savedTitle = history.title == null ? "" : history.title;
            binding.edResultTitle.setText(savedTitle);
        }
        // The editor's own copy, as its text-change callback returns it, so opening a note in
        // night mode does not count as an edit.
        html = CommonSettingManager.getInstance().isNightOpen() ? toDayColors(toNightColors(content)) : content;
        savedHtml = html;
        // Counted from content that already has the voice and audio markup removed, so it uses the
        // same basis as later counts of html.
        originalWordCount = countWords(content);
        // history == null tells the rewarder this is a new note; savedInstanceState lets it
        // restore what onSaveInstanceState stored.
        petFoodRewarder = new PetFoodRewarder(this, history == null, savedInstanceState);

        initEditor(content);
        initToolbar();
        initVoice(voiceInfo);
        // Registered for the whole life of the screen and removed in onDestroy. On Android 13 and
        // later, the not-exported flag keeps other apps' broadcasts out.
        IntentFilter filter = new IntentFilter(NoteAudioRecordingService.ACTION_STATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(recordReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(recordReceiver, filter);
        }
    }

    private void initEditor(String content) {
        RichEditor editor = binding.edResult;
        boolean night = CommonSettingManager.getInstance().isNightOpen();
        editor.setPadding(16, 12, 16, 12);
        editor.setEditorFontColor(night ? Color.WHITE : Color.parseColor("#555555"));
        editor.setCheckboxStyle(night ? "#555555" : "#2c2c2c");
        editor.setBackgroundColor(getResources().getColor(R.color.transparent));
        editor.setEditorWebBackgroundColor(getResources().getColor(R.color.recommend_card_bg));
        String font = FontManager.getInstance().getSavedFont();
        // A saved font whose file is not downloaded falls back to SMALL_KEY.
        editor.setFont(FontManager.getInstance().isFontDownloaded(font) ? font : FontManager.SMALL_KEY);
        // With 默认滚动到底部 on, the loaded note opens at its end, where writing goes on.
        if (CommonSettingManager.getInstance().isScrollToBottom()) {
            editor.setOnHtmlRenderedListener(() -> editor.pageDown(true));
        }
        // The editor receives the night version while html stays in day colours.
        editor.setHtmlWithRenderCallback(night ? toNightColors(content) : content);
        editor.setOnTextChangeListener(text -> {
            // Each change is mapped back to day colours before it is kept, so a save never stores
            // the night white.
            html = toDayColors(text);
            showWordCount();
        });
        showWordCount();
        // Only a new note opens with the cursor in the body.
        if (history == null) {
            editor.focusEditor();
        }
        binding.edResultTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Title edits only refresh the display; countWords reads html, so the title never
                // adds to the number.
                showWordCount();
            }
        });
        // Pop-up panels close when the keyboard opens, so they never cover what is being typed.
        binding.keyboardLayout.setKeyboardLayoutListener((isShow, keyboardHeight) -> {
            if (isShow) {
                binding.menuContainer.setVisibility(View.GONE);
                binding.cdvTopicList.setVisibility(View.GONE);
            }
        });
    }

    private void initToolbar() {
        RichEditor editor = binding.edResult;
        binding.ivBack.setOnClickListener(v -> onBackPressed());
        binding.ivSave.setOnClickListener(v -> saveAndFinish());
        binding.ivUndo.setOnClickListener(v -> editor.undo());
        binding.ivForward.setOnClickListener(v -> editor.redo());
        binding.ivBold.setOnClickListener(v -> editor.setBold());
        binding.ivItalic.setOnClickListener(v -> editor.setItalic());
        binding.actionUnderline.setOnClickListener(v -> editor.setUnderline());
        binding.actionStrikethrough.setOnClickListener(v -> editor.setStrikeThrough());
        binding.actionAlignLeft.setOnClickListener(v -> editor.setAlignLeft());
        binding.actionAlignCenter.setOnClickListener(v -> editor.setAlignCenter());
        binding.actionAlignRight.setOnClickListener(v -> editor.setAlignRight());
        binding.actionIndent.setOnClickListener(v -> editor.setIndent());
        binding.actionOutdent.setOnClickListener(v -> editor.setOutdent());
        // First-line indent: two ideographic spaces at the cursor.
        binding.firstIndent.setOnClickListener(v -> editor.insertHtml("&#12288;&#12288;"));
        binding.actionInsertBullets.setOnClickListener(v -> editor.setBullets());
        binding.actionInsertNumbers.setOnClickListener(v -> editor.setNumbers());
        binding.actionCheck.setOnClickListener(v -> editor.insertTodo());
        View[] sizes = {binding.actionSize1, binding.actionSize2, binding.actionSize3, binding.actionSize4,
                binding.actionSize5, binding.actionSize6};
        for (int i = 0; i < sizes.length; i++) {
            // Sizes run 1 to 6, in button order.
            final int size = i + 1;
            sizes[i].setOnClickListener(v -> editor.setFontSize(size));
        }
        View[] colors = {binding.actionColor1, binding.actionColor2, binding.actionColor3, binding.actionColor4,
                binding.actionColor5, binding.actionColor6};
        for (int i = 0; i < colors.length; i++) {
            final int color = TEXT_COLORS[i];
            colors[i].setOnClickListener(v -> editor.setTextColor(color));
        }
        View[] fonts = {binding.actionFont1, binding.actionFont2, binding.actionFont3, binding.actionFont4,
                binding.actionFont5};
        for (int i = 0; i < fonts.length; i++) {
            final String key = FONT_KEYS[i];
            fonts[i].setOnClickListener(v -> requestFont(key));
        }
        binding.ivFont.setOnClickListener(v -> toggle(binding.loFontSelect));
        binding.ivList.setOnClickListener(v -> toggle(binding.hvTextMore));
        // The list and colour buttons open the same panel.
        binding.ivColor.setOnClickListener(v -> toggle(binding.hvTextMore));
        binding.ivPic.setOnClickListener(v -> PictureSelectorHelper.openFromActivity(this));
        binding.ivTopic.setOnClickListener(v -> showTopics());
        binding.ivLinkMore.setOnClickListener(v -> toggle(binding.menuContainer));

        binding.menuItemPic.setOnClickListener(v -> {
            binding.menuContainer.setVisibility(View.GONE);
            PictureSelectorHelper.openFromActivity(this);
        });
        binding.menuItemGzh.setOnClickListener(v -> showLinkDialog("gzh", "导入公众号文章", "粘贴公众号文章链接"));
        binding.menuItemDouyin.setOnClickListener(v -> showLinkDialog("douyin", "导入抖音文案", "粘贴抖音分享链接"));
        binding.menuItemXiaohonshu.setOnClickListener(v -> showLinkDialog("xiaohongshu", "导入小红书笔记", "粘贴小红书分享链接"));
        binding.menuItemZuowen.setOnClickListener(v -> showLinkDialog("zuowen", "导入作文", "粘贴作文网页链接"));
        // Importing local audio or video files has no server call in this version.
        binding.menuItemAudioFile.setVisibility(View.GONE);
        binding.menuItemVideoFile.setVisibility(View.GONE);
    }

    private void toggle(View panel) {
        // Each tap flips the panel between shown and gone.
        panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private int countWords(String content) {
        // Null or empty content counts as 0.
        if (TextUtils.isEmpty(content)) {
            return 0;
        }
        // Counts the characters left after HtmlUtils.stripHtml once newlines and spaces are
        // removed: text "ab c" counts as 3, and each Chinese character counts as one.
        return HtmlUtils.stripHtml(content).replace("\n", "").replace(" ", "").length();
    }

    private void showWordCount() {
        // Visibility follows the setting on every call, so a change made elsewhere shows at the
        // next edit.
        binding.tvWordCount.setVisibility(CommonSettingManager.getInstance().isWordCountOpen() ? View.VISIBLE : View.GONE);
        binding.tvWordCount.setText(countWords(html) + "个字");
    }

    // The editor shows night text in white; the stored copy keeps the day colours.
    private static String toNightColors(String source) {
        // Both #555555 and #000000 become white, but toDayColors maps white back only to #555555,
        // so after a night-mode edit black text is stored as #555555.
        return TextUtils.isEmpty(source) ? source : source.replace("#555555", "#FFFFFF").replace("#000000", "#FFFFFF");
    }

    private static String toDayColors(String source) {
        // In day mode the text is returned unchanged and null becomes an empty string, so white
        // chosen in day mode is kept.
        if (TextUtils.isEmpty(source) || !CommonSettingManager.getInstance().isNightOpen()) {
            return source == null ? "" : source;
        }
        // Both upper- and lower-case spellings of white are mapped back.
        return source.replace("#FFFFFF", "#555555").replace("#ffffff", "#555555");
    }

    // ---------------------------------------------------------------- topics and pictures

    private void showTopics() {
        // A new list is built, so the adapter never holds the cache's own list.
        List<String> tags = new ArrayList<>(HistoryCache.getInstance().getTags());
        if (tags.isEmpty()) {
            // No topic yet: start one at the cursor.
            binding.edResult.insertHtml("#");
            return;
        }
        SelectTagAdapter adapter = new SelectTagAdapter(this, tags);
        adapter.setOnItemClickListener((holder, tag, position) -> {
            binding.cdvTopicList.setVisibility(View.GONE);
            // The tag is HTML-escaped and followed by a non-breaking space so typing can go on
            // after it.
            binding.edResult.insertHtml(TextUtils.htmlEncode(tag) + "&nbsp;");
        });
        // Layout manager and adapter are rebuilt on every open, so the list shows the current
        // tags.
        binding.rvTopicList.setLayoutManager(new LinearLayoutManager(this));
        binding.rvTopicList.setAdapter(adapter);
        toggle(binding.cdvTopicList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the picture request that ended with RESULT_OK are handled.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK) {
            return;
        }
        List<LocalMedia> list = PictureSelector.obtainSelectorList(data);
        if (list == null) {
            return;
        }
        for (LocalMedia media : list) {
            String path = media.getAvailablePath();
            // Entries without a usable path are skipped; the rest are inserted in selection order.
            if (path == null) {
                continue;
            }
            binding.edResult.insertImage(path, "image");
            // The note keeps the local path; the upload puts the file where other devices fetch it.
            ImageUploadManager.getInstance().upload(path, getApplicationContext());
        }
    }

    // ---------------------------------------------------------------- fonts, link import, payment

    private void requestFont(String fontKey) {
        // The panel closes before the choice is acted on, whether or not a pay check follows.
        binding.loFontSelect.setVisibility(View.GONE);
        if (FontManager.SMALL_KEY.equals(fontKey)) {
            applyFont(fontKey);
            return;
        }
        User user = HistoryStore.getInstance().getUser();
        // Without a signed-in user the tap does nothing.
        if (user == null) {
            return;
        }
        // Remembered so the pay reply and handlePendingPayAction know which font was asked for.
        pendingFontKey = fontKey;
        showLoading();
        new LogicManager(mUiHandler, PayCheck.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(PayFontCheckParam.class)
                .setParam("userId", user.userId)
                .setParam("font", fontKey)
                .setParam("payLocation", "detail_page_font_func")
                .execute();
    }

    private void applyFont(String fontKey) {
        // Cleared before the download so handlePendingPayAction does not request this font again.
        pendingFontKey = null;
        // The callback may arrive off the main thread, so its result is posted back, and a
        // finishing screen ignores it. The font becomes the saved default only once it is
        // available.
        FontManager.getInstance().ensureFontAvailable(fontKey, (key, ok) -> runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            if (ok) {
                FontManager.getInstance().saveFont(key);
                binding.edResult.setFont(key);
            } else {
                showToast("字体下载失败，请稍后再试");
            }
        }));
    }

    private void showLinkDialog(String platform, String title, String hint) {
        binding.menuContainer.setVisibility(View.GONE);
        // A one-slot array lets the listener reach the dialog it is built for.
        final LinkParseDialog[] dialog = new LinkParseDialog[1];
        dialog[0] = new LinkParseDialog(this, title, hint, input -> {
            dialog[0].dismiss();
            // The link is trimmed before the pay check.
            requestLinkImport(platform, input.trim());
        });
        dialog[0].show();
    }

    private void requestLinkImport(String platform, String link) {
        User user = HistoryStore.getInstance().getUser();
        if (user == null) {
            return;
        }
        // Both fields are kept so the pay reply or handlePendingPayAction can resume this import.
        pendingPlatform = platform;
        pendingLink = link;
        showLoading();
        new LogicManager(mUiHandler, PayCheck.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(PayWorkFlowCheckParam.class)
                .setParam("userId", user.userId)
                .setParam("platform", platform)
                .setParam("frequentUser", WorkFlowUsage.getInstance().isFrequentUser())
                .setParam("payLocation", "detail_page_work_flow_func")
                .execute();
    }

    private void parseLink(String platform, String link) {
        // Pending fields are cleared, because the parse now runs without another pay check.
        pendingLink = null;
        pendingPlatform = null;
        // The dialog's cancel action cancels the running request and then closes the dialog.
        parsingDialog = new ParsingDialog(this, "正在解析内容，请稍等...", () -> {
            if (parseRequest != null) {
                parseRequest.cancel(true);
            }
            parsingDialog.dismiss();
        });
        parsingDialog.show();
        parseRequest = new LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                .setParamClass(MoreLinkParseParam.class)
                .setParam("userId", HistoryStore.getInstance().getUser().userId)
                .setParam("platform", platform)
                .setParam("url", link)
                .execute();
        // Use is recorded when the request starts, whatever its result.
        WorkFlowUsage.getInstance().recordUse();
    }

    /**
     * Called by PayFragment after a successful purchase: asks the server again for the action that
     * needed it, which now passes.
     */
    public void handlePendingPayAction() {
        // Each call resumes one action, and a pending font goes before a pending link.
        if (pendingFontKey != null) {
            requestFont(pendingFontKey);
        } else if (pendingLink != null) {
            requestLinkImport(pendingPlatform, pendingLink);
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Any reply ends the loading started by a pay check.
        hideLoading();
        switch (msg.what) {
            case 10053: // PayFontCheckParam: a PayCheck means the font must be bought first
                // Any reply other than a PayCheck, null included, means no purchase is needed, and
                // the pending font is applied.
                if (msg.obj instanceof PayCheck) {
                    PayFragment.showPayDialog(getSupportFragmentManager(), (PayCheck) msg.obj);
                } else if (pendingFontKey != null) {
                    applyFont(pendingFontKey);
                }
                break;
            case 10073: // PayWorkFlowCheckParam
                if (msg.obj instanceof PayCheck) {
                    PayFragment.showPayDialog(getSupportFragmentManager(), (PayCheck) msg.obj);
                } else if (pendingLink != null) {
                    parseLink(pendingPlatform, pendingLink);
                }
                break;
            case 10072: // MoreLinkParseParam
                // The parsing dialog may already be closed by its cancel action.
                if (parsingDialog != null && parsingDialog.isShowing()) {
                    parsingDialog.dismiss();
                }
                Result result = (Result) msg.obj;
                if (result != null && result.success && result.content instanceof String
                        && !TextUtils.isEmpty((String) result.content)) {
                    String imported = (String) result.content;
                    // Plain text with no '<' is escaped and its newlines turned into breaks before
                    // appending; for example, "a & b" becomes "a &amp; b".
                    if (!imported.contains("<")) {
                        imported = HtmlUtils.newlineToBr(TextUtils.htmlEncode(imported));
                    }
                    // Imported content goes at the end of the body, and the editor is reloaded
                    // with the whole body in the current colours. The next save sees the change
                    // because html was set directly.
                    html = html + imported;
                    binding.edResult.setHtml(CommonSettingManager.getInstance().isNightOpen() ? toNightColors(html) : html);
                    showWordCount();
                } else {
                    showToast(result != null && !TextUtils.isEmpty(result.errorMsg) ? result.errorMsg : "解析失败，请检查链接后重试");
                }
                break;
        }
    }

    // ---------------------------------------------------------------- saving

    private boolean isBlank() {
        // Blank means no text once tags are stripped, no picture and no title; a body of only
        // empty tags counts as blank.
        return TextUtils.isEmpty(HtmlUtils.stripHtml(html).trim()) && !html.contains("<img")
                && TextUtils.isEmpty(binding.edResultTitle.getText().toString().trim());
    }

    /**
     * Writes the note when it changed. A new note gets its list entry first (its date is its id),
     * then body and title go through the saver. Returns false when there was nothing to save.
     */
    private boolean saveNote() {
        String title = binding.edResultTitle.getText().toString().trim();
        if (history == null) {
            // A blank new note is never written, so opening a new note and leaving creates no
            // entry.
            if (isBlank()) {
                return false;
            }
            history = createEntry(title);
            createdHere = true;
        } else if (TextUtils.equals(html, savedHtml) && TextUtils.equals(title, savedTitle)) {
            return false;
        }
        history.title = title;
        // updateTime is the current time in milliseconds, as text.
        history.updateTime = String.valueOf(System.currentTimeMillis());
        // The shared list in GlobalState is updated in place, so screens reading it see the new
        // title and time.
        List<History> globalList = GlobalState.historyList;
        if (globalList != null) {
            for (History item : globalList) {
                if (item != null && history.date.equals(item.date)) {
                    item.title = title;
                    item.updateTime = history.updateTime;
                    break;
                }
            }
        }
        PreviewHistorySaver.getInstance().saveWithFlag(HistoryConverter.copy(history), html, null, false);
        // Each saved version is kept as a temporary history the waste basket can restore.
        TempHistoryManager.getInstance().saveSnapshotAsync(currentUserId(), history.date, title, html,
                TempHistorySnapshot.SOURCE_EXIT, null);
        // The compare values move on only after the writes are queued, so the next save compares
        // against this version.
        savedHtml = html;
        savedTitle = title;
        saved = true;
        // The rewarder is told after every write, with the note id and the current body.
        petFoodRewarder.onNoteSaved(history.date, html);
        return true;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the rewarder keep its state across recreation; onCreate passes the bundle back to
        // it.
        petFoodRewarder.saveState(outState);
    }

    private History createEntry(String title) {
        HistoryStore store = HistoryStore.getInstance();
        // The store lock is held so the id check and the list write cannot interleave with another
        // writer using the same lock.
        synchronized (store.getLock()) {
            List<History> original = store.getHistoryList();
            // Works on a copy and replaces the stored list whole.
            List<History> list = original == null ? new ArrayList<>() : new ArrayList<>(original);
            // A backfill date from the calendar is used as given; otherwise the current time.
            long date = createTimeMillis > 0 ? createTimeMillis : System.currentTimeMillis();
            // The date is the note's id; a taken one moves on by a millisecond.
            while (containsDate(list, String.valueOf(date))) {
                // If 1000 and 1001 are both taken, the note gets 1002.
                date++;
            }
            History entry = new History();
            entry.date = String.valueOf(date);
            entry.updateTime = String.valueOf(System.currentTimeMillis());
            entry.title = title;
            entry.word = "";
            entry.deleted = 0;
            list.add(entry);
            // Sorted newest id first. Ids compare as strings, which matches numeric order while
            // they have the same number of digits.
            Collections.sort(list, (a, b) -> b.date.compareTo(a.date));
            try {
                // An empty body is stored with the entry so the note has content to load.
                store.saveContent(entry.date, "");
                store.saveHistoryList(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
            GlobalState.historyList = new ArrayList<>(list);
            return entry;
        }
    }

    private static boolean containsDate(List<History> list, String date) {
        for (History history : list) {
            if (history != null && date.equals(history.date)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A note this screen created and left without text, picture or recording is taken out again.
     */
    private void removeIfEmptyCreated() {
        // Only for a note created here that is still blank and has no audio records; an opened
        // existing note is never removed.
        if (!createdHere || !isBlank() || !NoteAudioEditor.listRecords(history.date).isEmpty()) {
            return;
        }
        HistoryStore store = HistoryStore.getInstance();
        synchronized (store.getLock()) {
            List<History> list = store.getHistoryList();
            if (list == null) {
                return;
            }
            List<History> kept = new ArrayList<>(list);
            // Every entry carrying this date is removed.
            for (History item : list) {
                if (item != null && history.date.equals(item.date)) {
                    kept.remove(item);
                }
            }
            try {
                store.saveHistoryList(kept);
                store.removeContent(history.date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            GlobalState.historyList = new ArrayList<>(kept);
        }
        // Nothing stays written, so saveAndFinish leaves without a result.
        saved = false;
    }

    private void saveAndFinish() {
        // The save comes first, so the empty check below sees the final state.
        saveNote();
        if (recording) {
            // The recording being saved belongs to this note, so the note stays even when empty.
            NoteAudioRecordingService.stop(this);
            saved = true;
        } else if (history != null) {
            removeIfEmptyCreated();
        }
        // Nothing was written, so the screen closes and the caller gets the default cancelled
        // result.
        if (!saved) {
            finish();
            return;
        }
        showLoading();
        // The entry is captured for the callback, which sends back its id, title and update time.
        final History result = history;
        // The result waits until the saver's pending work for this note ends, whatever its
        // outcome.
        PreviewHistorySaver.getInstance().waitForPending(result.date, success -> {
            hideLoading();
            Intent data = new Intent();
            data.putExtra("historyId", result.date);
            data.putExtra("title", result.title);
            data.putExtra("updateTime", result.updateTime);
            // The change is measured from the load count to the count of the body as it is now.
            data.putExtra("wordCountChange", countWords(html) - originalWordCount);
            setResult(RESULT_OK, data);
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        // Back never leaves without going through the save.
        saveAndFinish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved on every pause, so a killed process loses nothing.
        if (!isFinishing()) {
            saveNote();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(recordReceiver);
        if (voicePresenter != null) {
            voicePresenter.release();
        }
        super.onDestroy();
    }

    // ---------------------------------------------------------------- voice and audio

    private void initVoice(VoiceAttachmentHtml.VoiceAttachment voiceInfo) {
        voicePresenter = new VoiceAttachmentPresenter(this, binding.voiceAttachmentActions, binding.voicePlaybackBar);
        // An empty user id is passed when no one is signed in.
        voicePresenter.setAttachment(voiceInfo, currentUserId());
        // Long-press on the desktop voice attachment offers to delete it.
        voicePresenter.setAttachmentListener(attachment -> confirm("确定删除这段语音吗？", () -> {
            // The attachment is removed from the stored note by its object key. On success the
            // returned text goes to the cleaner, and the presenter is cleared.
            VoiceAttachmentManager.VoiceOperationResult removed =
                    VoiceAttachmentManager.removeVoiceAttachment(history.date, attachment.objectKey);
            if (removed.ok) {
                VoiceRecordCleaner.deleteRecordAudio(this, currentUserId(), history.date, removed.text);
                voicePresenter.setAttachment(null, currentUserId());
            } else {
                showToast("删除失败，请稍后再试");
            }
        }));
        binding.ivNoteRecord.setOnClickListener(v -> toggleRecording());
        binding.ivNoteRecord.setOnLongClickListener(v -> {
            showRecordList();
            return true;
        });
    }

    private String currentUserId() {
        User user = HistoryStore.getInstance().getUser();
        return user == null ? "" : user.userId;
    }

    private void toggleRecording() {
        // A tap while recording only asks the service to stop; the state changes when the ending
        // stage is broadcast.
        if (recording) {
            NoteAudioRecordingService.stop(this);
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // onRequestPermissionsResult calls this method again once access is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
            return;
        }
        // A recording belongs to a stored note, so a new one is created first.
        if (history == null) {
            history = createEntry(binding.edResultTitle.getText().toString().trim());
            createdHere = true;
        }
        // The text typed so far is saved before the service starts.
        saveNote();
        NoteAudioRecordingService.start(this, history.date, currentUserId());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RECORD_AUDIO) {
            // Only the first result is checked, since only one permission is requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                toggleRecording();
            } else {
                showToast("请开启麦克风权限后再录音");
            }
        }
    }

    private void onRecordState(String stage, long elapsedMs, String message) {
        // The recording stage marks the recording as active and refreshes the elapsed time on each
        // broadcast.
        if (NoteAudioRecordingService.STAGE_RECORDING.equals(stage)) {
            recording = true;
            binding.ivNoteRecord.setSelected(true);
            binding.noteAudioRecordBar.updateElapsed(elapsedMs);
            return;
        }
        if (NoteAudioRecordingService.STAGE_SAVING.equals(stage)) {
            // Saving leaves recording as it is and only shows the service's message.
            binding.noteAudioRecordBar.showStatusText(message);
            return;
        }
        // Any other stage ends the recording.
        recording = false;
        binding.ivNoteRecord.setSelected(false);
        String text;
        if (NoteAudioRecordingService.STAGE_SAVED.equals(stage)) {
            text = "录音已保存，长按录音按钮查看";
            // A saved or pending recording means the note changed, so leaving returns a result
            // even without text edits.
            saved = true;
        } else if (NoteAudioRecordingService.STAGE_PENDING.equals(stage)) {
            text = "录音已保存，联网后自动上传";
            saved = true;
        } else if (NoteAudioRecordingService.STAGE_TOO_SHORT.equals(stage)) {
            // A too-short recording does not set saved.
            text = "录音时间太短";
        } else {
            text = TextUtils.isEmpty(message) ? "录音失败" : message;
        }
        binding.noteAudioRecordBar.showStatusText(text);
        // The bar hides two seconds after the message appears.
        binding.noteAudioRecordBar.postDelayed(() -> binding.noteAudioRecordBar.hide(), 2000);
    }

    private void showRecordList() {
        // A note that does not exist yet has no records to list.
        if (history == null) {
            return;
        }
        List<NoteAudioSpans.AudioRecord2> records = NoteAudioEditor.listRecords(history.date);
        if (records.isEmpty()) {
            showToast("这条笔记还没有录音");
            return;
        }
        AudioListDialog.showDeleteDialog(this, records, false, new AudioListDialog.AudioListListener() {
            @Override
            public void onRecordPlay(NoteAudioSpans.AudioRecord2 record) {
            }

            @Override
            public void onPendingRecordPlay(NoteAudioSpans.AudioRecord2 record) {
                // A pending record is handed back to the service by its id.
                NoteAudioRecordingService.retry(DetailResultActivity.this, record.recordId);
            }

            @Override
            public void onRecordDelete(NoteAudioSpans.AudioRecord2 record) {
                confirm("确定删除这段录音吗？", () -> deleteRecord(record));
            }

            @Override
            public void onDesktopPlay() {
            }

            @Override
            public void onDesktopDelete() {
            }
        });
    }

    private void deleteRecord(NoteAudioSpans.AudioRecord2 record) {
        // The tombstone stops an upload still running from putting the record back.
        RecordStore.markDeleted(record.recordId);
        NoteAudioEditor.EditResult removed = NoteAudioEditor.deleteRecord(history.date, record.recordId);
        if (!removed.success) {
            showToast("删除失败，请稍后再试");
            return;
        }
        // Local files are removed only after the note edit succeeded, and the uploaded object is
        // deleted when the edit returned a key.
        AudioFileCache.deleteFiles(this, record.recordId);
        if (!TextUtils.isEmpty(removed.objectKey)) {
            new OssFileManager(null).deleteObjectWithCallback(this, removed.objectKey, null);
        }
        // Deleting a record counts as a change, so leaving returns a result.
        saved = true;
        showToast("录音已删除");
    }

    private void confirm(String message, Runnable onConfirm) {
        // A one-slot array lets the listener dismiss the dialog it belongs to.
        final ConfirmDialog2[] dialog = new ConfirmDialog2[1];
        dialog[0] = new ConfirmDialog2(this, "提示", message, "取消", "确定", new ConfirmDialog2.OnConfirmButtonListener() {
            @Override
            public void onLeftClick() {
                dialog[0].dismiss();
            }

            @Override
            public void onRightClick() {
                // The dialog closes before the confirmed action runs.
                dialog[0].dismiss();
                onConfirm.run();
            }
        });
        dialog[0].show();
    }
}

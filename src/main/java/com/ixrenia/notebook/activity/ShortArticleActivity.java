/*
 * Shows one short article passed in through the "shortArticle" intent extra and lets the user
 * like, collect, share or listen to it. Network work goes through LogicManager, and every result
 * returns to handleUiMessage on the UI handler, which also receives the snapshot path posted by
 * the share thread. Like and collect states come from id lists kept as JSON in MMKV, and the
 * server flags on the article are overwritten from them. Audio runs in AudioPlayService, which
 * this screen starts and binds. Reading-continuation events share one session id so the reporter
 * can group them.
 */
package com.ixrenia.notebook.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.logic.ApproveShortArticleParam;
import com.ixrenia.notebook.logic.CollectShortArticleParam;
import com.ixrenia.notebook.logic.CreateShortLinkParam;
import com.ixrenia.notebook.logic.GetShortArticleContentParam;
import com.ixrenia.notebook.model.Article;
import com.ixrenia.notebook.model.AuthorizeJumpReader;
import com.ixrenia.notebook.model.ShortLink;
import com.ixrenia.notebook.service.AudioPlayService;
import com.ixrenia.notebook.util.ShareUtil;
import com.ixrenia.notebook.util.ToastHelper;
import com.ixrenia.notebook.util.ViewSnapshotter;
import com.ixrenia.notebook.util.ColorNormalizer;
import com.ixrenia.notebook.util.ReaderJumper;
import com.ixrenia.notebook.util.AppInfoUtils;
import com.ixrenia.notebook.util.CommonSettingManager;
import com.ixrenia.notebook.util.ContinueReadReporter;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.simiverse.util.CountFormatter;
import com.ixrenia.notebook.util.PrivilegedUserChecker;
import com.ixrenia.notebook.view.ConfirmDialog2;
import com.ixrenia.pluto.Pluto;
import com.ixrenia.pluto.logic.LogicManager;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

/**
 * Implements OnRefreshListener so that pulling down on the swipe layout fetches the article
 * content again.
 */
public class ShortArticleActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Both keys live in the default MMKV store, so the liked and collected id lists carry over to
     * every later instance of this screen.
     */
    public static final String APPROVE_LIST_KEY = "KEY_APPROVE_SHORT_ARTICLE_LIST";
    public static final String COLLECTION_LIST_KEY = "KEY_COLLECTION_SHORT_ARTICLE_LIST";
    @BindView(R.id.btn_read_aloud)
    View audioBtn;
    @BindView(R.id.lo_jump_reader)
    View loJumpReader;
    @BindView(R.id.tv_reader_jump)
    TextView tvReaderJump;
    @BindView(R.id.ed_short_article)
    RichEditor edShortArticle;
    @BindView(R.id.iv_like)
    ImageView ivLike;
    @BindView(R.id.tv_like)
    TextView tvApprove;
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    @BindView(R.id.tv_title)
    TextView tvPageTitle;
    @BindView(R.id.tv_collect)
    TextView tvCollect;
    @BindView(R.id.lo_sr)
    SwipeRefreshLayout loSr;
    private Article article;
    @BindView(R.id.lo_main_content)
    CardView loMain;
    @BindView(R.id.lo_snapshot_bottom)
    RelativeLayout loSnapshotBottom;
    @BindView(R.id.iv_share)
    ImageView ivTop;
    @BindView(R.id.iv_like_anim)
    ImageView ivLikeAnim;
    @BindView(R.id.v_cover_night)
    View vCoverNight;
    /**
     * Starts empty and is replaced by the stored list in restoreLocalState; refreshActionButtons
     * derives the like state from it alone.
     */
    private List<String> approvedIds = new ArrayList<>();
    private List<String> collectedIds = new ArrayList<>();
    private BottomSheetDialog shareSheet;
    private ConfirmDialog2 confirmDialog;
    /**
     * Set by the snapshot message; an empty string means the capture failed. Later share and save
     * actions read this file.
     */
    private String imagePath;
    private MediaPlayer mediaPlayer;
    private AudioPlayService audioService;
    /**
     * Becomes true only in onServiceConnected, so play taps made before the service connects do
     * nothing.
     */
    private boolean serviceBound = false;
    private String htmlContent;
    private boolean nightMode;
    /**
     * Filled from the short-link response and used only in the share text of articles that have
     * audio.
     */
    private String shareLink;
    /**
     * One id per screen instance; every ContinueReadReporter event sent from here carries it,
     * which ties clicks, exposures and views together.
     */
    private final String sessionId = ContinueReadReporter.generateEventId();
    /**
     * These flags make each exposure or view event fire at most once per instance, even though
     * refreshes re-run the code that sends them.
     */
    private boolean exposedArticleView;
    private boolean exposedAudio;
    private boolean exposedReaderJump;

    /**
     * Keeps the bound service, mirrors its playback callbacks onto the play icon, and hands it the
     * article only when the article has an audio URL.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AudioPlayService.AudioBinder binder = (AudioPlayService.AudioBinder) service;
            audioService = binder.getService();
            serviceBound = true;

            audioService.setPlaybackListener(new AudioPlayService.PlaybackListener() {
                @Override
                public void onPlaybackStateChanged(boolean isPlaying) {
                    updatePlayIcon(isPlaying);
                }

                @Override
                public void onPlaybackCompleted() {
                    updatePlayIcon(false);
                    showToast("播放完成");
                }

                @Override
                public void onPlaybackError(String errorMessage) {
                    updatePlayIcon(false);
                    showToast(errorMessage);
                }
            });

            if (article != null && !TextUtils.isEmpty(article.audioUrl)) {
                audioService.setArticle(article);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    /**
     * Dismisses the sheet before acting. Audio articles share a podcast-style text that ends with
     * shareLink; other articles share only the bracketed title. The Moments and Weibo targets send
     * the snapshot file from imagePath. Saving shows a one-time consent dialog on Huawei devices
     * and goes straight to the storage permission check on other devices.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareSheet.dismiss();
            String shareMsg = "";
            if (TextUtils.isEmpty(article.audioUrl)) {
                shareMsg = "【" + article.title + "】\n";
            } else {
                shareMsg = "【简记事app·播客】《" + article.title + "》\n" + shareLink;
            }
            switch (v.getId()) {
                case R.id.lo_share_wechat:
                    ShareUtil.shareTextToWechat(ShortArticleActivity.this, shareMsg);
                    break;
                case R.id.lo_share_wechat_pyq:
                    ShareUtil.shareImageToWechatMoments(ShortArticleActivity.this, shareMsg, new File(imagePath));
                    break;
                case R.id.lo_share_qq:
                    ShareUtil.shareTextToQQ(ShortArticleActivity.this, shareMsg);
                    break;
                case R.id.lo_share_sina:
                    ShareUtil.shareImageToWeibo(ShortArticleActivity.this, new File(imagePath));
                    break;
                case R.id.lo_save_callery:
                    if (AppInfoUtils.isHuawei(ShortArticleActivity.this)) {
                        checkGalleryPermissionAndSave();
                    } else {
                        checkStoragePermission();
                    }
                    break;
            }
        }
    };

    /**
     * Only the editor font and the title colour change with the night setting; the background and
     * reader-button colours come from resources. The mode in use is stored in nightMode so
     * onResume can detect a later change.
     */
    private void applyNightTheme() {
        boolean isNight = CommonSettingManager.getInstance().isNightOpen();
        int articleBgColor = getResources().getColor(R.color.white);
        edShortArticle.setBackgroundColor(articleBgColor);
        edShortArticle.setEditorWebBackgroundColor(articleBgColor);
        edShortArticle.setEditorFontColor(isNight ? Color.rgb(220, 220, 220) : Color.rgb(0x55, 0x55, 0x55));
        tvPageTitle.setTextColor(isNight ? Color.rgb(220, 220, 220) : getResources().getColor(R.color._2c2c2c));
        if (loJumpReader != null) {
            loJumpReader.setBackgroundColor(getResources().getColor(R.color.article_reader_button_bg));
        }
        if (tvReaderJump != null) {
            tvReaderJump.setTextColor(getResources().getColor(R.color.article_reader_button_text));
        }
        vCoverNight.setVisibility(View.GONE);
        nightMode = isNight;
    }

    /**
     * Sends the request with the opposite of the current state (approve=1 when not yet liked) and
     * updates the screen at once, without waiting for the reply.
     */
    private void toggleApprove() {
        if (article == null || TextUtils.isEmpty(article.articleId)) {
            ToastHelper.showShortToast(this, "文章不存在,请稍后再试！");
            return;
        }
        new LogicManager(mUiHandler, Article.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(ApproveShortArticleParam.class)
                .setParam("user_id", HistoryStore.getInstance().getUser().userId)
                .setParam("approve", article.hasApproved ? 0 : 1)
                .setParam("article_id", article.articleId)
                .setParam("type", 1)
                .execute();

        // The count never goes below zero. For example, a count of 3 becomes 4 when liking; a
        // count of 0 becomes 1 when liking and stays 0 when unliking.
        article.hasApproved = !article.hasApproved;
        if (article.approveCount > 0) {
            article.approveCount = article.hasApproved ? article.approveCount + 1 : article.approveCount - 1;
        } else {
            article.approveCount = article.hasApproved ? article.approveCount + 1 : 0;
        }

        // The list must be updated and saved before refreshActionButtons, because that method
        // re-reads hasApproved from the list and would undo the toggle otherwise. The like
        // animation plays only when turning a like on.
        if (article.hasApproved) {
            if (approvedIds == null || approvedIds.isEmpty()) {
                approvedIds = new ArrayList<>();
                approvedIds.add(article.articleId);
            } else {
                approvedIds.add(article.articleId);
            }
            MMKV.defaultMMKV().encode(APPROVE_LIST_KEY, new Gson().toJson(approvedIds));
            ivLikeAnim.setVisibility(View.VISIBLE);
            Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.like);
            mAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ivLikeAnim.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            ivLikeAnim.startAnimation(mAnimation);
        } else {
            if (approvedIds != null && !approvedIds.isEmpty()) {
                // remove(Object) drops only the first matching id.
                approvedIds.remove(article.articleId);
                MMKV.defaultMMKV().encode(APPROVE_LIST_KEY, new Gson().toJson(approvedIds));
            }
        }
        refreshActionButtons();
    }

    /**
     * The reply is handled by the short-link case in handleUiMessage, which opens the share sheet.
     */
    private void createShortLink(String originalUrl) {
        new LogicManager(mUiHandler, ShortLink.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                .setParamClass(CreateShortLinkParam.class)
                .setParam("original_url", originalUrl)
                .execute();
    }

    /**
     * Missing or empty stored strings leave the lists as they are. This must run before
     * refreshActionButtons, which reads these lists.
     */
    private void restoreLocalState() {
        String localApproveInfo = MMKV.defaultMMKV().decodeString(APPROVE_LIST_KEY);
        String localCollectInfo = MMKV.defaultMMKV().decodeString(COLLECTION_LIST_KEY);
        if (!TextUtils.isEmpty(localApproveInfo)) {
            approvedIds = new Gson().fromJson(localApproveInfo, new TypeToken<List<String>>() {
            }.getType());
        }
        if (!TextUtils.isEmpty(localCollectInfo)) {
            collectedIds = new Gson().fromJson(localCollectInfo, new TypeToken<List<String>>() {
            }.getType());
        }
        // Hides the night cover before the theme is applied; applyNightTheme hides it again and
        // records the mode.
        vCoverNight.setVisibility(View.GONE);
        applyNightTheme();
    }

    /**
     * Makes the rich editor read-only so it only displays content.
     */
    private void setupListeners() {
        edShortArticle.setInputEnabled(false);
        loSr.setOnRefreshListener(this);
        updateReaderJumpVisibility();
        // The click and its launch result are reported with the same eventId, so the reporter can
        // match each jump attempt to whether a reader app was found.
        loJumpReader.setOnClickListener(v -> {
            if (article != null) {
                String eventId = ContinueReadReporter.generateEventId();
                String articleId = article.articleId;
                String bookId = article.readerBookId;
                ContinueReadReporter.trackEvent(ShortArticleActivity.this, "click", sessionId, eventId, articleId, bookId, "");
                AuthorizeJumpReader reader = new AuthorizeJumpReader();
                reader.from = "notebook";
                reader.turnType = "short_article";
                reader.userId = HistoryStore.getInstance().getUser().userId;
                reader.bookId = bookId;
                ReaderJumper.jumpToReader(ShortArticleActivity.this, reader, new ReaderJumper.JumpCallback() {
                    @Override
                    public void onJumped() {
                        ContinueReadReporter.trackEvent(ShortArticleActivity.this, "launch_result", sessionId, eventId, articleId, bookId, "started");
                    }

                    @Override
                    public void onNotFound() {
                        ContinueReadReporter.trackEvent(ShortArticleActivity.this, "launch_result", sessionId, eventId, articleId, bookId, "reader_not_found");
                    }
                });
            }
        });
    }

    /**
     * Linear scan of the stored ids. article and article.articleId must be non-null because equals
     * is called on the article's id.
     */
    private boolean isApprovedLocally() {
        if (approvedIds != null && !approvedIds.isEmpty()) {
            for (String id : approvedIds) {
                if (article.articleId.equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isCollectedLocally() {
        if (collectedIds != null && !collectedIds.isEmpty()) {
            for (String id : collectedIds) {
                if (article.articleId.equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The event name reflects the state before the tap: a tap while playing logs
     * "audio_pause_click" and then pauses.
     */
    private void toggleAudioPlayback() {
        if (article == null) {
            ToastHelper.showShortToast(this, "文章不存在,请稍后再试！");
            return;
        }
        String audioUrl = article.audioUrl;
        if (audioUrl == null || audioUrl.isEmpty()) {
            showToast("暂无音频");
            return;
        }
        // If the service has not connected yet, the tap is ignored without a message.
        if (serviceBound) {
            boolean isPlaying = audioService.isPlaying();
            String eventId = ContinueReadReporter.generateEventId();
            ContinueReadReporter.trackEvent(this, isPlaying ? "audio_pause_click" : "audio_play_click", sessionId, eventId, article.articleId, "", "");
            if (isPlaying) {
                audioService.pause();
            } else {
                audioService.play();
            }
        }
    }

    /**
     * The local id lists are the source of truth here: hasApproved and hasCollected are
     * overwritten from them, whatever the server sent. The audio exposure event is sent once, but
     * the pulse animation starts again on every call that finds audio.
     */
    private void refreshActionButtons() {
        if (article == null) {
            return;
        }
        tvApprove.setText(CountFormatter.formatCount(article.approveCount));
        tvCollect.setText(CountFormatter.formatFavoriteCount(article.collectionCount));
        if (isApprovedLocally()) {
            article.hasApproved = true;
            ivLike.setImageResource(R.drawable.like_selected);
        } else {
            article.hasApproved = false;
            ivLike.setImageResource(R.drawable.like_nor);
        }
        if (isCollectedLocally()) {
            article.hasCollected = true;
            ivCollect.setImageResource(R.drawable.collect_selected);
        } else {
            article.hasCollected = false;
            ivCollect.setImageResource(R.drawable.collect_nor);
        }
        boolean hasAudio = !TextUtils.isEmpty(article.audioUrl);
        audioBtn.setVisibility(hasAudio ? View.VISIBLE : View.GONE);
        if (hasAudio) {
            if (!exposedAudio) {
                exposedAudio = true;
                ContinueReadReporter.trackEvent(this, "audio_exposure", sessionId, "", article.articleId, "", "");
            }
            animateAudioButton();
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            updatePlayIcon(false);
        }
    }

    /**
     * Reads the night setting fresh and rewrites the HTML colours for it before loading, so the
     * text colours inside the content match the editor's font colour set by applyNightTheme.
     */
    private void renderArticleContent() {
        boolean isNight = CommonSettingManager.getInstance().isNightOpen();
        String themeHtml = ColorNormalizer.normalizeHtml(htmlContent, isNight);
        edShortArticle.setHtml(themeHtml);
        applyNightTheme();
    }

    /**
     * The cache key includes the article id, so cached content is kept per article. The role sent
     * depends on PrivilegedUserChecker. The spinner started here is stopped in handleUiMessage.
     */
    private void fetchArticleContent() {
        if (article == null) {
            ToastHelper.showShortToast(this, "文章不存在,请稍后再试！");
            return;
        }
        loSr.setRefreshing(true);
        new LogicManager(mUiHandler, Article.class, LogicManager.LogicManagerType.GET__MODEL__CACHE_ADVANCE_AND_NETWORK_RETURN)
                .setParamClass(GetShortArticleContentParam.class)
                .setCacheKey("queryContentEssay" + article.articleId)
                .setParam("user_id", HistoryStore.getInstance().getUser().userId)
                .setParam("role", PrivilegedUserChecker.isPrivilegedUser() ? "admin" : "others")
                .setParam("articleId", article.articleId)
                .execute();
    }

    /**
     * The refresh spinner is stopped for every message, including snapshot and short-link results.
     */
    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        loSr.setRefreshing(false);
        switch (msg.what) {
            // article content loaded
            case 10030:
                // A null result leaves the current content unchanged.
                if (msg.obj == null) {
                    break;
                }
                try {
                    Article tempArticle = (Article) msg.obj;
                    htmlContent = tempArticle.content;
                    renderArticleContent();
                    if (!exposedArticleView) {
                        exposedArticleView = true;
                        // Uses the reader book id from the response, because the article passed in
                        // through the intent may not carry one yet.
                        ContinueReadReporter.trackEvent(this, "article_view", sessionId, "", article.articleId, tempArticle.readerBookId, "");
                    }
                    // Only a non-empty book id overwrites the one from the intent, so an empty
                    // response cannot hide a reader link that was already shown.
                    if (!TextUtils.isEmpty(tempArticle.readerBookId)) {
                        article.readerBookId = tempArticle.readerBookId;
                        updateReaderJumpVisibility();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("网络请求失败，请稍后再试！");
                }
                break;
            // snapshot image saved (path or empty string)
            case 999999:
                // The snapshot thread posts an empty string on failure, so this case runs on both
                // success and failure.
                imagePath = (String) msg.obj;
                if (!TextUtils.isEmpty(imagePath)) {
                    Uri uri = Uri.fromFile(new File((String) msg.obj));
                    // Asks the media scanner to index the new file so gallery apps can find the
                    // image.
                    getApplicationContext().sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    try {
                        // Articles without audio go straight to the sheet. Audio articles first
                        // request a short link; the loading dialog stays up until the short-link
                        // case hides it.
                        if (TextUtils.isEmpty(article.audioUrl)){
                            hideLoading();
                            showShareSheet();
                        } else {
                            createShortLink("https://voice.podcast-share.example/audioplay/audioplay.html?url=" + article.audioUrl +"&name=" + article.title);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        hideLoading();
                       ToastHelper.showShortToast(this, "图片生成失败");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The bottom strip was shown only for the capture, so it is hidden again on both
                // outcomes.
                loSnapshotBottom.setVisibility(View.GONE);
                break;
            // short link created
            case 10105:
                // The loading dialog is hidden first so it closes on every outcome of the
                // short-link request.
                hideLoading();
                if (msg.obj != null) {
                    try {
                        ShortLink shortLink = (ShortLink) msg.obj;
                        if (!TextUtils.isEmpty(shortLink.getOriginalUrl())) {
                            shareLink = shortLink.getOriginalUrl();
                            showShareSheet();
                        } else {
                            ToastHelper.showShortToast(this, "生成失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastHelper.showShortToast(this, "生成失败");
                    }
                } else {
                    ToastHelper.showShortToast(this, "生成失败");
                }
                break;
        }
    }

    /**
     * The consent flag is saved only when the user taps the authorize button, so declining brings
     * the dialog back on the next save. The dialog is created once and reused.
     */
    private void checkGalleryPermissionAndSave() {
        boolean hasEnterApp = MMKV.defaultMMKV().decodeBool("download_image_in_gallery", false);
        if (!hasEnterApp) {
            if (confirmDialog == null) {
                confirmDialog = new ConfirmDialog2(this, "重要", "保存图片需要相册存储权限，请授权相关权限。",
                        "拒绝", "去授权", new ConfirmDialog2.OnConfirmButtonListener() {

                    @Override
                    public void onLeftClick() {
                        if (!isFinishing() && confirmDialog.isShowing() && !isDestroyed()) {
                            confirmDialog.dismiss();
                        }
                    }

                    @Override
                    public void onRightClick() {
                        if (!isFinishing() && confirmDialog.isShowing() && !isDestroyed()) {
                            confirmDialog.dismiss();
                        }
                        MMKV.defaultMMKV().encode("download_image_in_gallery", true);
                        checkStoragePermission();
                    }
                });
            }
            if (!isFinishing() && !isDestroyed() && !confirmDialog.isShowing()) {
                confirmDialog.show();
            }
            // Makes the dialog non-cancelable so the user has to pick one of its two buttons.
            confirmDialog.setCancelable(false);
        } else {
            checkStoragePermission();
        }
    }

    /**
     * On success, saves the last snapshot from imagePath to the gallery.
     */
    @Override
    protected void onStoragePermissionResult(boolean checkResult) {
        super.onStoragePermissionResult(checkResult);
        if (checkResult) {
            ShareUtil.saveImageToGallery(this, imagePath);
        } else {
            showToast("请开启相册权限");
        }
    }

    /**
     * The dialog object is reused, but its content view is inflated again on each call, and every
     * button uses the shared shareClickListener.
     */
    private void showShareSheet() {
        if (shareSheet != null && shareSheet.isShowing()) {
            shareSheet.dismiss();
        }
        if (shareSheet == null) {
            shareSheet = new BottomSheetDialog(this);
        }
        shareSheet.setCancelable(false);
        shareSheet.setCanceledOnTouchOutside(true);

        View rootView = LayoutInflater.from(this).inflate(R.layout.share_team_sheet_dialog, null);
        LinearLayout shareWechatBtn = (LinearLayout) rootView.findViewById(R.id.lo_share_wechat);
        LinearLayout sharePyqBtn = (LinearLayout) rootView.findViewById(R.id.lo_share_wechat_pyq);
        LinearLayout shareQQBtn = (LinearLayout) rootView.findViewById(R.id.lo_share_qq);
        LinearLayout sharesinaBtn = (LinearLayout) rootView.findViewById(R.id.lo_share_sina);
        LinearLayout saveToCalleryBtn = (LinearLayout) rootView.findViewById(R.id.lo_save_callery);

        shareWechatBtn.setOnClickListener(shareClickListener);
        sharePyqBtn.setOnClickListener(shareClickListener);
        shareQQBtn.setOnClickListener(shareClickListener);
        sharesinaBtn.setOnClickListener(shareClickListener);
        saveToCalleryBtn.setOnClickListener(shareClickListener);

        shareSheet.setContentView(rootView);
        shareSheet.show();
    }

    /**
     * Each call builds a new pulse: both axes scale 1.0 to 1.2 to 1.0 over 500 ms. The end
     * listener restarts the set until its counter reaches 10, so there are 11 pulses in all, about
     * 5.5 seconds.
     */
    private void animateAudioButton() {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(audioBtn, "scaleX", 1.0f, 1.2f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(audioBtn, "scaleY", 1.0f, 1.2f, 1.0f);

        scaleX.setDuration(500);
        scaleY.setDuration(500);

        OvershootInterpolator interpolator = new OvershootInterpolator(1.2f);
        scaleX.setInterpolator(interpolator);
        scaleY.setInterpolator(interpolator);

        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.playTogether(scaleX, scaleY);

        scaleSet.addListener(new AnimatorListenerAdapter() {
            private int repeatCount = 0;
            private final int maxRepeats = 10;

            @Override
            public void onAnimationEnd(Animator animation) {
                if (repeatCount < maxRepeats) {
                    repeatCount++;
                    scaleSet.start();
                }
            }
        });
        scaleSet.start();
    }

    /**
     * The icon is looked up inside the audio button layout; if that layout has no icon view,
     * nothing changes.
     */
    private void updatePlayIcon(boolean isPlaying) {
        ImageView ivAudioIcon = audioBtn.findViewById(R.id.iv_audio_icon);
        if (ivAudioIcon != null) {
            ivAudioIcon.setImageResource(isPlaying ? R.drawable.playing : R.drawable.headphone);
        }
    }

    @OnClick({R.id.iv_back, R.id.lo_approve, R.id.lo_collect, R.id.iv_share, R.id.btn_read_aloud})
    public void onClick(View view) {
        switch (view.getId()) {
            // The loading dialog and bottom strip are shown on the UI thread before capture. The
            // bitmap is written on a worker thread, and its path, or an empty string if an
            // exception is thrown, is posted as the snapshot message, so the UI gets a reply on
            // failure too.
            case R.id.iv_share:
                try {
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loSnapshotBottom.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String imgPath = new ViewSnapshotter(loMain).saveBitmapTo(getExternalFilesDir(Pluto.APP_CACHE_FILE) + "/shareImage");
                            mUiHandler.obtainMessage(999999, imgPath).sendToTarget();
                        } catch (Exception e) {
                            e.printStackTrace();
                            mUiHandler.obtainMessage(999999, "").sendToTarget();
                        }
                    }
                }).start();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.lo_approve:
                StatService.onEvent(this, "click_short_approve", "1");
                toggleApprove();
                break;
            case R.id.lo_collect:
                StatService.onEvent(this, "click_short_collect", "1");
                toggleCollect();
                break;
            case R.id.btn_read_aloud:
                toggleAudioPlayback();
                break;
        }
    }

    /**
     * The service is started before it is bound, so it keeps running after unbinding in onDestroy.
     * restoreLocalState must come before refreshActionButtons, which first runs with the intent
     * data before any content arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_article);
        ButterKnife.bind(this);

        article = getIntent().getParcelableExtra("shortArticle");
        // Without an article there is nothing to show, so the screen closes before binding the
        // service or loading content.
        if (article == null) {
            ToastHelper.showShortToast(this, "文章不存在,请稍后再试！");
            finish();
            return;
        }
        Intent serviceIntent = new Intent(this, AudioPlayService.class);
        startService(serviceIntent);
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        restoreLocalState();
        setupListeners();
        fetchArticleContent();

        refreshActionButtons();
    }

    /**
     * Unbinds only if a connection was made. The started service is not stopped here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseMediaPlayer();
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    @Override
    public void onRefresh() {
        fetchArticleContent();
    }

    /**
     * Works the same way as toggleApprove: the request carries the opposite of the current state,
     * the count is updated at once and kept from going below zero, and the stored list is changed
     * before refreshActionButtons re-reads it. No animation plays.
     */
    public void toggleCollect() {
        if (article == null || TextUtils.isEmpty(article.articleId)) {
            ToastHelper.showShortToast(this, "文章不存在,请稍后再试！");
            return;
        }
        new LogicManager(mUiHandler, Article.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(CollectShortArticleParam.class)
                .setParam("user_id", HistoryStore.getInstance().getUser().userId)
                .setParam("collect", article.hasCollected ? 0 : 1)
                .setParam("article_id", article.articleId)
                .setParam("type", 1)
                .execute();

        article.hasCollected = !article.hasCollected;
        if (article.collectionCount > 0) {
            article.collectionCount = article.hasCollected ? article.collectionCount + 1 : article.collectionCount - 1;
        } else {
            article.collectionCount = article.hasCollected ? article.collectionCount + 1 : 0;
        }

        if (article.hasCollected) {
            if (collectedIds == null || collectedIds.isEmpty()) {
                collectedIds = new ArrayList<>();
                collectedIds.add(article.articleId);
            } else {
                collectedIds.add(article.articleId);
            }
            MMKV.defaultMMKV().encode(COLLECTION_LIST_KEY, new Gson().toJson(collectedIds));
        } else {
            if (collectedIds != null && !collectedIds.isEmpty()) {
                collectedIds.remove(article.articleId);
                MMKV.defaultMMKV().encode(COLLECTION_LIST_KEY, new Gson().toJson(collectedIds));
            }
        }
        refreshActionButtons();
    }

    /**
     * Shows the reader-jump row only when GlobalState.innerController exists with isPublishing
     * equal to 0 and the article has a reader book id. Otherwise the row is hidden. It is called
     * at setup and again when content brings a book id, and the exposure event is sent on the
     * first time the row is shown.
     */
    public void updateReaderJumpVisibility() {
        if (GlobalState.innerController != null
                && GlobalState.innerController.isPublishing == 0
                && article != null
                && !TextUtils.isEmpty(article.readerBookId)) {
            loJumpReader.setVisibility(View.VISIBLE);
            if (!exposedReaderJump) {
                exposedReaderJump = true;
                ContinueReadReporter.trackEvent(this, "exposure", sessionId, "", article.articleId, article.readerBookId, "");
            }
        } else {
            loJumpReader.setVisibility(View.GONE);
        }
    }

    /**
     * Retries reading events that are still pending. The HTML is rendered again only if content
     * has loaded and the night setting changed since it was last applied, because the content
     * colours are written into the HTML. Otherwise only the view colours are applied again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ContinueReadReporter.retryPending(this);
        boolean isNight = CommonSettingManager.getInstance().isNightOpen();
        if (htmlContent != null && nightMode != isNight) {
            renderArticleContent();
        } else {
            applyNightTheme();
        }
    }
}

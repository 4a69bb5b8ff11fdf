/*
 * Settings screen for the note app: it binds its rows with ButterKnife, draws every switch from
 * the persisted CommonSettingManager flags in refreshSettingViews, and on each tap flips one flag
 * together with its right-hand drawable in onViewClicked. Network calls go through LogicManager
 * with mUiHandler, and each reply returns to handleUiMessage keyed by msg.what, which opens the
 * pay dialog, updates the weekly review switch, finishes account cancellation or shows the version
 * prompt. Export runs as a chain: load notes off the main thread, ask the server whether payment
 * is needed, request storage permission, zip on a worker thread, then offer to show or share the
 * file. Logout and cancellation both end in clearLocalAccountData and then returnToLogin.
 */
package com.ixrenia.notebook.activity;

import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.common.NoteBookApplication;
import com.ixrenia.notebook.fragment.PayFragment;
import com.ixrenia.notebook.logic.AccountCancelParam;
import com.ixrenia.notebook.logic.BackFillNoteParam;
import com.ixrenia.notebook.logic.GetUserPropertyParam;
import com.ixrenia.notebook.logic.GetVersionControllerParam;
import com.ixrenia.notebook.logic.PayCategoryAddNoteParam;
import com.ixrenia.notebook.logic.PayCheckParam;
import com.ixrenia.notebook.logic.PayTurnEditPageDefaultParam;
import com.ixrenia.notebook.logic.UpdateWeeklyReviewSettingParam;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.PayCheck;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.model.UserProperty;
import com.ixrenia.notebook.model.VersionController;
import com.ixrenia.notebook.service.BackgroundMusicManager;
import com.ixrenia.notebook.service.VoiceTranscriptionService;
import com.ixrenia.notebook.util.ApkDownloader;
import com.ixrenia.notebook.util.AppInfoUtils;
import com.ixrenia.notebook.util.CacheCleaner;
import com.ixrenia.notebook.util.CommonSettingManager;
import com.ixrenia.notebook.util.DateUtils2;
import com.ixrenia.notebook.util.HistoryCache;
import com.ixrenia.notebook.util.HistoryExporter;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.HourlyChimeManager;
import com.ixrenia.notebook.util.HourlyChimeUsageReporter;
import com.ixrenia.notebook.util.ImageDownloadManager;
import com.ixrenia.notebook.util.ImageUploadManager;
import com.ixrenia.notebook.util.PrivilegedUserChecker;
import com.ixrenia.notebook.util.TempHistoryManager;
import com.ixrenia.notebook.util.ToastHelper;
import com.ixrenia.notebook.util.WeeklyReviewUtil;
import com.ixrenia.notebook.util.WordCountManager;
import com.ixrenia.notebook.util.WordCountScheduler;
import com.ixrenia.notebook.view.BannerLoader;
import com.ixrenia.notebook.view.ConfirmDialog;
import com.ixrenia.notebook.view.ConfirmDialog2;
import com.ixrenia.notebook.view.LoadingDialog;
import com.ixrenia.notebook.voice.VoiceRecordCleaner;
import com.ixrenia.notebook.voice.VoiceSession;
import com.ixrenia.notebook.voice.VoiceSessionStore;
import com.ixrenia.notebook.widget.NoteWidgetConfigActivity;
import com.ixrenia.notebook.widget.NoteWidgetStore;
import com.ixrenia.notebook.widget.VoiceTranscriptionRecoveryActivity;
import com.ixrenia.pluto.dialog.PlutoDialog;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.util.LogUtils;
import com.tencent.mmkv.MMKV;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Inherits loadingDialog, mUiHandler, showLoading/hideLoading, showToast, checkStoragePermission
 * and the onStoragePermissionResult callback from BaseActivity. Most switches here follow one
 * pattern: read the current flag, show the opposite drawable (opened or un_open), store the
 * opposite value, then toast.
 */
public class CommonSettingActivity extends BaseActivity {
    /**
     * Passed to HistoryExporter.export as the folder name and repeated in the success message's
     * /Documents/ path, so the message stays accurate only while both use this constant.
     */
    private static final String NOTE_FOLDER_NAME = "0_简记事";
    private static final int EXPORT_REQUEST_CODE = 1;
    /**
     * Boolean intent extra; when true, onCreate scrolls the settings list down to the weekly
     * review row once layout is done.
     */
    public static final String EXTRA_FOCUS_WEEKLY_REVIEW = "focus_weekly_review";

    /**
     * Shows the logged-in user's id; tapping it copies the id to the clipboard.
     */
    @BindView(R.id.tv_id)
    TextView tvId;
    /**
     * Overlay holding the text size seek bar; tapping it or pressing back hides it again.
     */
    @BindView(R.id.lo_set_main_page_size)
    View vSetMainPageTextSize;
    /**
     * Two-position seek bar (max 1): progress 0 stores isScareMinEnabled true (small text),
     * progress 1 stores false (large text).
     */
    @BindView(R.id.sb_main_page_size)
    SeekBar sbMainPageTextSize;
    @BindView(R.id.bt_open_category_add_note)
    Button btOpenCategoryAddNote;
    @BindView(R.id.bt_open_calendar_backfill)
    Button btOpenCalendarBackfill;
    @BindView(R.id.bt_open_edit_default)
    Button btOpenEditDefault;
    @BindView(R.id.bt_open_push)
    Button btOpenPush;
    @BindView(R.id.bt_open_word_count)
    Button btOpenWordCount;
    @BindView(R.id.bt_open_password)
    Button btOpenPassword;
    @BindView(R.id.lo_pic_sync)
    View vPicSync;
    @BindView(R.id.lo_bind_email)
    View vBindEmail;
    @BindView(R.id.bt_open_search)
    Button btOpenSearch;
    @BindView(R.id.bt_open_scroll_bottom)
    Button btOpenScrollBottom;
    @BindView(R.id.lo_third_sdk_list)
    View vThirdSdkList;
    @BindView(R.id.bt_night)
    Button btNight;
    @BindView(R.id.bt_show_home_fish)
    Button btShowHomeFish;
    @BindView(R.id.bt_background_music)
    Button btBackgroundMusic;
    @BindView(R.id.bt_hourly_chime)
    Button btHourlyChime;
    @BindView(R.id.bt_test_chime)
    Button btTestChime;
    /**
     * Shows one of three texts picked by refreshDesktopWidgetStatus: a voice note waiting, no
     * widget yet, or a widget already added.
     */
    @BindView(R.id.tv_desktop_widget_status)
    TextView desktopWidgetStatus;

    /**
     * Whole weekly review row; its enabled state is the lock that stops a second toggle while a
     * request is in flight.
     */
    @BindView(R.id.lo_weekly_review_setting)
    View weeklyReviewSetting;

    @BindView(R.id.tv_weekly_review_status)
    TextView weeklyReviewStatus;

    @BindView(R.id.iv_weekly_review_state)
    android.widget.ImageView weeklyReviewState;

    /**
     * Scrolled by scrollToWeeklyReview when the screen is opened with EXTRA_FOCUS_WEEKLY_REVIEW.
     */
    @BindView(R.id.sv_settings)
    ScrollView settingsScrollView;

    /**
     * True once a UserProperty is known, from GlobalState or the server. Until then the weekly
     * review row stays disabled and toggleWeeklyReview returns without doing anything.
     */
    private boolean userPropertyLoaded;
    /**
     * Starts true, but refreshSettingViews sets it to false and nothing here sets it back, so
     * every onResume, including the first one after onCreate, redraws all switches. That is how
     * changes made in PasswordLockSettingActivity show up on return.
     */
    private boolean settingsLoaded = true;

    /**
     * Rebuilt each time showCancelAccountDialog runs; any copy still showing is dismissed first.
     */
    private ConfirmDialog cancelAccountDialog;
    /**
     * Built once, on the first showLogoutDialog call, and reused after that.
     */
    private ConfirmDialog2 logoutDialog;
    private ConfirmDialog2 picSyncDialog;
    /**
     * Marks a weekly review network call (initial load or toggle) as in flight. Set before the
     * request and cleared in the 10080 and 10125 replies; while set, loadUserProperty and
     * toggleWeeklyReview both return early.
     */
    private boolean weeklyReviewRequesting;
    /**
     * Kept in a field so the dialog's own button callbacks can dismiss it.
     */
    private BannerLoader updateDialog;


    /**
     * Written by the worker thread in checkExportableHistory and read later by exportNotesToFile,
     * so the export zips whatever list this held when the pay check came back.
     */
    private List<History> historyList;
    /**
     * Set to 1 only when the export pay check returns no PayCheck. onStoragePermissionResult
     * starts the export only while this is 1, so permission results that arrive before that do
     * nothing.
     */
    private int exportPending = 0;

    // 显示进度和完成消息
    private LoadingDialog exportProgressDialog;
    /**
     * Export result dialog; kept so a dialog still showing from an earlier export can be dismissed
     * before a new one is shown.
     */
    private PlutoDialog resultDialog;
    /**
     * Content Uri of the last zip written by HistoryExporter; the share button reads it, and
     * exportNotesToFile clears it before each run.
     */
    private Uri exportedUri;
    /**
     * Last PayCheck from a pay reply, or null when the server sent none or the cast failed.
     */
    private PayCheck payCheck;
    private File apkFile;
    /**
     * Local copy of UserProperty.weeklyReviewEnabled (1 means on). Starts true but is shown only
     * after a property has been read.
     */
    private boolean weeklyReviewEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must run after setContentView, otherwise the @BindView fields stay null
        // and refreshSettingViews would fail on them.
        setContentView(R.layout.activity_common_setting);
        ButterKnife.bind(this);
        refreshSettingViews();

        if (getIntent().getBooleanExtra(EXTRA_FOCUS_WEEKLY_REVIEW, false)) {
            // Posting waits for the layout pass; before that, weeklyReviewSetting.getTop() would
            // still be 0 and the scroll would go nowhere.
            weeklyReviewSetting.post(this::scrollToWeeklyReview);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the text matches any widget or voice session change made in
        // NoteWidgetConfigActivity or VoiceTranscriptionRecoveryActivity.
        refreshDesktopWidgetStatus();
        if (!settingsLoaded) {
            refreshSettingViews();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Single click handler for every listed id. Rows that need a login check HistoryStore's user
     * first. Paid switches can be turned off freely, but turning one on requires user.isverify >
     * 0, otherwise a pay request is sent.
     */
    @OnClick({R.id.bt_modify_password, R.id.bt_output, R.id.bt_open_password, R.id.bt_open_edit_default,
            R.id.bt_open_category_add_note, R.id.bt_open_calendar_backfill,
            R.id.bt_open_push, R.id.bt_permission, R.id.bt_open_word_count,
            R.id.bt_pic_sync, R.id.bt_content_sync, R.id.iv_back, R.id.bt_update_person_info,
            R.id.bt_update_password, R.id.tv_version, R.id.bt_open_search,
            R.id.bt_open_scroll_bottom, R.id.bt_third_sdk_list, R.id.bt_private,
            R.id.bt_service, R.id.bt_zhuxiao, R.id.bt_verify_email, R.id.bt_show_home_fish,
            R.id.bt_user_info_list, R.id.tv_id, R.id.bt_night, R.id.bt_main_page_text_size,
            R.id.bt_logout, R.id.tv_main_page_size_big, R.id.tv_main_page_size_small,
            R.id.lo_set_main_page_size, R.id.lo_set_main_page_size_bg, R.id.bt_background_music,
            R.id.lo_desktop_widget, R.id.bt_hourly_chime, R.id.bt_test_chime,
            R.id.lo_weekly_review_setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_night:
                // Both lines read the mode before it changes, so they agree. If it is
                // MODE_NIGHT_YES now, the stored flag becomes false and the mode switches to
                // MODE_NIGHT_NO. Swapping the order would store the opposite of the new mode.
                CommonSettingManager.getInstance().setNightOpen(AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES);
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ?
                        AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case R.id.bt_background_music:
                // Turning music off destroys the BackgroundMusicManager instance. Turning it on
                // calls init and then notifyHomeEntered, in that order, so the player exists
                // before it is told to play for the home screen.
                if (CommonSettingManager.getInstance().isBackgroundMusicOpen()) {
                    // 已开启 -> 关闭
                    btBackgroundMusic.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getDrawable(R.drawable.un_open), null);
                    CommonSettingManager.getInstance().setBackgroundMusicOpen(false);
                    showToast("背景音乐已关闭");
                    // 停止并销毁背景音乐
                    BackgroundMusicManager.getInstance().destroy();
                } else {
                    // 未开启 -> 打开
                    btBackgroundMusic.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getDrawable(R.drawable.opened), null);

                    CommonSettingManager.getInstance().setBackgroundMusicOpen(true);
                    showToast("背景音乐已开启");
                    // 初始化背景音乐
                    BackgroundMusicManager.getInstance().init(this);
                    // 通知首页已进入
                    BackgroundMusicManager.getInstance().notifyHomeEntered();
                }
                break;
            case R.id.bt_hourly_chime:
                // Besides the flag, each direction reports the change with its source tag, then
                // either cancels every scheduled chime or schedules only the next one.
                if (CommonSettingManager.getInstance().isHourlyChimeEnabled()) {
                    btHourlyChime.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getDrawable(R.drawable.un_open), null);
                    CommonSettingManager.getInstance().setHourlyChimeEnabled(false);
                    HourlyChimeUsageReporter.reportSwitchChanged(this, false, "setting_close");
                    showToast("小简报时已关闭");
                    HourlyChimeManager.cancelAllChimes(this);
                } else {
                    btHourlyChime.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getDrawable(R.drawable.opened), null);
                    CommonSettingManager.getInstance().setHourlyChimeEnabled(true);
                    HourlyChimeUsageReporter.reportSwitchChanged(this, true, "setting_open");
                    showToast("小简报时已开启");
                    HourlyChimeManager.scheduleNextChime(this);
                }
                break;
            case R.id.bt_test_chime:
                // playTestChime returns whether playback started, and the toast reports success or
                // failure to match.
                if (HourlyChimeManager.playTestChime(this)) {
                    showToast("正在试听报时音频...");
                } else {
                    showToast("试听报时音频启动失败，请稍后重试");
                }
                break;
            case R.id.bt_show_home_fish:
                if (CommonSettingManager.getInstance().isHomeFishShown()) {
                    btShowHomeFish.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getDrawable(R.drawable.un_open), null);
                    CommonSettingManager.getInstance().setHomeFishShown(false);
                    showToast("首页小鱼动画已关闭");
                } else {
                    btShowHomeFish.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getDrawable(R.drawable.opened), null);
                    CommonSettingManager.getInstance().setHomeFishShown(true);
                    showToast("首页小鱼动画已开启");
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            // Changing the lock password first opens PasswordLockActivity for a result with
            // request code 10000. onActivityResult opens PasswordLockSettingActivity only if that
            // returns RESULT_OK.
            case R.id.bt_modify_password:
                // 修改应用锁密码
                if (!TextUtils.isEmpty(CommonSettingManager.getInstance().getSettingPassword())) {
                    startActivityForResult(new Intent(this, PasswordLockActivity.class), 10000);
                } else {
                    showToast("您暂未设置应用锁密码，无需更换！");
                }
                break;
            case R.id.bt_update_password:
                Intent intent2 = new Intent(this, ResetPasswordActivity.class);
                intent2.putExtra("reset_type", 1);
                startActivity(intent2);
                break;
            case R.id.bt_update_person_info:
                startActivity(new Intent(this, UpdatePersonActivity.class));
                break;
            case R.id.bt_content_sync:
                StatService.onEvent(this, "data_cover", "1");
                startActivity(new Intent(this, DataRecoverActivity.class));
                break;
            case R.id.bt_output:
                checkExportableHistory();
                break;
            case R.id.bt_zhuxiao:
                showCancelAccountDialog();
                break;
            // Turning the lock on without a stored password opens PasswordLockSettingActivity and
            // leaves the flag and icon alone. The redraw in onResume shows whatever that screen
            // saved.
            case R.id.bt_open_password:
                if (CommonSettingManager.getInstance().isPasswordEnabled()) {
                    btOpenPassword.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getDrawable(R.drawable.un_open), null);
                    CommonSettingManager.getInstance().setPasswordEnabled(false);
                    showToast("密码锁已关闭");
                } else {
                    if (!TextUtils.isEmpty(CommonSettingManager.getInstance().getSettingPassword())) {
                        btOpenPassword.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                getDrawable(R.drawable.opened), null);
                        CommonSettingManager.getInstance().setPasswordEnabled(true);
                        showToast("密码锁已开启");
                    } else {
                        // 设置密码
                        startActivity(new Intent(this, PasswordLockSettingActivity.class));
                    }
                }
                break;
            case R.id.bt_open_edit_default:
                // Returns straight from the handler when no user is logged in, because the paid
                // branch below needs user.isverify and the pay request needs userId.
                User editDefaultUser = HistoryStore.getInstance().getUser();
                if (editDefaultUser == null) {
                    showToast("请先登录");
                    return;
                }
                if (CommonSettingManager.getInstance().isDefaultEditPage()) {
                    btOpenEditDefault.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getDrawable(R.drawable.un_open), null);
                    CommonSettingManager.getInstance().setDefaultEditPage(false);
                    showToast("关闭默认启动进入新编辑页");
                } else {
                    // With isverify 0, the switch stays off and requestEditDefaultPay asks the
                    // server for a PayCheck. The reply is shown by handleUiMessage; nothing here
                    // turns the switch on afterwards.
                    if (editDefaultUser.isverify > 0) {
                        btOpenEditDefault.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                getDrawable(R.drawable.opened), null);
                        CommonSettingManager.getInstance().setDefaultEditPage(true);
                        showToast("开启默认启动进入新编辑页");
                    } else {
                        // 付费
                        requestEditDefaultPay();
                    }
                }
                break;
            case R.id.bt_open_category_add_note:
                // Same paid pattern as the default edit page switch, using
                // requestCategoryAddNotePay as the pay path.
                User user = HistoryStore.getInstance().getUser();
                if (user == null) {
                    showToast("请先登录");
                    return;
                }
                if (CommonSettingManager.getInstance().isCategoryAddNoteEnabled()) {
                    btOpenCategoryAddNote.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getDrawable(R.drawable.un_open), null);
                    CommonSettingManager.getInstance().setCategoryAddNoteEnabled(false);
                    showToast("分类中直接新增笔记功能已关闭");
                } else {
                    if (user.isverify > 0) {
                        btOpenCategoryAddNote.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                getDrawable(R.drawable.opened), null);
                        CommonSettingManager.getInstance().setCategoryAddNoteEnabled(true);
                        showToast("分类中直接新增笔记功能已开启");
                    } else {
                        // 付费
                        requestCategoryAddNotePay();
                    }
                }
                break;
            case R.id.bt_open_calendar_backfill:
                // Same paid pattern again; the pay path is requestCalendarBackfillPay.
                User backfillUser = HistoryStore.getInstance().getUser();
                if (backfillUser == null) {
                    showToast("请先登录");
                    return;
                }
                if (CommonSettingManager.getInstance().isCalendarBackfillEnabled()) {
                    btOpenCalendarBackfill.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getDrawable(R.drawable.un_open), null);
                    CommonSettingManager.getInstance().setCalendarBackfillEnabled(false);
                    showToast("日历中补写功能已关闭");
                } else {
                    if (backfillUser.isverify > 0) {
                        btOpenCalendarBackfill.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                getDrawable(R.drawable.opened), null);
                        CommonSettingManager.getInstance().setCalendarBackfillEnabled(true);
                        showToast("日历中补写功能已开启");
                    } else {
                        // 付费
                        requestCalendarBackfillPay();
                    }
                }
                break;
            case R.id.bt_open_push:
                if (CommonSettingManager.getInstance().isPushOpen()) {
                    btOpenPush.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getDrawable(R.drawable.un_open), null);
                    CommonSettingManager.getInstance().setPushOpen(false);
                    showToast("文章或短句推荐已关闭");
                } else {
                    btOpenPush.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getDrawable(R.drawable.opened), null);
                    CommonSettingManager.getInstance().setPushOpen(true);
                    showToast("文章或短句推荐已开启");
                }
                break;
            case R.id.bt_open_word_count:
                // Free switch: no login check, only the flag, icon and a StatService event in each
                // direction.
                if (CommonSettingManager.getInstance().isWordCountOpen()) {
                    btOpenWordCount.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getDrawable(R.drawable.un_open), null);
                    CommonSettingManager.getInstance().setWordCountOpen(false);
                    StatService.onEvent(this, "open_search", "1");
                    showToast("编辑时显示字数功能已关闭");
                } else {
                    btOpenWordCount.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getDrawable(R.drawable.opened), null);
                    CommonSettingManager.getInstance().setWordCountOpen(true);
                    StatService.onEvent(this, "close_search", "1");
                    showToast("编辑时显示字数功能已开启");
                }
                break;
            case R.id.bt_pic_sync:
                // 图片同步
                picSyncDialog = new ConfirmDialog2(this, "提示", "该功能用于新设备，登录后图片同步" +
                        "有下载失败无法显示，需要重新下载这种情况下使用。确定需要使用该功能吗？",
                        "取消", "确定", new ConfirmDialog2.OnConfirmButtonListener() {
                    @Override
                    public void onLeftClick() {
                        picSyncDialog.dismiss();
                    }

                    @Override
                    public void onRightClick() {
                        picSyncDialog.dismiss();
                        clearCacheAndSync();
                    }
                });
                // Without this, back would close the dialog with neither callback running.
                picSyncDialog.setCancelable(false);
                picSyncDialog.show();
                break;
            case R.id.bt_open_search:
                // Same free-switch pattern as word count, with a StatService event in each
                // direction.
                if (CommonSettingManager.getInstance().isSearchOpen()) {
                    btOpenSearch.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getDrawable(R.drawable.un_open), null);
                    CommonSettingManager.getInstance().setSearchOpen(false);
                    StatService.onEvent(this, "open_search", "1");
                    showToast("搜索功能已关闭");
                } else {
                    btOpenSearch.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getDrawable(R.drawable.opened), null);
                    CommonSettingManager.getInstance().setSearchOpen(true);
                    StatService.onEvent(this, "close_search", "1");
                    showToast("搜索功能已开启");
                }
                break;
            case R.id.bt_open_scroll_bottom:
                if (CommonSettingManager.getInstance().isScrollToBottom()) {
                    btOpenScrollBottom.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getDrawable(R.drawable.un_open), null);
                    CommonSettingManager.getInstance().setScrollToBottom(false);
                    showToast("关闭默认滚动到底部");
                } else {
                    btOpenScrollBottom.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getDrawable(R.drawable.opened), null);
                    CommonSettingManager.getInstance().setScrollToBottom(true);
                    showToast("开启默认滚动到底部");
                }
                break;
            case R.id.bt_third_sdk_list:
                // These rows all open FunctionWebActivity, passing the page address in the "url"
                // extra.
                Intent intent = new Intent(this, FunctionWebActivity.class);
                intent.putExtra("url", "https://app.example/notebook/sdk_list/");
                startActivity(intent);
                break;
            case R.id.bt_permission:
                Intent intent8 = new Intent(this, FunctionWebActivity.class);
                intent8.putExtra("url", "https://app.example/notebook/user_permission/");
                startActivity(intent8);
                break;
            case R.id.bt_private:
                Intent intent7 = new Intent(this, FunctionWebActivity.class);
                intent7.putExtra("url", "https://app.example/notebook/user_privacy/");
                startActivity(intent7);
                break;
            case R.id.bt_service:
                Intent intent6 = new Intent(this, FunctionWebActivity.class);
                intent6.putExtra("url", "https://app.example/notebook/user_service/");
                startActivity(intent6);
                break;
            case R.id.tv_version:
                checkAppVersion();
                break;
            case R.id.bt_verify_email:
                // 验证邮箱
                StatService.onEvent(this, "verify_email", "1");
                startActivity(new Intent(this, VerifyEmailActivity.class));
                break;
            case R.id.bt_user_info_list:
                Intent intent3 = new Intent(this, FunctionWebActivity.class);
                intent3.putExtra("url", "https://app.example/notebook/userinfo_collection/");
                startActivity(intent3);
                break;
            case R.id.tv_id:
                // Does nothing when nobody is logged in, so the toast never appears without a
                // copied id.
                if (HistoryStore.getInstance().getUser() != null) {
                    copyToClipboard(HistoryStore.getInstance().getUser().userId);
                    showToast("ID号已经复制到粘贴板！");
                }
                break;
            case R.id.bt_main_page_text_size:
                // Shows the overlay and then syncs the seek bar to the stored flag through
                // showPageSizeSetting.
                vSetMainPageTextSize.setVisibility(View.VISIBLE);
                showPageSizeSetting();
                break;
            case R.id.bt_logout:
                showLogoutDialog();
                break;
            case R.id.tv_main_page_size_big:
                // Changing the progress fires the listener set in showPageSizeSetting, and that
                // listener stores the flag, so these labels need no save of their own.
                sbMainPageTextSize.setProgress(1);
                break;
            case R.id.tv_main_page_size_small:
                sbMainPageTextSize.setProgress(0);
                break;
            case R.id.lo_set_main_page_size:
                vSetMainPageTextSize.setVisibility(View.GONE);
                break;
            case R.id.lo_set_main_page_size_bg:
                // A tap on the overlay background flips between the two positions: 1 becomes 0
                // (small) and 0 becomes 1 (large).
                if (sbMainPageTextSize.getProgress() == 1) {
                    sbMainPageTextSize.setProgress(0);
                } else {
                    sbMainPageTextSize.setProgress(1);
                }
                break;
            case R.id.lo_weekly_review_setting:
                // Login and in-flight checks are left to toggleWeeklyReview.
                toggleWeeklyReview();
                break;
            case R.id.lo_desktop_widget:
                openDesktopWidgetConfig();
                break;
            default:
                break;
        }
    }

    /**
     * Redraws every switch from CommonSettingManager, shows or hides the rows that depend on the
     * user, then loads the weekly review property: the cached copy is shown at once and a fresh
     * one is requested. Also called from onResume.
     */
    private void refreshSettingViews() {
        settingsLoaded = false;
        User user = HistoryStore.getInstance().getUser();
        if (user != null) {
            // The night mode button is shown only when user.isNew == 1. With no logged-in user its
            // visibility is left as set in the layout.
            btNight.setVisibility(user.isNew == 1 ? View.VISIBLE : View.GONE);
        }

        // The email and picture sync rows only ever become visible here; nothing in this method
        // hides them again.
        if (PrivilegedUserChecker.isPrivilegedUser()) {
            vBindEmail.setVisibility(View.VISIBLE);
            vPicSync.setVisibility(View.VISIBLE);
        }
        // 密码
        if (CommonSettingManager.getInstance().isPasswordEnabled()) {
            btOpenPassword.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getDrawable(R.drawable.opened), null);
        } else {
            btOpenPassword.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getDrawable(R.drawable.un_open), null);
        }
        // 启动进入新的笔记
        if (CommonSettingManager.getInstance().isDefaultEditPage()) {
            btOpenEditDefault.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getDrawable(R.drawable.opened), null);
        } else {
            btOpenEditDefault.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getDrawable(R.drawable.un_open), null);
        }
        // 分类中直接新增笔记功能
        if (CommonSettingManager.getInstance().isCategoryAddNoteEnabled()) {
            btOpenCategoryAddNote.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getDrawable(R.drawable.opened), null);
        } else {
            btOpenCategoryAddNote.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getDrawable(R.drawable.un_open), null);
        }
        // 日历中补写功能
        if (CommonSettingManager.getInstance().isCalendarBackfillEnabled()) {
            btOpenCalendarBackfill.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getDrawable(R.drawable.opened), null);
        } else {
            btOpenCalendarBackfill.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getDrawable(R.drawable.un_open), null);
        }
        // 推荐
        if (CommonSettingManager.getInstance().isPushOpen()) {
            btOpenPush.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getDrawable(R.drawable.opened), null);
        } else {
            btOpenPush.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getDrawable(R.drawable.un_open), null);
        }
        // 编辑显示字数功能
        if (CommonSettingManager.getInstance().isWordCountOpen()) {
            btOpenWordCount.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getDrawable(R.drawable.opened), null);
        } else {
            btOpenWordCount.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getDrawable(R.drawable.un_open), null);
        }
        // 默认滚动到底部
        if (CommonSettingManager.getInstance().isScrollToBottom()) {
            btOpenScrollBottom.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getDrawable(R.drawable.opened), null);
        } else {
            btOpenScrollBottom.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getDrawable(R.drawable.un_open), null);
        }
        // 夜间模式
        if (CommonSettingManager.getInstance().isNightOpen()) {
            btNight.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getDrawable(R.drawable.opened), null);
        } else {
            btNight.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getDrawable(R.drawable.un_open), null);
        }
        // 首页小鱼动画
        if (CommonSettingManager.getInstance().isHomeFishShown()) {
            btShowHomeFish.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getDrawable(R.drawable.opened), null);
        } else {
            btShowHomeFish.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getDrawable(R.drawable.un_open), null);
        }
        // 背景音乐
        if (CommonSettingManager.getInstance().isBackgroundMusicOpen()) {
            btBackgroundMusic.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getDrawable(R.drawable.opened), null);
        } else {
            btBackgroundMusic.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getDrawable(R.drawable.un_open), null);
        }
        // 每小时报时
        if (CommonSettingManager.getInstance().isHourlyChimeEnabled()) {
            btHourlyChime.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getDrawable(R.drawable.opened), null);
        } else {
            btHourlyChime.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getDrawable(R.drawable.un_open), null);
        }

        if (HistoryStore.getInstance().getUser() != null) {
            String id = HistoryStore.getInstance().getUser().userId;
            tvId.setText(id);
            // The picture sync row is also shown for the single user id compared here, even when
            // that user is not privileged.
            if (PrivilegedUserChecker.isPrivilegedUser() || "a1b2c3d4".equals(id)) {
                vPicSync.setVisibility(View.VISIBLE);
            }
        }

        // Shows GlobalState's cached property right away so the row is usable before the network
        // reply arrives. Without a cached copy the row stays disabled until reply 10080 comes in.
        UserProperty cached = GlobalState.userProperty;
        if (cached != null) {
            userPropertyLoaded = true;
            weeklyReviewEnabled = cached.weeklyReviewEnabled == 1;
            refreshWeeklyReviewState();
        } else {
            weeklyReviewSetting.setEnabled(false);
        }
        // Always asks the server for a fresh copy; loadUserProperty skips the call when one is
        // already in flight or nobody is logged in.
        loadUserProperty();
        refreshDesktopWidgetStatus();
    }

    private void scrollToWeeklyReview() {
        // Scrolls vertically so the weekly review row's top edge lines up with the top of the
        // scroll view.
        settingsScrollView.smoothScrollTo(0, weeklyReviewSetting.getTop());
    }

    /**
     * Opens the widget screen, unless a voice session is waiting, in which case the recovery
     * screen opens instead. recoverInterrupted runs before load, so an interrupted session is seen
     * in its recovered status.
     */
    private void openDesktopWidgetConfig() {
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId)) {
            showToast("请先登录");
            return;
        }
        VoiceSessionStore.recoverInterrupted(user.userId);
        VoiceSession session = VoiceSessionStore.load(user.userId);
        // A session with status "pending" or "audio_pending" still needs handling, so the user is
        // sent to recovery first and the widget config is not opened.
        if (session != null && ("pending".equals(session.status)
                || "audio_pending".equals(session.status))) {
            startActivity(new Intent(this, VoiceTranscriptionRecoveryActivity.class));
            return;
        }
        Intent intent = new Intent(this, NoteWidgetConfigActivity.class);
        intent.putExtra("fromSettings", true);
        intent.putExtra("widgetUsageSource", "settings");
        // Prefers the widget bound to this user, falls back to the first widget on record, and
        // sends no widget id when neither exists. Both extras tell the config screen it was opened
        // from settings.
        int widgetId = NoteWidgetStore.findWidgetIdByUser(this, user.userId);
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            widgetId = NoteWidgetStore.firstWidgetId(this);
        }
        if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        }
        startActivity(intent);
    }

    /**
     * First step of export: shows the loading dialog, loads notes on a worker thread, then checks
     * them on the UI thread. The dialog stays up after a non-empty load; it is dismissed in reply
     * 10036.
     */
    private void checkExportableHistory() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // 在后台线程中加载历史记录
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getHistoryList runs on this worker thread, off the main thread; the result is
                // handed over through the historyList field.
                historyList = HistoryStore.getInstance().getHistoryList();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 检查是否有可导出的日记
                        if (historyList == null || historyList.isEmpty()) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            showToast("日记为空，无需导出");
                        } else {
                            requestExportPay(historyList.size());
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Picks one of three status texts, in order: a waiting voice session wins, then whether this
     * user has a widget. With no user, both lookups are skipped and the "choose a note" text is
     * shown.
     */
    private void refreshDesktopWidgetStatus() {
        User user = HistoryStore.getInstance().getUser();
        if (user != null && !TextUtils.isEmpty(user.userId)) {
            VoiceSessionStore.recoverInterrupted(user.userId);
        }
        VoiceSession session = user == null ? null : VoiceSessionStore.load(user.userId);
        if (session != null && ("pending".equals(session.status)
                || "audio_pending".equals(session.status))) {
            desktopWidgetStatus.setText("有一条录音待整理");
            return;
        }
        int widgetId = user == null ? AppWidgetManager.INVALID_APPWIDGET_ID
                : NoteWidgetStore.findWidgetIdByUser(this, user.userId);
        desktopWidgetStatus.setText(widgetId == AppWidgetManager.INVALID_APPWIDGET_ID
                ? "选择一篇笔记放到桌面"
                : "已添加，点击更换提醒内容");
    }

    /**
     * Updates text and icon from weeklyReviewEnabled. The row becomes clickable only when a
     * property is loaded and no request is in flight, so each successful reply re-enables it here.
     */
    private void refreshWeeklyReviewState() {
        weeklyReviewStatus.setText(weeklyReviewEnabled ? "每周整理上一周的记录" : "回顾已关闭");
        weeklyReviewState.setImageResource(weeklyReviewEnabled
                ? R.drawable.opened : R.drawable.un_open);
        weeklyReviewSetting.setEnabled(userPropertyLoaded && !weeklyReviewRequesting);
    }

    /**
     * Shared shape of the three feature pay requests: show loading, then send userId and a
     * payLocation tag. handleUiMessage hides the loading and shows the returned PayCheck.
     */
    private void requestCalendarBackfillPay() {
        showLoading();
        new LogicManager(mUiHandler, PayCheck.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(BackFillNoteParam.class)
                .setParam("userId", HistoryStore.getInstance().getUser().userId)
                .setParam("payLocation", "main_page_back_fill_func")
                .execute();
    }

    /**
     * Needs a logged-in user, since userId is read without a null check; the reply is handled in
     * case 10045.
     */
    private void requestAccountCancel() {
        loadingDialog.show();
        new LogicManager(mUiHandler, Boolean.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(AccountCancelParam.class)
                .setParam("userId", HistoryStore.getInstance().getUser().userId)
                .execute();
    }

    /**
     * Same as requestCalendarBackfillPay, with the category add-note param class and pay location.
     */
    private void requestCategoryAddNotePay() {
        showLoading();
        new LogicManager(mUiHandler, PayCheck.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(PayCategoryAddNoteParam.class)
                .setParam("userId", HistoryStore.getInstance().getUser().userId)
                .setParam("payLocation", "category_add_note")
                .execute();
    }

    /**
     * Does not show loading itself: checkExportableHistory already showed loadingDialog, and case
     * 10036 dismisses it. historyCount lets the server base its answer on the number of notes.
     */
    private void requestExportPay(int historyCount) {
        User user = HistoryStore.getInstance().getUser();

        new LogicManager(mUiHandler, PayCheck.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(PayCheckParam.class)
                .setParam("userId", user.userId)
                .setParam("historyCount", historyCount)
                .setParam("location", "setting_page")
                .setParam("payLocation", "setting_page_output_func")
                .execute();
    }

    /**
     * Same as requestCalendarBackfillPay, with the default edit page param class and pay location.
     */
    private void requestEditDefaultPay() {
        showLoading();
        new LogicManager(mUiHandler, PayCheck.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(PayTurnEditPageDefaultParam.class)
                .setParam("userId", HistoryStore.getInstance().getUser().userId)
                .setParam("payLocation", "turn_edit_page_default")
                .execute();
    }

    /**
     * Starts the user property request only when none is in flight and a user id exists. The row
     * is disabled until reply 10080 clears the flag and redraws it.
     */
    private void loadUserProperty() {
        User user = HistoryStore.getInstance().getUser();
        if (weeklyReviewRequesting || user == null || TextUtils.isEmpty(user.userId)) {
            return;
        }
        weeklyReviewRequesting = true;
        weeklyReviewSetting.setEnabled(false);
        new LogicManager(mUiHandler, UserProperty.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(GetUserPropertyParam.class)
                .setParam("userId", user.userId)
                .execute();
    }

    /**
     * Any dialog still showing is closed and replaced, so two warnings never stack. Confirming
     * closes it and sends the cancel request.
     */
    private void showCancelAccountDialog() {
        if (cancelAccountDialog != null && cancelAccountDialog.isShowing()) {
            cancelAccountDialog.dismiss();
            cancelAccountDialog = null;
        }
        cancelAccountDialog = new ConfirmDialog(this, "注销警告",
                "注销账号将永久删除账号和账号名下所有相关信息，并无法重新注册登录，您确定要注销账号吗？",
                "取消",
                "确定", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onLeftClick() {
                cancelAccountDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                cancelAccountDialog.dismiss();
                requestAccountCancel();
            }
        });
        cancelAccountDialog.setCancelable(false);
        cancelAccountDialog.show();
    }

    /**
     * Built only once, so its message keeps the user id that was current at first creation. It
     * also needs a logged-in user at that point. show is skipped while the activity is finishing
     * or destroyed.
     */
    private void showLogoutDialog() {
        if (logoutDialog == null) {
            logoutDialog = new ConfirmDialog2(this, "重要提示", "数据已上传备份，登出账号本地数据将被清除，" +
                    "确定登出（简记事号:" + HistoryStore.getInstance().getUser().userId + "）？", "取消",
                    "确定", new ConfirmDialog2.OnConfirmButtonListener() {
                @Override
                public void onLeftClick() {
                    logoutDialog.dismiss();
                }

                @Override
                public void onRightClick() {
                    logoutDialog.dismiss();
                    clearLocalAccountData();
                }
            });
        }
        if (!logoutDialog.isShowing() && !isFinishing() && !isDestroyed()) {
            logoutDialog.show();
        }
    }

    /**
     * Fixes the bar to two positions, moves it to the stored value, and (re)attaches a listener
     * that stores progress == 0 as the small-text flag on every change.
     */
    private void showPageSizeSetting() {
        boolean scareMinEnabled = CommonSettingManager.getInstance().isScareMinEnabled();
        sbMainPageTextSize.setMax(1);
        if (scareMinEnabled) {
            sbMainPageTextSize.setProgress(0);
        } else {
            sbMainPageTextSize.setProgress(1);
        }
        sbMainPageTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for programmatic setProgress calls too, so the label and background taps
                // in onViewClicked save through this same path.
                CommonSettingManager.getInstance().setScareMinEnabled(progress == 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * A null model shows nothing; otherwise PayFragment shows the pay dialog on this activity's
     * fragment manager.
     */
    private void showPayDialog(PayCheck payCheckModel) {
        if (payCheckModel != null) {
            PayFragment.showPayDialog(getSupportFragmentManager(), payCheckModel);
        }
    }

    /**
     * Sends the opposite of the current state: enabled gives target 0 and disabled gives 1. The
     * row is locked before sending, so a double tap cannot send two requests.
     */
    private void toggleWeeklyReview() {
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId)) {
            showToast("请先登录");
            return;
        }
        if (!userPropertyLoaded || weeklyReviewRequesting) {
            return;
        }
        int target = weeklyReviewEnabled ? 0 : 1;
        weeklyReviewRequesting = true;
        weeklyReviewSetting.setEnabled(false);
        // Passing target as arg1 makes it come back in msg.arg1 of reply 10125, which then knows
        // which value the server accepted without reading any other state.
        new LogicManager(mUiHandler, Boolean.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                .setParamClass(UpdateWeeklyReviewSettingParam.class)
                .setParam("userId", user.userId)
                .setParam("enabled", target)
                .setArg1(target)
                .execute();
    }

    /**
     * Last step of export, reached only after the pay check and storage permission. The
     * non-cancelable progress dialog stays up until the worker thread posts either the success
     * dialog or an error toast.
     */
    private void exportNotesToFile() {
        if (exportProgressDialog == null) {
            exportProgressDialog = new LoadingDialog(this, "导出中,请勿退出!");
        }
        exportProgressDialog.setCancelable(false);
        exportProgressDialog.setProgressVisible(true);
        exportProgressDialog.show();

        // 清除之前的导出结果
        exportedUri = null;

        // 在后台线程中执行文件操作
        String zipName = "简记事_" + DateUtils2.formatNowFileName() + ".zip";
        // The zip name is stamped with the current time, so each export writes a new file instead
        // of reusing an old name.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception thrown inside export, or while reading its result, lands in
                    // the catch below, which only dismisses the progress dialog and toasts.
                    HistoryExporter.ExportResult exportResult = HistoryExporter.export(
                            CommonSettingActivity.this, NOTE_FOLDER_NAME, zipName, historyList);
                    // Written on the worker thread and read in the posted UI runnable; a null Uri
                    // means no dialog is shown after the dialogs are dismissed.
                    exportedUri = exportResult.getUri();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 隐藏进度提示
                            if (exportProgressDialog != null && exportProgressDialog.isShowing()) {
                                exportProgressDialog.dismiss();
                            }
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            // A result dialog still open from an earlier export is closed before
                            // the new one replaces it; this is skipped once the activity is going
                            // away.
                            if (!isFinishing() && !isDestroyed()) {
                                if (resultDialog != null && resultDialog.isShowing()) {
                                    resultDialog.dismiss();
                                }
                            }
                            // 在主线程中显示结果
                            if (exportedUri != null) {
                                resultDialog = new PlutoDialog(CommonSettingActivity.this,
                                        0, "导出成功",
                                        "已将" + exportResult.getCount() + "篇笔记导出" +
                                                "至手机文件管理器[/Documents/" + NOTE_FOLDER_NAME + "/" + exportResult.getFileName() + "]",
                                        "查看位置", "发送文件", new PlutoDialog.PlutoDialogListener() {
                                    @Override
                                    public void cancel() {
                                        // Android 8.0 及以上定位到 Documents 目录，以下版本打开文件选择
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/primary:Documents");
                                            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                                            intent.setType("*/*");
                                            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_GET_CONTENT);
                                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                                            intent.setType("file/*");
                                            startActivity(intent);
                                        }
                                    }

                                    @Override
                                    public void confirm() {
                                        // Shares the Uri stored by this run; shareExportedFile
                                        // toasts instead of sharing if it is null.
                                        resultDialog.dismiss();
                                        shareExportedFile(exportedUri);
                                    }
                                });
                                // Shows the dialog only while the activity is alive, because
                                // showing a dialog on a finished activity would throw.
                                if (!isFinishing() && !isDestroyed()) {
                                    if (resultDialog != null && !resultDialog.isShowing()) {
                                        resultDialog.show();
                                    }
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // 处理异常情况
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (exportProgressDialog != null && exportProgressDialog.isShowing()) {
                                exportProgressDialog.dismiss();
                            }
                            ToastHelper.showLongToast(CommonSettingActivity.this, "导出时发生错误!");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Puts the text on the clipboard as plain text labelled "text", replacing whatever was there.
     */
    public void copyToClipboard(String text) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", text);
        clipboardManager.setPrimaryClip(clipData);
    }

    /**
     * Receives every LogicManager reply sent to mUiHandler. msg.obj holds the model type the
     * request asked for, or null on failure, and msg.arg1 carries any value passed through
     * setArg1.
     */
    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            // Expects the VersionController that checkAppVersion asks for. Nothing is shown unless
            // isPublising is 0; a cast or other failure is caught and only logged.
            case 10069: {
                // 获取版本号
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                try {
                    VersionController versionController = (VersionController) msg.obj;
                    if (versionController != null) {
                        if (versionController.isPublising == 0) {
                            int code = AppInfoUtils.getVersionCode(this);
                            // Prompts only when the server code is higher, e.g. local 120 and
                            // server 125 show the dialog. Equal or higher local codes show the
                            // "newest version" toast.
                            if (code < versionController.versionCode) {
                                String confirmButton = versionController.isPublising == 0 ? "应用市场更新" : null;
                                updateDialog = new BannerLoader(CommonSettingActivity.this, "重要版本",
                                        versionController.versionContent, "浏览器更新", confirmButton
                                        , new BannerLoader.UpdateDialogListener() {
                                    @Override
                                    public void onLeftClick() {
                                        updateDialog.dismiss();
                                        Uri content_url = Uri.parse("https://app.example/apps.html");
                                        Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onRightClick() {
                                        updateDialog.dismiss();
                                        try {
                                            Uri content_url = Uri.parse("market://details?id=" + getPackageName());
                                            Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException anf) {
                                            // Thrown when no app on the device handles market:
                                            // links, so the user gets a toast instead of a crash.
                                            showToast(getString(R.string.can_not_open_market));
                                        }
                                    }
                                });
                                updateDialog.setCancelable(false);
                                // A force update is applied through BannerLoader.setForceUpdate on
                                // top of the non-cancelable dialog.
                                if (versionController.isForceUpdate == 1) {
                                    updateDialog.setForceUpdate();
                                }
                                updateDialog.show();
                            } else {
                                showToast(R.string.the_newest_version);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Shared reply for the three feature pay requests. A PayCheck opens the pay dialog;
            // null or a wrong type clears payCheck and shows the failure toast.
            case 10104:
            case 10112:
            case 10119: {
                // 请求日历补写、分类中新增笔记、编辑页设置默认的付费
                hideLoading();
                if (msg.obj != null) {
                    try {
                        payCheck = (PayCheck) msg.obj;
                        showPayDialog(payCheck);
                    } catch (Exception e) {
                        payCheck = null;
                        e.printStackTrace();
                        ToastHelper.showLongToast(this, "开启失败，请稍后再试！");
                    }
                } else {
                    payCheck = null;
                    ToastHelper.showLongToast(this, "开启失败，请稍后再试！");
                }
                break;
            }
            // Reply to the export pay check. A PayCheck means payment is required, so the pay
            // dialog opens and the export stops here. Null means no payment is needed and the flow
            // goes on to the storage permission.
            case 10036: {
                // 请求导出日记付费
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (msg.obj != null) {
                    try {
                        payCheck = (PayCheck) msg.obj;
                        showPayDialog(payCheck);
                    } catch (Exception e) {
                        payCheck = null;
                        e.printStackTrace();
                    }
                } else {
                    payCheck = null;
                    // 导出文件
                    exportPending = 1;
                    checkStoragePermission();
                }
                break;
            }
            // Only a true Boolean counts as success. On failure the loading dialog from
            // requestAccountCancel is dismissed; on success it stays up through
            // clearLocalAccountData.
            case 10045: {
                // 注销账号
                if (msg.obj != null && (boolean) msg.obj) {
                    showToast("注销成功，退出的登录");
                    // The user must be read here, before clearLocalAccountData wipes HistoryStore,
                    // because the voice and temp-history cleanup need its id.
                    User userBeforeCancel = HistoryStore.getInstance().getUser();
                    if (userBeforeCancel != null && !TextUtils.isEmpty(userBeforeCancel.userId)) {
                        VoiceTranscriptionService.requestDeleteForCancelledAccount(this,
                                userBeforeCancel.userId);
                        VoiceRecordCleaner.deleteAllRecords(this, userBeforeCancel.userId);
                        TempHistoryManager.getInstance().clearUser(userBeforeCancel.userId);
                    }
                    clearLocalAccountData();
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    showToast("注销失败，请稍后再试！");
                }
                break;
            }
            // Clears the in-flight flag first. A fresh UserProperty replaces the GlobalState
            // cache; on failure the cached copy is used if there is one, otherwise the row shows
            // an error text and stays disabled.
            case 10080: {
                weeklyReviewRequesting = false;
                if (msg.obj instanceof UserProperty) {
                    GlobalState.userProperty = (UserProperty) msg.obj;
                    userPropertyLoaded = true;
                    weeklyReviewEnabled = GlobalState.userProperty.weeklyReviewEnabled == 1;
                    refreshWeeklyReviewState();
                } else {
                    UserProperty cached = GlobalState.userProperty;
                    if (cached != null) {
                        userPropertyLoaded = true;
                        weeklyReviewEnabled = cached.weeklyReviewEnabled == 1;
                        refreshWeeklyReviewState();
                    } else {
                        userPropertyLoaded = false;
                        weeklyReviewStatus.setText("暂时无法读取回顾设置");
                        weeklyReviewSetting.setEnabled(false);
                    }
                }
                break;
            }
            // On success, weeklyReviewEnabled comes from the echoed arg1 (1 means on). The value
            // is written into GlobalState, which is created if missing, so other screens read it
            // without another request.
            case 10125: {
                weeklyReviewRequesting = false;
                if (msg.obj != null && (boolean) msg.obj) {
                    weeklyReviewEnabled = msg.arg1 == 1;
                    userPropertyLoaded = true;
                    if (GlobalState.userProperty == null) {
                        GlobalState.userProperty = new UserProperty();
                    }
                    GlobalState.userProperty.weeklyReviewEnabled = weeklyReviewEnabled ? 1 : 0;
                    refreshWeeklyReviewState();
                    User settingUser = HistoryStore.getInstance().getUser();
                    if (settingUser != null) {
                        // Tells WeeklyReviewUtil that this user's review data must be refreshed
                        // after the change.
                        WeeklyReviewUtil.markRefreshRequired(settingUser.userId);
                    }
                    showToast(weeklyReviewEnabled ? "每周回顾已开启" : "回顾已关闭");
                } else {
                    // On failure the stored state is unchanged; redrawing re-enables the row now
                    // that the request flag is clear.
                    refreshWeeklyReviewState();
                    showToast("设置失败，请稍后重试");
                }
                break;
            }
        }
    }

    /**
     * Acts only on RESULT_OK. Code 10000 follows a passed lock password check and opens the screen
     * to set a new one; code 500 installs apkFile through ApkDownloader.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 10000) {
                Intent intent = new Intent(this, PasswordLockSettingActivity.class);
                startActivity(intent);
            }
            // 使用应用过程中的安装
            if (requestCode == 500) {
                Toast.makeText(this, "安装应用", Toast.LENGTH_SHORT).show();
                ApkDownloader.getInstance().installApk(this, apkFile);
            }
        }
    }

    /**
     * Storage permission answers start the export only after reply 10036 has set exportPending; a
     * denial just toasts.
     */
    @Override
    protected void onStoragePermissionResult(boolean granted) {
        super.onStoragePermissionResult(granted);
        if (exportPending == 1) {
            if (granted) {
                exportNotesToFile();
            } else {
                showToast("导出日记需要文件权限，请授权!");
            }
        }
    }

    // 分享导出文件
    public void shareExportedFile(final Uri uri) {
        if (uri == null) {
            ToastHelper.showLongToast(CommonSettingActivity.this, "导出文件不存在，请重新导出");
            return;
        }

        // 创建分享意图
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Putting the Uri in ClipData as well as EXTRA_STREAM lets FLAG_GRANT_READ_URI_PERMISSION
        // reach the receiving app, so it can read the content Uri.
        shareIntent.setClipData(ClipData.newRawUri("exported_notes", uri));
        shareIntent.setType("application/zip");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(shareIntent, "发送导出文件"));
    }

    /**
     * Back first closes the text size overlay if it is open; only a second back leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (vSetMainPageTextSize.getVisibility() == View.VISIBLE) {
            vSetMainPageTextSize.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Clears image records and caches on a worker thread; the history images are then cleaned
     * against the current note list. Exceptions are only logged, so the user gets no failure
     * message.
     */
    private void clearCacheAndSync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 清除下载失败的图片
                    ImageDownloadManager.getInstance().clearMissingImages();
                    // 清除上传失败的图片
                    ImageUploadManager.getInstance().clearServerImages();
                    // 清除缓存文件夹
                    CacheCleaner.getInstance().clearCacheDirs();
                    // 清除glide 缓存
                    Glide.get(CommonSettingActivity.this).clearDiskCache();
                    // Glide requires clearDiskCache off the main thread and clearMemory on it,
                    // which is why the memory clear is posted back to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 清除glide 缓存
                            Glide.get(CommonSettingActivity.this).clearMemory();
                        }
                    });
                    // 清除历史图片
                    List<History> historyList = HistoryStore.getInstance().getHistoryList();
                    CacheCleaner.getInstance().cleanHistoryImages(historyList, getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        // Runs as soon as the thread starts, not when the cleanup finishes.
        showToast("已清除缓存请勿关闭APP，正在同步...");
    }


    /**
     * Shared by logout and cancellation: clears local stores, then removes the SHARE_MEDIA.WEIXIN
     * authorization. Every outcome of that call (complete, error or cancel) goes on to
     * returnToLogin, so a failed revoke never blocks logout.
     */
    private void clearLocalAccountData() {
        if (!isFinishing() && !isDestroyed() && loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // Read before HistoryStore.clearAllData below, which would otherwise leave no user id for
        // clearing the weekly review read state.
        User cancelledUser = HistoryStore.getInstance().getUser();
        if (cancelledUser != null) {
            WeeklyReviewUtil.clearReadState(cancelledUser.userId);
        }
        // 清除字数统计缓存
        WordCountScheduler.getInstance().release();
        WordCountScheduler.getInstance().reset();
        WordCountManager.getInstance().clearWordCounts();
        HistoryStore.getInstance().clearAllData();

        UMAuthListener authListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                returnToLogin();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                returnToLogin();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                returnToLogin();
            }
        };
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, authListener);
    }


    /**
     * Clears caches and some MMKV flags on a worker thread, then on the UI thread closes every
     * activity and opens LoginActivity with EXIT_ACCOUNT. A thrown exception is only logged, which
     * leaves the loading dialog up and the user on this screen.
     */
    private void returnToLogin() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 清除下载失败的图片
                    ImageDownloadManager.getInstance().clearMissingImages();
                    // 清除上传失败的图片
                    ImageUploadManager.getInstance().clearServerImages();
                    // 清除缓存文件夹
                    CacheCleaner.getInstance().clearCacheDirs();
                    // 清除glide 缓存
                    Glide.get(CommonSettingActivity.this).clearDiskCache();
                    // HistoryCache is cleared here as well as HistoryStore in
                    // clearLocalAccountData, so no notes of the old account stay in memory.
                    HistoryCache.getInstance().clear();
                    // 清除设置的未来邮箱
                    MMKV.defaultMMKV().encode("note_send_future_email", false);
                    // 重置是否展示模拟人生提示框
                    MMKV.defaultMMKV().encode("note_show_simiverse_main_page", false);
                    // 清除历史
                    if (GlobalState.historyList != null && !GlobalState.historyList.isEmpty()) {
                        // The shared GlobalState list is cleared in place rather than replaced, so
                        // any object holding the same list sees it empty.
                        GlobalState.historyList.clear();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing() && !isDestroyed()) {
                                // 加载框
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                            // 清除glide 缓存
                            Glide.get(CommonSettingActivity.this).clearMemory();
                            // 结束全部的Activity
                            ((NoteBookApplication) getApplication()).finishAllActivities();
                            // 返回登录页面
                            Intent intent = new Intent(CommonSettingActivity.this, LoginActivity.class);
                            // finishAllActivities runs before this start, so LoginActivity becomes
                            // the only screen, and EXIT_ACCOUNT marks the arrival as a logout.
                            intent.putExtra("EXIT_ACCOUNT", true);
                            startActivity(intent);
                            finish();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Logs the channel name and sends it with the version request. The reply is handled in
     * handleUiMessage, which dismisses the loading dialog shown here.
     */
    private void checkAppVersion() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        LogUtils.info("渠道号:" + AppInfoUtils.getChannelName(this));
        // 检查版本
        new LogicManager(mUiHandler, VersionController.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(GetVersionControllerParam.class)
                .setParam("channel", AppInfoUtils.getChannelName(this))
                .execute();
    }
}

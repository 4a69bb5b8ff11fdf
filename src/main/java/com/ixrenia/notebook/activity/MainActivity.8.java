package com.ixrenia.notebook.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.HistoryAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ViewHolder;
import com.ixrenia.notebook.adapter.baseadapter.ItemLongClickListener;
import com.ixrenia.notebook.adapter.baseadapter.ItemClickListener;
import com.ixrenia.notebook.common.KeyValueStore;
import com.ixrenia.notebook.logic.GetIllegalParam;
import com.ixrenia.notebook.logic.GetInnerControllerParam;
import com.ixrenia.notebook.logic.GetNoticeParam;
import com.ixrenia.notebook.model.AccountIllegal;
import com.ixrenia.notebook.model.Article;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.InnerController;
import com.ixrenia.notebook.model.Notice;
import com.ixrenia.notebook.model.PayCheck;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.simiverse.logic.GetMapNoteMessagesParam;
import com.ixrenia.notebook.simiverse.model.MapNoteMessage;
import com.ixrenia.notebook.util.ImageUrlParser;
import com.ixrenia.notebook.util.ToastHelper;
import com.ixrenia.notebook.util.WritingParser;
import com.ixrenia.notebook.util.OssCredentialProvider;
import com.ixrenia.notebook.util.DateDisplayUtils;
import com.ixrenia.notebook.util.GuideStateStore;
import com.ixrenia.notebook.util.AppInfoUtils;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.DateUtils2;
import com.ixrenia.notebook.util.ImageDownloadManager;
import com.ixrenia.notebook.view.JellyFish;
import com.ixrenia.notebook.view.ConfirmDialog2;
import com.ixrenia.notebook.view.TimePickerHelper;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.util.DisplayUtil;
import com.ixrenia.pluto.util.LogUtils;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ItemLongClickListener, ItemClickListener, HistoryAdapter.ImageClickListener {

    public static final String MAX_FREE_IMAGE_COUNT_KEY = "inner_max_free_image_count";
    private static final long SHORT_DELAY_MILLIS = 250L;

    @BindView(R.id.v_jellyfish)
    JellyFish jellyFishView;
    @BindView(R.id.iv_add_record)
    ImageView ivAddRecord;
    @BindView(R.id.iv_warn)
    ImageView ivWarn;
    @BindView(R.id.cv_notice)
    CardView cdNotice;
    @BindView(R.id.tv_notice_title)
    TextView tvNoticeTitle;
    @BindView(R.id.tv_notice_subtitle)
    TextView tvNoticeSubTitle;
    @BindView(R.id.cv_new_note_guide)
    CardView newNoteGuideCard;
    @BindView(R.id.lo_top)
    View loTop;
    @BindView(R.id.lo_long_click_tips)
    View longClickTipsView;


    private List<History> historyList;
    private HistoryAdapter historyAdapter;
    private Calendar calendar;
    private boolean controllerLoaded;
    public PayCheck payCheck;
    private boolean commentShown;
    private ConfirmDialog2 illegalDialog;
    private ConfirmDialog2 freeLimitDialog;
    private int deletePosition;
    private boolean addRecordShowPending;
    private boolean refreshPending;
    private Notice notice;
    private boolean isNoticeRecorded;
    private boolean guideScheduled;
    private boolean guideEnabled = true;
    private boolean animateEnabled = true;
    private boolean isNewNoteGuideShown;
    private boolean guideBlocking;
    private boolean fishAnimationPaused = true;
    private long lastTime;

    /**
     * 预加载OSS凭证。
     */
    private void preloadOssCredential() {
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId)) {
            return;
        }
        // Only a failure is acted on here, by logging it. The token itself is not used by this
        // screen.
        OssCredentialProvider.getInstance().getCredential(user.userId, new OssCredentialProvider.CredentialListener() {
            @Override
            public void onSuccess(OssCredentialProvider.OssCredentialToken token) {
            }

            @Override
            public void onError(String message) {
                LogUtils.info("ossimg", "OSS凭证预加载失败:" + message);
            }
        });
    }

    /**
     * Only the top padding is replaced by the status bar height, and the other sides keep their
     * layout values. The insets are returned unchanged so that child views still receive them.
     */
    private static WindowInsetsCompat applyStatusBarInset(View view, WindowInsetsCompat insets) {
        Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
        view.setPadding(
                view.getPaddingLeft(),
                statusBarInsets.top,
                view.getPaddingRight(),
                view.getPaddingBottom()
        );
        return insets;
    }

    private void setupStatusBar2() {
        // This draws the layout behind the status bar. The bar is made transparent and its icons
        // dark, and loTop then pads itself down by the inset height.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        WindowInsetsControllerCompat insetsController = ViewCompat.getWindowInsetsController(getWindow().getDecorView());
        if (insetsController != null) {
            insetsController.setAppearanceLightStatusBars(true);
        }
        if (loTop != null) {
            ViewCompat.setOnApplyWindowInsetsListener(loTop, (v, insets) -> applyStatusBarInset(v, insets));
        }
        int wid = getResources().getDisplayMetrics().widthPixels;
        int hei = getResources().getDisplayMetrics().heightPixels;
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        LogUtils.info("screenWidth=" + wid + " screenHeight=" + hei + " densityDpi=" + densityDpi);
        // Narrow screens (720px or less) or dense ones (440dpi or more) shrink the top area to
        // 166dp so the list keeps enough room.
        if (wid <= 720 || densityDpi >= 440) {
            ViewGroup.LayoutParams params = loTop.getLayoutParams();
            params.height = DisplayUtil.dip2px(this, 166);
            loTop.setLayoutParams(params);
            LogUtils.info("screenWidth=" + wid + " screenHeight=" + hei);
        }
    }

    /**
     * Despite the name, this returns a number of images, not words. It uses the stored content
     * first, then history.word, and if both are empty it takes the image list parsed for that
     * date. A null history or empty date gives 0.
     */
    private int countWords(History history) {
        int count = 0;
        if (history == null || TextUtils.isEmpty(history.date)) {
            return count;
        }
        String content = HistoryStore.getInstance().getContent(history.date);
        if (TextUtils.isEmpty(content)) {
            content = history.word;
        }
        if (TextUtils.isEmpty(content)) {
            List<String> images = WritingParser.getInstance().getImageList(history.date);
            if (images != null) {
                count = images.size();
            }
            return count;
        }
        List<String> images = ImageUrlParser.parseImageUrls(content);
        if (images != null) {
            count = images.size();
        }
        return count;
    }

    private void showAddRecordButton() {
        // While the new-note guide is up or blocking, the button is only enabled and is not shown
        // or animated, so it does not compete with the guide.
        if (isNewNoteGuideShown || guideBlocking) {
            setAddRecordEnabled(true);
            return;
        }
        ivAddRecord.setVisibility(View.VISIBLE);
        ivAddRecord.setEnabled(true);
        ivAddRecord.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        // The button starts at zero scale and pops to full size over 300ms. The overshoot of 1.5
        // makes it briefly grow past 1 before settling.
        ivAddRecord.setScaleX(0f);
        ivAddRecord.setScaleY(0f);
        ivAddRecord.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(300)
                .setInterpolator(new OvershootInterpolator(1.5f))
                .start();
        scheduleRefresh();
    }

    private void shakeWarnIcon() {
        ivWarn.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation shake = AnimationUtils.loadAnimation(MainActivity.this, R.anim.shake);
                ivWarn.startAnimation(shake);
            }
        }, 500);
    }

    private void fetchAccountIllegal() {
        if (HistoryStore.getInstance().getUser() == null) {
            return;
        }
        new LogicManager(mUiHandler, AccountIllegal.class,
                LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(GetIllegalParam.class)
                .setParam("userId", HistoryStore.getInstance().getUser().userId)
                .execute();
    }

    /**
     * The month is expected to be 1-based, because it goes straight into the "MM" field. For
     * example, day 5, month 3, year 2020, 9:07, with the current second at 42, becomes "5/3/2020
     * 9:7:42".
     */
    private void saveSelectedTime(int day, int month, int year, String historyId, int hour, int minute) {
        // 按 dd/MM/yyyy 拼接日期，秒取当前时间
        SimpleDateFormat format = new SimpleDateFormat("ss");
        String normalTime = day + "/" + month + "/" + year + " " + hour + ":" + minute + ":" + format.format(new Date());

        SimpleDateFormat sf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
        try {
            Date date = sf.parse(normalTime);
            long time = date.getTime();
            // The current millisecond remainder is added, so two times picked within the same
            // second still get different values.
            time += System.currentTimeMillis() % 1000;
            showTimeChangeDialog(historyId, time);
            LogUtils.info("GET TIME:" + time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isJellyFishShowing() {
        // This counts as showing whenever the animation is paused, even if the view itself is
        // hidden or null.
        return fishAnimationPaused || (jellyFishView != null && jellyFishView.getVisibility() == View.VISIBLE);
    }

    private void fetchInnerController() {
        User user = HistoryStore.getInstance().getUser();
        // Without a stored count, 3 is sent as the history size.
        int historySize = MMKV.defaultMMKV().decodeInt("now_history_count", 3);
        if (user != null) {
            // The flags are reset before the request so that results from an earlier response are
            // not reused until the new controller arrives.
            controllerLoaded = false;
            commentShown = false;
            new LogicManager(mUiHandler, InnerController.class,
                    LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                    .setParamClass(GetInnerControllerParam.class)
                    .setParam("channel", AppInfoUtils.getChannelName(this))
                    .setParam("history_size", historySize)
                    .setParam("userId", user.userId)
                    .execute();
        } else {
            ToastHelper.showLongToast(this, "检查到您的操作异常，请退出应用重新进入");
        }
    }

    private void showTimePicker(String historyId, int year, int month, int day) {
        TimePickerHelper timePickerHelper = new TimePickerHelper(this);
        // The initial hour and minute come from the field calendar. The local calendar declared
        // below shadows it only after this line.
        timePickerHelper.setInitialTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        Calendar calendar = Calendar.getInstance();
        // The picker's maximum is capped at the current time only when the chosen date is today,
        // so a future time cannot be picked for today. Calendar.MONTH is 0-based, hence the +1.
        if (year == calendar.get(Calendar.YEAR)
                && month == (calendar.get(Calendar.MONTH) + 1)
                && day == calendar.get(Calendar.DAY_OF_MONTH)) {
            timePickerHelper.setMaxTime(calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE));
        }
        timePickerHelper.setOnTimeSelectedListener((hour, minute) -> saveSelectedTime(day, month, year, historyId, hour, minute));
        timePickerHelper.show10();
    }

    private boolean isAnyTipShowing() {
        boolean longClickTipsShowing = longClickTipsView != null && longClickTipsView.getVisibility() == View.VISIBLE;
        // Any pending refresh, the long-press tips, a flagged user or a blocking popup all count
        // as a tip in the way.
        return refreshPending || longClickTipsShowing || isUserFlagged() || hasBlockingPopup();
    }

    private int getCommentFlag() {
        return getSharedPreferences("iscomment", MODE_PRIVATE).getInt("iscomment", 0);
    }

    private void resumeMainFlow() {
        // Clearing the pending refresh first lets the tips or cards show. Otherwise
        // isAnyTipShowing would still report one.
        refreshPending = false;
        if (guideEnabled) {
            showLongClickTips();
        } else {
            updateCardVisibility();
        }
    }

    private void showIllegalDialog(AccountIllegal illegal) {
        // Only statuses of 5 or below block the user. Higher values are just logged.
        if (illegal.illegalStatus <= 5) {
            // Any earlier illegal dialog is dismissed first so dialogs do not stack.
            if (!isDestroyed() && !isFinishing() && illegalDialog != null && illegalDialog.isShowing()) {
                illegalDialog.dismiss();
            }

            illegalDialog = new ConfirmDialog2(this, "系统提示",
                    illegal.remark, "退出应用", "切换账号", new ConfirmDialog2.OnConfirmButtonListener() {
                @Override
                public void onLeftClick() {
                    illegalDialog.dismiss();
                    // Both buttons clear all local data before leaving. The dialog cannot be
                    // cancelled, so one of them must be chosen.
                    HistoryStore.getInstance().clearAllData();
                    onBackPressed();
                    try {
                        System.exit(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRightClick() {
                    illegalDialog.dismiss();
                    HistoryStore.getInstance().clearAllData();
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    intent.putExtra("EXIT_ACCOUNT", true);
                    startActivity(intent);
                }
            });
            illegalDialog.setCancelable(false);
            illegalDialog.show();
            updateCardVisibility();
        } else {
            LogUtils.info("ACCOUNT_ILLEGAL", illegal.remark);
        }
    }

    private void fetchMapNoteMessages() {
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId)) {
            LogUtils.info("获取地图消息失败：用户未登录");
            return;
        }

        new LogicManager(mUiHandler, MapNoteMessage.class,
                LogicManager.LogicManagerType.GET__LIST__ONLY_NETWORK)
                .setParamClass(GetMapNoteMessagesParam.class)
                .setParam("userId", user.userId)
                .execute();
    }

    private void trackNewNoteGuideExposure() {
        if (!isNewNoteGuideShown || newNoteGuideCard.getVisibility() != View.VISIBLE) {
            return;
        }
        User user = HistoryStore.getInstance().getUser();
        // The mark call returns false when the guide was already recorded for this user, so the
        // event is sent at most once per user.
        if (user == null || !GuideStateStore.markNewNoteGuideExposed(user.userId)) {
            return;
        }
        StatService.onEvent(this, "new_note_guide_card_exposure", "1");
    }

    private void updateAddRecordVisibility(boolean animate) {
        try {
            if (addRecordShowPending) {
                ivAddRecord.setVisibility(View.VISIBLE);
                addRecordShowPending = false;
            } else {
                ivAddRecord.setVisibility(View.GONE);
            }

            // With animate set, the button appears at once. Otherwise it waits 1500ms when
            // animations are enabled and 1000ms when they are not.
            ivAddRecord.postDelayed(this::showAddRecordButton, animate ? 0L : this.animateEnabled ? 1500 : 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void fetchNotices() {
        if (HistoryStore.getInstance().getUser() == null) {
            return;
        }
        new LogicManager(mUiHandler, Notice.class,
                LogicManager.LogicManagerType.GET__LIST__ONLY_NETWORK)
                .setParamClass(GetNoticeParam.class)
                .setParam("userId", HistoryStore.getInstance().getUser().userId)
                .execute();
    }

    private void refreshItemIfSameDate(int lastPos, int index) {
        // Only lastPos is bounds-checked. The index must already be a valid position.
        if (lastPos < historyList.size() && DateUtils2.isSameDay(historyList.get(index).date, historyList.get(lastPos).date)) {
            historyAdapter.notifyItemChanged(lastPos);
        }
    }

    private void showFreeLimitDialog() {
        freeLimitDialog = new ConfirmDialog2(this, "小简提示",
                "本月1次免费补写机会已用完，开通VIP可不限次补写。",
                "下次", "立即升级", new ConfirmDialog2.OnConfirmButtonListener() {
            @Override
            public void onLeftClick() {
                freeLimitDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                freeLimitDialog.dismiss();
                requestPayCheck();
            }
        });
        freeLimitDialog.setCancelable(false);
        freeLimitDialog.show();
    }

    public boolean shouldShowPayDialog() {
        // The stored value is the time of the last pay dialog, not a count. The first call ever
        // records now and returns true.
        long lastTime = MMKV.defaultMMKV().decodeLong("note_today", 0);
        LogUtils.info("显示支付弹窗noteCount：" +lastTime);
        if (lastTime == 0) {
            MMKV.defaultMMKV().encode("note_today", System.currentTimeMillis());
            return true;
        }
        // The interval is in seconds from payCheck, or 10 when it is missing or not positive. For
        // example, an interval of 30 gives 30000ms, so the dialog shows again only after more than
        // 30s have passed.
        int interval = payCheck != null && payCheck.timeInterval > 0 ? payCheck.timeInterval : 10;
        long time = System.currentTimeMillis() - lastTime;
        long afterTime = interval * 1000L;
        if (time > afterTime) {
            LogUtils.info("显示支付弹窗："+ System.currentTimeMillis());
            MMKV.defaultMMKV().encode("note_today", System.currentTimeMillis());
            return true;
        }
        LogUtils.info("不显示支付弹窗：" + (System.currentTimeMillis() - lastTime)+","+afterTime);
        return false;
    }

    public void updateWarnVisibility() {
        if (historyList != null && !historyList.isEmpty()) {
            // The warning icon is only hidden here, never shown again, and the user info is
            // fetched in either case.
            ivWarn.setVisibility(View.GONE);
        }
        fetchUserInfo();
    }


    @Override
    public void onItemLongClick(ViewHolder holder, Object item, int position) {
        // The position is kept so that a delete chosen from the menu knows which item to act on.
        deletePosition = position;
        showHistoryMenu(position);
    }

    public void handleNotice(Notice notice) {
        int noticeType = notice.noticeType;
        if (noticeType == 0) {
            cdNotice.setVisibility(View.GONE);
            String extra = notice.extra;
            Gson gson = new Gson();
            // For type 0, the extra field holds an Article as JSON.
            Article article = gson.fromJson(extra, Article.class);
            if (!TextUtils.isEmpty(notice.subTitle)) {
                // Book-title brackets are stripped from the subtitle before it becomes the article
                // title.
                article.title = notice.subTitle.replace("《", "").replace("》", "");
            }
            Intent recommend = new Intent(MainActivity.this, RecommendActivity.class);
            Intent open = new Intent(MainActivity.this, ShortArticleActivity.class);
            open.putExtra("shortArticle", article);
            // The recommend screen is placed under the article, so pressing back from the article
            // lands on the recommend list.
            startActivities(new Intent[]{recommend, open});

        } else if (noticeType == 1) {
            cdNotice.setVisibility(View.GONE);
            Intent intent = new Intent(MainActivity.this, MyContributionsActivity.class);
            startActivity(intent);
        } else {
            cdNotice.setVisibility(View.GONE);
            // Notice types other than 0 and 1 are not handled by this screen.
            ToastHelper.showLongToast(this, "您的版本较低，请先在应用市场更新版本");
        }
    }

    public void bindNotices(List<Notice> notices) {
        Notice notice = HistoryStore.getInstance().findNewNotice(notices);
        if (notice != null) {
            // When a different notice arrives, its exposure has not been recorded yet.
            if (this.notice == null || !TextUtils.equals(this.notice.noticeId, notice.noticeId)) {
                isNoticeRecorded = false;
            }
            this.notice = notice;
            tvNoticeTitle.setText(notice.title);
            tvNoticeSubTitle.setText(this.notice.subTitle);
        }
        updateCardVisibility();
    }

    @Override
    public void onImageClick(ImageView imageView, int position, List<String> images) {

        Intent i = new Intent(this, ImagePreviewActivity.class);

        ArrayList<String> imageList = new ArrayList<>();
        for (String image : images) {
            // Single quotes are stripped first. A path with no "http" that is not a local file is
            // treated as a server-relative name and turned into a full URL.
            String temp = image.replace("'", "");
            if (!temp.contains("http") && !new File(temp).exists()) {
                temp = ImageDownloadManager.getInstance().buildServerUrl(temp);
            }
            imageList.add(temp);
        }
        // The list is passed through KeyValueStore, and the extra carries only the key to read it
        // under.
        KeyValueStore.putString("imageList", new Gson().toJson(imageList));
        i.putExtra("imageList", "imageList");

        // The shared element name "3" must match the transition name used on the preview screen.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, imageView, "3");
        startActivity(i, options.toBundle());
    }

    @Override
    public void onItemClick(ViewHolder holder, Object item, int position) {
        // The last row is not a note and ignores clicks.
        if (position != (historyList.size() - 1)) {
            History history = (History) item;
            int openCount = DateDisplayUtils.getWelcomeOpenCount(this, history);
            if (openCount > 0) {
                StatService.onEvent(this, "xiaojian_welcome_open", String.valueOf(openCount));
            }
            // A note whose content is not yet available locally is not opened. The user is told it
            // is still syncing.
            if (HistoryStore.getInstance().hasContent(history)) {
                Intent intent = new Intent(this, PreviewActivity.class);
                intent.putExtra("index", position);
                intent.putExtra("historyId", history.date);
                // Request code 10012 identifies the result coming back from the preview screen.
                startActivityForResult(intent, 10012);
            } else {
                ToastHelper.showLongToast(this, "内容同步中，请稍等");
            }
        }
    }

}

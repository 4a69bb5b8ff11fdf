/*
 * Runs the user-center screen: it shows the stored user's avatar, name, VIP badge and note-history
 * counts, shows or hides entries based on the user and on GlobalState.innerController, and sends
 * each tapped entry to its screen or dialog. Network calls go through LogicManager with
 * mUiHandler, and their replies come back to handleUiMessage, where the what code picks a User,
 * SyncInviteEligibility or SyncInviteActivation payload. The invite-code dialog shares state with
 * the rest of the class: the activating flag and the dialog's view fields. setActivating and
 * hideKeyboard null-check those fields, and the dismiss listener clears them. onCreate builds the
 * screen once, later resumes refresh it, and every resume rechecks invite eligibility.
 */
package com.ixrenia.notebook.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.common.AsyncTaskManager;
import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.logic.ActivateSyncInviteParam;
import com.ixrenia.notebook.logic.GetEligibilitySyncInviteParam;
import com.ixrenia.notebook.logic.GetUserInfoParam;
import com.ixrenia.notebook.model.AuthorizeJumpReader;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.InnerController;
import com.ixrenia.notebook.model.SyncInviteActivation;
import com.ixrenia.notebook.model.SyncInviteEligibility;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.simiverse.activity.SimiverseActivity;
import com.ixrenia.notebook.util.ShareUtil;
import com.ixrenia.notebook.util.CodeValidator;
import com.ixrenia.notebook.util.ReaderJumper;
import com.ixrenia.notebook.util.AppInfoUtils;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.DateUtils2;
import com.ixrenia.notebook.util.DeviceUtils;
import com.ixrenia.notebook.util.PrivilegedUserChecker;
import com.ixrenia.notebook.view.WaveView;
import com.ixrenia.notebook.view.ConfirmDialog2;
import com.ixrenia.pluto.dialog.PlutoDialog;
import com.ixrenia.pluto.logic.LogicManager;

import java.util.List;

public class UserActivity extends BaseActivity {

    @BindView(R.id.iv_back_up)
    ImageView ivBacUp;

    @BindView(R.id.iv_user)
    ImageView ivUser;
    @BindView(R.id.tv_username)
    TextView tvUserName;
    @BindView(R.id.tv_vip)
    TextView tvVip;

    @BindView(R.id.bt_wastebasket)
    Button btWastebasket;

    @BindView(R.id.bt_about)
    Button btAbout;

    @BindView(R.id.bt_feedback)
    Button btFeedback;

    @BindView(R.id.bt_setting)
    Button btSetting;

    @BindView(R.id.bt_my_category)
    Button btCategory;

    @BindView(R.id.bt_my_trash)
    Button btTrash;
    @BindView(R.id.bt_jump_reader)
    Button btJumpReader;

    @BindView(R.id.bt_share)
    Button btShare;

    @BindView(R.id.bt_reward)
    Button btReward;

    @BindView(R.id.bt_my_statistic)
    Button btStatistic;
    @BindView(R.id.bt_invite_code)
    Button btInviteCode;

    @BindView(R.id.bt_update_notice)
    Button btUpdateNotice;

    @BindView(R.id.tv_history_count)
    TextView tvHistoryCount;
    @BindView(R.id.tv_meet_day)
    TextView tvMeetDay;

    @BindView(R.id.v_wave)
    WaveView vWave;
    @BindView(R.id.bt_update)
    Button btUpdate;
    @BindView(R.id.lo_sync_task_test_entry)
    View loSyncTaskTestEntry;
    @BindView(R.id.bt_my_future_email)
    Button btFutureEmail;
    @BindView(R.id.bt_weekly_review)
    Button btWeeklyReview;
    @BindView(R.id.bt_vip_comparison)
    Button btVipComparison;
    @BindView(R.id.lo_vip)
    View loVIPSet;
    @BindView(R.id.bt_vip_set)
    Button btVIPSet;
    @BindView(R.id.lo_scene_img)
    View loSceneImg;
    /**
     * Created by ButterKnife.bind in onCreate and released in onDestroy, after which no bound view
     * may be touched.
     */
    private Unbinder butterKnifeUnbinder;
    /**
     * onCreate already calls refreshUserInfo, so the first onResume skips it to avoid a second
     * user-info request.
     */
    private boolean firstResume = true;
    /**
     * Non-null only between showInviteDialog and that dialog's dismissal, when
     * resetDialogReferences clears it.
     */
    private AlertDialog inviteDialog;
    /**
     * These four views belong to the open invite dialog and are null when no dialog exists.
     */
    private EditText inviteCodeInput;
    private Button activateButton;
    private ProgressBar activateProgress;
    /**
     * True from sending an activation request until its reply is handled, so at most one
     * activation is in flight.
     */
    private boolean activating;
    private View inviteCloseView;
    private ConfirmDialog2 vipInfoDialog;
    private PlutoDialog contactDialog;
    /**
     * Created once and reused, but it gets a newly inflated content view on every showShareSheet
     * call.
     */
    private BottomSheetDialog shareSheet;

    /**
     * Returns early while a request is pending, so a button tap and the auto-submit posted from
     * the text watcher cannot send the same code twice.
     */
    private void activateInvite(String inviteCode) {
        if (activating) {
            return;
        }

        User user = HistoryStore.getInstance().getUser();
        // Without a user id there is nothing to send, so it shows a toast asking the user to log
        // in again and leaves the dialog usable.
        if (user == null || TextUtils.isEmpty(user.userId)) {
            showToast("用户信息异常，请重新登录");
            return;
        }

        // Locks the input, button and close view before sending, and shows the progress bar; case
        // 10133 in handleUiMessage unlocks them.
        setActivating(true);
        hideKeyboard();

        // The POST reply arrives in handleUiMessage as a SyncInviteActivation; any other payload
        // there counts as a network error.
        LogicManager lm = new LogicManager(mUiHandler, SyncInviteActivation.class,
                LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK);
        lm.setParamClass(ActivateSyncInviteParam.class)
                .setParam("userId", user.userId)
                .setParam("deviceId", DeviceUtils.getDeviceId(this))
                .setParam("inviteCode", inviteCode)
                .setParam("channel", AppInfoUtils.getChannelName(this))
                .execute();
    }

    private void showContactDialog() {
        // Cancel only closes the dialog, while confirm closes it and then tries to open a QQ chat.
        contactDialog = new PlutoDialog(this, 0, "提示",
                "【请务必先添加好友，否则无法回复您】\n将跳转QQ与客服联系,,客服工作日时间9:00-18:00，非工作时间可留言，谢谢！",
                getString(R.string.cancel), "请求帮助", new PlutoDialog.PlutoDialogListener() {
            @Override
            public void cancel() {
                contactDialog.dismiss();
            }

            @Override
            public void confirm() {
                contactDialog.dismiss();
                openQqChat();
            }
        });
        contactDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        // Binding must come before refreshUserInfo and loadHistoryStats, because both write to the
        // bound views.
        butterKnifeUnbinder = ButterKnife.bind(this);
        hideHomeAsUp();
        refreshUserInfo();
        loadHistoryStats();
    }

    /**
     * Does nothing when no invite dialog is open, since the keyboard is tied to its input's window
     * token.
     */
    private void hideKeyboard() {
        if (inviteCodeInput == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(inviteCodeInput.getWindowToken(), 0);
        }
        inviteCodeInput.clearFocus();
    }

    private void loadHistoryStats() {
        // A non-empty list cached in GlobalState is used directly; otherwise the store is read on
        // a background task and the result is posted back to the UI thread.
        if (GlobalState.historyList != null && !GlobalState.historyList.isEmpty()) {
            tvHistoryCount.setText(GlobalState.historyList.size() + "");
            tvMeetDay.setText(calcMeetDays(GlobalState.historyList) + "");
        } else {
            AsyncTaskManager.getInstance().execute(new AsyncTaskManager.Task() {
                @Override
                public void run() {
                    final List<History> list = HistoryStore.getInstance().getHistoryList();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The screen may have closed and unbound its views while the store
                            // was being read.
                            if (isFinishing() || isDestroyed()) {
                                return;
                            }
                            // A null or empty list shows 0 for both the history count and the
                            // meet-day count.
                            if (list != null && !list.isEmpty()) {
                                tvHistoryCount.setText(list.size() + "");
                                tvMeetDay.setText(calcMeetDays(list) + "");
                            } else {
                                tvHistoryCount.setText("0");
                                tvMeetDay.setText("0");
                            }
                        }
                    });
                }
            });
        }
    }

    private void refreshUserInfo() {
        // The test entry is always hidden here, whatever the user.
        loSyncTaskTestEntry.setVisibility(View.GONE);
        User user = HistoryStore.getInstance().getUser();
        // With no stored user, the method hides the invite button, shows a toast and returns
        // before any network fetch.
        if (user == null) {
            btInviteCode.setVisibility(View.GONE);
            showToast("用户信息不存在，请重新登录");
            return;
        }
        if (user.isverify > 0) {
            btVipComparison.setVisibility(View.VISIBLE);
        } else {
            btVipComparison.setVisibility(View.GONE);
        }

        // Only users with isNew equal to 1 see these five entries.
        btCategory.setVisibility(user.isNew==1? View.VISIBLE:View.GONE);
        btStatistic.setVisibility(user.isNew==1? View.VISIBLE:View.GONE);
        btTrash.setVisibility(user.isNew==1? View.VISIBLE:View.GONE);
        btFutureEmail.setVisibility(user.isNew==1? View.VISIBLE:View.GONE);
        btSetting.setVisibility(user.isNew==1? View.VISIBLE:View.GONE);

        if (!TextUtils.isEmpty(user.avatar)) {
            Glide.with(this).load(user.avatar).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(ivUser);
        } else {
            ivUser.setImageResource(R.drawable.logo_round);
        }
        // A name that is empty or contains "@" is replaced by the fixed app-name text.
        if (!TextUtils.isEmpty(user.username) && !user.username.contains("@")) {
            tvUserName.setText(user.username);
        } else {
            tvUserName.setText("简记事");
        }
        updateVipBadge(user);

        if (PrivilegedUserChecker.isPrivilegedUser()) {
            loVIPSet.setVisibility(View.VISIBLE);
            loSceneImg.setVisibility(View.VISIBLE);
        } else{
            loVIPSet.setVisibility(View.GONE);
            loSceneImg.setVisibility(View.GONE);
        }
        // A missing controller hides the reader entry, the same as an isPublishing value other
        // than 0.
        if(null != GlobalState.innerController && GlobalState.innerController.isPublishing == 0){
            btJumpReader.setVisibility(View.VISIBLE);
        } else {
            btJumpReader.setVisibility(View.GONE);
        }

        // The reply is handled under case 10037, which saves the user and updates only the VIP
        // badge; the other views keep what was drawn here.
        fetchUserInfo();
    }

    private void openQqChat() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1"));
            startActivity(intent);
        } catch (Exception e) {
            showToast("请安装QQ客户端");
        }
    }

    @OnClick({R.id.bt_wastebasket, R.id.bt_about, R.id.bt_invite_code, R.id.bt_jump_reader, R.id.bt_feedback, R.id.bt_setting, R.id.bt_my_category, R.id.bt_my_trash,
            R.id.bt_reward, R.id.bt_share, R.id.bt_my_contribution, R.id.bt_my_statistic
            , R.id.bt_update,R.id.bt_simiverse, R.id.bt_sync_invite_task, R.id.bt_my_future_email, R.id.bt_send_future_email, R.id.iv_back_up, R.id.iv_user
            , R.id.bt_vip_set, R.id.bt_scene_img
            , R.id.bt_weekly_review, R.id.bt_vip_comparison, R.id.tv_vip
            , R.id.bt_collection, R.id.bt_update_notice})
    public void onViewClicked(View view) {
        // One handler serves every id in the annotation, and ids with no case fall through and do
        // nothing.
        switch (view.getId()) {
            case R.id.iv_back_up:
                onBackPressed();
                break;
            case R.id.bt_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.bt_feedback:
                StatService.onEvent(this, "feedback", "1");
                showContactDialog();
                break;
            // Both the wastebasket and trash entries open the same screen.
            case R.id.bt_wastebasket:
            case R.id.bt_my_trash:
                startActivity(new Intent(this, WasteBasketActivity.class));
                break;
            case R.id.bt_my_category:
                startActivity(new Intent(this, CategoryActivity.class));
                break;
            case R.id.bt_invite_code:
                showInviteDialog();
                break;
            case R.id.bt_jump_reader:
                AuthorizeJumpReader reader = new AuthorizeJumpReader();
                reader.from = "notebook";
                // Reads userId from the stored user at tap time rather than from the user shown
                // when the screen was drawn.
                reader.userId = HistoryStore.getInstance().getUser().userId;
                reader.turnType = "user_center";
                ReaderJumper.jumpToReader(this, reader, null);
                break;
            case R.id.bt_my_contribution:
                startActivity(new Intent(this, MyContributionsActivity.class));
                break;
            case R.id.bt_my_statistic:
                startActivity(new Intent(this, CharStatisticActivity.class));
                break;
            case R.id.iv_user:
                startActivity(new Intent(this, UpdatePersonActivity.class));
                break;
            case R.id.bt_share:
                showShareSheet();
                break;
            case R.id.bt_reward:
                StatService.onEvent(this, "reward", "1");
                startActivity(new Intent(this, ShowPayImgActivity.class));
                break;
            case R.id.bt_setting:
                startActivity(new Intent(this, CommonSettingActivity.class));
                break;
            case R.id.tv_vip:
                showVipInfoDialog();
                break;
            case R.id.bt_scene_img:
                startActivity(new Intent(this, AddSceneImageActivity.class));
                break;
            case R.id.bt_update:
                break;
            case R.id.bt_simiverse:
                startActivity(new Intent(this, SimiverseActivity.class));
                // The fade animation must be set right after startActivity to replace the default
                // transition.
                overridePendingTransition(R.anim.alpha_sllow_in, R.anim.alpha_sllow_out);
                break;
            case R.id.bt_sync_invite_task:
                // When both flags are set, showSyncInviteTask takes priority over showSynTask; if
                // neither is set, a toast shows instead of navigating.
                if (null != GlobalState.innerController && GlobalState.innerController.showSyncInviteTask == 1) {
                    startActivity(new Intent(this, InviteSyncTaskActivity.class));
                } else if (null != GlobalState.innerController && GlobalState.innerController.showSynTask == 1) {
                    startActivity(new Intent(this, com.ixrenia.notebook.activity.DoTaskActivity.class));
                    break;
                } else {
                    showToast("同步任务暂未开启");
                }
                break;
            case R.id.bt_my_future_email:
                startActivity(new Intent(this, FutureEmailActivity.class));
                break;
            case R.id.bt_send_future_email:
                startActivity(new Intent(this, FutureEmailActivity.class));
                break;
            case R.id.bt_weekly_review:
                startActivity(new Intent(this, WeeklyReviewListActivity.class));
                break;
            case R.id.bt_vip_comparison:
                startActivity(new Intent(this, VipComparisonActivity.class));
                break;
            case R.id.bt_vip_set:
                startActivity(new Intent(this, VipSetActivity.class));
                break;
            case R.id.bt_collection:
                startActivity(new Intent(this, CollectionsActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog left showing when the activity is destroyed would leak its window, so it is
        // dismissed before the views are unbound.
        if (inviteDialog != null && inviteDialog.isShowing()) {
            inviteDialog.dismiss();
        }
        butterKnifeUnbinder.unbind();
        super.onDestroy();
    }

    private void checkSyncInviteTask() {
        // The invite button is hidden at once unless the feature flag is on and a user id exists;
        // otherwise it keeps its current visibility until the eligibility reply arrives.
        if (null == GlobalState.innerController || GlobalState.innerController.showSyncInviteTask != 1) {
            btInviteCode.setVisibility(View.GONE);
            return;
        }

        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId)) {
            btInviteCode.setVisibility(View.GONE);
            return;
        }

        // The GET reply arrives as a SyncInviteEligibility under case 10132.
        LogicManager lm = new LogicManager(mUiHandler, SyncInviteEligibility.class,
                LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK);
        lm.setParamClass(GetEligibilitySyncInviteParam.class)
                .setParam("userId", user.userId)
                .setParam("deviceId", DeviceUtils.getDeviceId(this))
                .setParam("channel", AppInfoUtils.getChannelName(this))
                .execute();
    }

    private void fetchUserInfo(){
        // Sends the stored user's id and channel, and the reply refreshes the saved user under
        // case 10037.
        User user = HistoryStore.getInstance().getUser();
        LogicManager lm = new LogicManager(mUiHandler, User.class,
                LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK);
        lm.setParamClass(GetUserInfoParam.class)
                .setParam("userId", user.userId)
                .setParam("chanel", AppInfoUtils.getChannelName(this))
                .execute();
    }

    @Override
    public void handleUiMessage(Message uiMessage) {
        super.handleUiMessage(uiMessage);
        if (uiMessage == null) {
            return;
        }
        // Replies can arrive after the screen has closed and its views are unbound, so they are
        // dropped then.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        switch (uiMessage.what) {
            case 10037:
                if(null != uiMessage.obj) {
                    try {
                        // The payload replaces the stored user, so later reads such as
                        // showVipInfoDialog see the fresh data; a failed cast is caught and
                        // logged.
                        User user = (User) uiMessage.obj;
                        HistoryStore.getInstance().saveUser(user);
                        // 更新标签
                        updateVipBadge(user);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 10132:
                if (uiMessage.obj instanceof SyncInviteEligibility) {
                    SyncInviteEligibility eligibility = (SyncInviteEligibility) uiMessage.obj;
                    // The flag is checked again when the reply arrives, because the controller may
                    // have changed since the request, and both it and eligible must hold to show
                    // the button.
                    boolean syncInviteEnabled = null != GlobalState.innerController
                            && GlobalState.innerController.showSyncInviteTask == 1;
                    btInviteCode.setVisibility(syncInviteEnabled && eligibility.eligible ? View.VISIBLE : View.GONE);
                } else {
                    // A failed request, whose payload is not an eligibility object, hides the
                    // button.
                    btInviteCode.setVisibility(View.GONE);
                }
                break;
            case 10133:
                // The lock is cleared before the outcome is examined, so the dialog becomes usable
                // again on success, failure or network error.
                setActivating(false);
                if (uiMessage.obj instanceof SyncInviteActivation) {
                    SyncInviteActivation activation = (SyncInviteActivation) uiMessage.obj;
                    if (activation.activated) {
                        if (inviteDialog != null && inviteDialog.isShowing()) {
                            inviteDialog.dismiss();
                        }
                        // After a successful activation the button is hidden, so the same user
                        // cannot open the dialog again on this screen.
                        btInviteCode.setVisibility(View.GONE);
                        // A message from the server takes priority over the default success or
                        // failure text.
                        showToast(TextUtils.isEmpty(activation.message) ? "激活成功，已帮助好友完成任务" : activation.message);
                    } else {
                        showToast(TextUtils.isEmpty(activation.message) ? "邀请激活失败，请重试" : activation.message);
                    }
                } else {
                    showToast("网络出错，请稍后再试");
                }
                break;
        }
    }

    /**
     * Works as an InputFilter: it returns null to accept the source unchanged, or a replacement
     * holding only ASCII letters and digits. For example, inserting "ab-12" (start 0, end 5)
     * builds "ab12", whose length 4 differs from 5, so "ab12" is inserted; "AB12" keeps all four
     * characters and returns null.
     */
    private static CharSequence filterInviteChars(CharSequence source, int start, int end, Spanned dest,
                                                  int dstart, int dend) {
        StringBuilder result = new StringBuilder(end - start);
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
                result.append(c);
            }
        }
        return result.length() == end - start ? null : result.toString();
    }

    private static void moveCursorToEnd(EditText editText, View view) {
        // Putting the cursor at the text length means a tap anywhere in the field continues
        // editing from the last character.
        editText.setSelection(editText.length());
    }

    /**
     * Runs as the dialog's dismiss listener, so later setActivating or hideKeyboard calls find
     * null fields and skip, and the next showInviteDialog builds a fresh dialog.
     */
    private void resetDialogReferences(DialogInterface dialog) {
        inviteCodeInput = null;
        activateButton = null;
        activateProgress = null;
        inviteCloseView = null;
        inviteDialog = null;
    }

    private void onInviteDialogClose(View view) {
        // Closing is ignored while a request is pending, matching the disabled close view that
        // setActivating sets.
        if (!activating && inviteDialog != null) {
            inviteDialog.dismiss();
        }
    }

    private void onActivateClick(EditText inviteCodeInput, TextView inviteCodeError, View view) {
        // The code is normalized before validation, so the request gets the same form the text
        // watcher shows in the boxes.
        String inviteCode = CodeValidator.normalizeCode(inviteCodeInput.getText().toString());
        // On failure the error text is shown and focus goes back to the input, with no request
        // sent.
        if (!CodeValidator.isValidCode(inviteCode)) {
            inviteCodeError.setText("请输入完整的6位数字或字母");
            inviteCodeError.setVisibility(View.VISIBLE);
            inviteCodeInput.requestFocus();
            return;
        }
        activateInvite(inviteCode);
    }

    private void showKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private int calcMeetDays(List<History> list){
        // Stays 0 unless a match is found, and an exception while parsing is logged with 0
        // returned.
        int days = 0;
        try {
            for(int i = 0; i < list.size(); i++){
                History history = list.get(i);
                // Scans in list order for the first entry whose date string equals one of these
                // four fixed values.
                if(history.date.equals("1564362000000") || history.date.equals("1564275600000")
                        || history.date.equals("1564189200000") || history.date.equals("1564185600000")){
                    // A match at index i counts days from the previous entry's date to now. For
                    // example, a match at i = 3 uses list.get(2).date as the start, while a match
                    // at index 0 gives 0.
                    if (i != 0){
                        History lastH = list.get(i-1);
                        long beginTime = Long.parseLong(lastH.date);
                        long endTime = System.currentTimeMillis();
                        return DateUtils2.getDaysBetween(beginTime, endTime);
                    } else {
                        return 0;
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return days;
    }

    /**
     * Stores the flag and syncs each dialog control that exists, since the dialog may be closed
     * when a reply arrives.
     */
    private void setActivating(boolean activating) {
        this.activating = activating;
        if (inviteCodeInput != null) {
            inviteCodeInput.setEnabled(!activating);
        }
        if (activateButton != null) {
            activateButton.setEnabled(!activating);
        }
        if (activateProgress != null) {
            activateProgress.setVisibility(activating ? View.VISIBLE : View.GONE);
        }
        if (inviteCloseView != null) {
            inviteCloseView.setEnabled(!activating);
            // Dims the close view to 40% opacity while it is disabled, so the lock is visible.
            inviteCloseView.setAlpha(activating ? 0.4f : 1f);
        }
    }

    private void showInviteDialog() {
        // Prevents stacking a second dialog over one that is already showing.
        if (inviteDialog != null && inviteDialog.isShowing()) {
            return;
        }

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_activate_sync_invite, null, false);
        EditText inviteCodeInput = view.findViewById(R.id.et_invite_code);
        // The local copy is the one the lambdas capture, so they keep a valid view even after
        // resetDialogReferences nulls the field.
        this.inviteCodeInput = inviteCodeInput;
        TextView inviteCodeError = view.findViewById(R.id.tv_invite_code_error);
        // The six boxes display the code one character each; the EditText holds the actual text.
        TextView[] inviteCodeBoxes = new TextView[]{
                view.findViewById(R.id.tv_invite_code_1),
                view.findViewById(R.id.tv_invite_code_2),
                view.findViewById(R.id.tv_invite_code_3),
                view.findViewById(R.id.tv_invite_code_4),
                view.findViewById(R.id.tv_invite_code_5),
                view.findViewById(R.id.tv_invite_code_6)
        };
        activateProgress = view.findViewById(R.id.pb_invite_activation);
        inviteCloseView = view.findViewById(R.id.iv_invite_close);
        activateButton = view.findViewById(R.id.bt_invite_activate);

        inviteCodeInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Filters run in order: invalid characters are removed first, and then the length filter
        // caps the text at six characters.
        inviteCodeInput.setFilters(new InputFilter[]{
                (source, start, end, dest, dstart, dend) -> filterInviteChars(source, start, end, dest, dstart, dend),
                new InputFilter.LengthFilter(6)
        });
        inviteCodeInput.setOnClickListener(v -> moveCursorToEnd(inviteCodeInput, v));
        inviteCodeInput.addTextChangedListener(new TextWatcher() {
            // Set while the watcher rewrites the text, because s.replace triggers afterTextChanged
            // again and would otherwise recurse.
            private boolean updating;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updating) {
                    return;
                }

                String inviteCode = CodeValidator.normalizeCode(s.toString());
                // Only text that differs from its normalized form is rewritten, and the old cursor
                // position is clamped into 0 to the new length. For example, a cursor at 4 in text
                // that becomes 3 characters long ends at 3.
                if (!inviteCode.contentEquals(s)) {
                    int selectionStart = inviteCodeInput.getSelectionStart();
                    updating = true;
                    s.replace(0, s.length(), inviteCode);
                    inviteCodeInput.setSelection(Math.max(0, Math.min(selectionStart, s.length())));
                    updating = false;
                }
                // Any edit clears a previous validation error.
                inviteCodeError.setVisibility(View.GONE);
                updateInviteCodeBoxes(inviteCodeBoxes, inviteCode);

                // A valid code submits itself, posted so it runs after the current edit has been
                // fully applied.
                if (CodeValidator.isValidCode(inviteCode) && !activating) {
                    inviteCodeInput.post(() -> activateIfComplete(inviteCodeInput, inviteCode));
                }
            }

            // Checks again when the post runs: if a request has started, the dialog has closed or
            // the text has changed, nothing is sent.
            private void activateIfComplete(EditText inviteCodeInput, String expectedInviteCode) {
                String currentInviteCode = CodeValidator.normalizeCode(inviteCodeInput.getText().toString());
                if (!activating
                        && inviteDialog != null
                        && inviteDialog.isShowing()
                        && expectedInviteCode.equals(currentInviteCode)) {
                    activateInvite(expectedInviteCode);
                }
            }
        });
        // Starts with every box empty and the first box selected.
        updateInviteCodeBoxes(inviteCodeBoxes, "");

        inviteDialog = new androidx.appcompat.app.AlertDialog.Builder(this).setView(view).create();
        // The dialog ignores back and outside touches, so only the close view or a successful
        // activation dismisses it.
        inviteDialog.setCancelable(false);
        inviteDialog.setCanceledOnTouchOutside(false);
        inviteDialog.setOnDismissListener(this::resetDialogReferences);
        inviteCloseView.setOnClickListener(this::onInviteDialogClose);
        // Reflects any request still pending from an earlier dialog, so the button starts disabled
        // in that case.
        activateButton.setEnabled(!activating);
        activateButton.setOnClickListener(v -> onActivateClick(inviteCodeInput, inviteCodeError, v));
        inviteDialog.show();

        // The window is sized after show() so these layout settings take effect on the shown
        // dialog.
        Window window = inviteDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Width is the smaller of 320dp and the screen width minus 48dp. For example, at
            // density 3 on a 1080px screen the limits are 960 and 1080 − 144 = 936, so the dialog
            // is 936px wide.
            int horizontalMargin = (int) (48 * getResources().getDisplayMetrics().density);
            int maxWidth = (int) (320 * getResources().getDisplayMetrics().density);
            int dialogWidth = Math.min(maxWidth, getResources().getDisplayMetrics().widthPixels - horizontalMargin);
            window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Keeps the keyboard up and resizes the window for it, so the boxes and button stay
            // visible while typing.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        inviteCodeInput.requestFocus();
        // Posting lets the input attach and take focus before the keyboard is requested.
        inviteCodeInput.post(() -> showKeyboard(inviteCodeInput));

    }


    private void showShareSheet(){
        if (shareSheet == null){
            shareSheet = new BottomSheetDialog(this);
        }
        // The back key does not close the sheet, but a touch outside it does.
        shareSheet.setCancelable(false);
        shareSheet.setCanceledOnTouchOutside(true);

        View view = LayoutInflater.from(this).inflate(R.layout.share_app_sheet_dialog, null);
        LinearLayout shareToWechatLo = view.findViewById(R.id.lo_share_wechat);
        LinearLayout shareToQQLo = view.findViewById(R.id.lo_share_qq);

        shareToWechatLo.setOnClickListener(shareClickListener);
        shareToQQLo.setOnClickListener(shareClickListener);

        shareSheet.setContentView(view);
        shareSheet.show();
    }

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The sheet closes before sharing starts, and both targets log the same share_app
            // event.
            shareSheet.dismiss();
            switch (v.getId()){
                case R.id.lo_share_wechat:
                    StatService.onEvent(UserActivity.this, "share_app", "1");
                    ShareUtil.shareTextToWechat(UserActivity.this, "简记事：记录每一天的潮起潮落。http://app.example/download.html");
                    break;
                case R.id.lo_share_qq:
                    StatService.onEvent(UserActivity.this, "share_app", "1");
                    ShareUtil.shareTextToQQ(UserActivity.this, "简记事：记录每一天的潮起潮落。http://app.example/download.html");
                    break;
            }
        }
    };

    private void showVipInfoDialog(){
        User user = HistoryStore.getInstance().getUser();
        // Values 1 to 4 each select a message, and any other value leaves the message empty.
        int b_isverify = user.isverify;
        String msg = "";
        if(b_isverify == 1){
            msg = "您是简记事月会员！";
        } else if(b_isverify == 2){
            msg = "您是简记事年会员！";
        } else if(b_isverify == 3){
            msg = "您是简记事百年会员！";
        } else if(b_isverify == 4){
            msg = "您是简记事当日会员！";
        }
        // A dialog still showing from a previous tap is dismissed before the new one replaces the
        // field.
        if (vipInfoDialog != null && vipInfoDialog.isShowing()){
            vipInfoDialog.dismiss();
        }
        vipInfoDialog = new ConfirmDialog2(this, "VIP等级说明", msg, null, "知道了", new ConfirmDialog2.OnConfirmButtonListener() {
            @Override
            public void onRightClick() {
                vipInfoDialog.dismiss();
            }
            @Override
            public void onLeftClick() {

            }
        });
        vipInfoDialog.show();
    }

    private void updateInviteCodeBoxes(TextView[] inviteCodeBoxes, String inviteCode) {
        // The highlighted box is the next one to fill, held at the last box once the code is full.
        // With six boxes, "" highlights box 0, "AB" highlights box 2, and six characters highlight
        // box 5.
        int activeIndex = Math.min(inviteCode.length(), inviteCodeBoxes.length - 1);
        for (int i = 0; i < inviteCodeBoxes.length; i++) {
            // Each box shows the character at its own index, or nothing when the code is shorter
            // than that.
            inviteCodeBoxes[i].setText(i < inviteCode.length() ? String.valueOf(inviteCode.charAt(i)) : "");
            inviteCodeBoxes[i].setSelected(i == activeIndex);
        }
    }

    //这里对会员身份进行判断
    public void updateVipBadge(User user){
        // A value of 0 hides the badge and 1, 2 or 3 shows it with a one-character label, while
        // any other value leaves the badge as it was.
        if (user.isverify == 0){
            tvVip.setVisibility(View.GONE);
        } else if(user.isverify == 1){
            tvVip.setVisibility(View.VISIBLE);
            tvVip.setText("月");
        } else if(user.isverify == 2){
            tvVip.setVisibility(View.VISIBLE);
            tvVip.setText("年");
        } else if(user.isverify == 3){
            tvVip.setVisibility(View.VISIBLE);
            tvVip.setText("简");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes refresh the user info, picking up changes made on screens opened from
        // here.
        if (firstResume){
            firstResume = false;
        } else {
            refreshUserInfo();
        }
        // Runs on every resume, including the first, because the invite button depends on a fresh
        // eligibility reply.
        checkSyncInviteTask();
    }
}

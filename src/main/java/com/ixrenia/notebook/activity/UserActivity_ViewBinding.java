/*
 * Looks up UserActivity's profile header, statistics and menu buttons by id and stores most of
 * them in the activity's fields. Every clickable one is routed to onViewClicked, which must tell
 * the views apart by id. Each clickable view is also kept here so that unbind can remove its
 * listener. unbind then nulls the activity's fields, and the binding can't be used again.
 */
package com.ixrenia.notebook.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.view.WaveView;

/**
 * Binds UserActivity's profile header and menu buttons; every listed tap goes to onViewClicked.
 */
public class UserActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind and checked on entry, so unbind completes at most once.
     */
    private UserActivity target;

    /**
     * One reference for each of the twenty-six clickable views, kept only so unbind can remove the
     * listener. Six of them have no activity field and are reachable only through these.
     */
    private View viewBtWastebasket;
    private View viewBtAbout;
    private View viewBtInviteCode;
    private View viewBtJumpReader;
    private View viewBtFeedback;
    private View viewBtSetting;
    private View viewBtMyCategory;
    private View viewBtMyTrash;
    private View viewBtReward;
    private View viewBtShare;
    private View viewBtMyContribution;
    private View viewBtMyStatistic;
    private View viewBtUpdate;
    private View viewBtSimiverse;
    private View viewBtSyncInviteTask;
    private View viewBtMyFutureEmail;
    private View viewBtSendFutureEmail;
    private View viewIvBackUp;
    private View viewIvUser;
    private View viewBtVipSet;
    private View viewBtSceneImg;
    private View viewBtWeeklyReview;
    private View viewBtVipComparison;
    private View viewTvVip;
    private View viewBtCollection;
    private View viewBtUpdateNotice;

    @UiThread
    public UserActivity_ViewBinding(UserActivity target) {
        // Uses the decor view as root, so the lookups cover the whole window and only succeed
        // after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Can also be given any other root; the results are written straight into target's fields, so
     * those fields must be visible to this class.
     */
    @UiThread
    public UserActivity_ViewBinding(final UserActivity target, View source) {
        this.target = target;

        View view;
        // Every clickable view follows one pattern: require it (throwing with the quoted
        // description if the id is missing), cast it into the activity field, keep it for unbind,
        // then attach a debounced listener.
        view = Utils.findRequiredView(source, R.id.iv_back_up, "field 'ivBacUp' and method 'onViewClicked'");
        // castView checks that the found view is an ImageView, so a different widget type under
        // this id fails here rather than at first use.
        target.ivBacUp = Utils.castView(view, R.id.iv_back_up, "field 'ivBacUp'", ImageView.class);
        viewIvBackUp = view;
        // The debounced listeners all share one enabled flag that is re-armed by a main-thread
        // post, so a quick second tap on any bound view is ignored.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener passes the tapped view itself, so onViewClicked decides what to
                // do from its id.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_user, "field 'ivUser' and method 'onViewClicked'");
        target.ivUser = Utils.castView(view, R.id.iv_user, "field 'ivUser'", ImageView.class);
        viewIvUser = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Display-only: found and cast but given no listener, so unbind only nulls its field.
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUserName'", TextView.class);
        // The VIP label both shows text and takes taps, which is why it gets a field and a
        // listener.
        view = Utils.findRequiredView(source, R.id.tv_vip, "field 'tvVip' and method 'onViewClicked'");
        target.tvVip = Utils.castView(view, R.id.tv_vip, "field 'tvVip'", TextView.class);
        viewTvVip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The menu buttons are cast to Button, so the layout must hold a Button or a subclass
        // under each of these ids.
        view = Utils.findRequiredView(source, R.id.bt_wastebasket, "field 'btWastebasket' and method 'onViewClicked'");
        target.btWastebasket = Utils.castView(view, R.id.bt_wastebasket, "field 'btWastebasket'", Button.class);
        viewBtWastebasket = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_about, "field 'btAbout' and method 'onViewClicked'");
        target.btAbout = Utils.castView(view, R.id.bt_about, "field 'btAbout'", Button.class);
        viewBtAbout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_feedback, "field 'btFeedback' and method 'onViewClicked'");
        target.btFeedback = Utils.castView(view, R.id.bt_feedback, "field 'btFeedback'", Button.class);
        viewBtFeedback = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_setting, "field 'btSetting' and method 'onViewClicked'");
        target.btSetting = Utils.castView(view, R.id.bt_setting, "field 'btSetting'", Button.class);
        viewBtSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Several fields are named differently from their ids (btCategory for bt_my_category,
        // btTrash for bt_my_trash); the R.id value is what is looked up, and unbind clears the
        // field by its own name.
        view = Utils.findRequiredView(source, R.id.bt_my_category, "field 'btCategory' and method 'onViewClicked'");
        target.btCategory = Utils.castView(view, R.id.bt_my_category, "field 'btCategory'", Button.class);
        viewBtMyCategory = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_my_trash, "field 'btTrash' and method 'onViewClicked'");
        target.btTrash = Utils.castView(view, R.id.bt_my_trash, "field 'btTrash'", Button.class);
        viewBtMyTrash = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_jump_reader, "field 'btJumpReader' and method 'onViewClicked'");
        target.btJumpReader = Utils.castView(view, R.id.bt_jump_reader, "field 'btJumpReader'", Button.class);
        viewBtJumpReader = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_share, "field 'btShare' and method 'onViewClicked'");
        target.btShare = Utils.castView(view, R.id.bt_share, "field 'btShare'", Button.class);
        viewBtShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_reward, "field 'btReward' and method 'onViewClicked'");
        target.btReward = Utils.castView(view, R.id.bt_reward, "field 'btReward'", Button.class);
        viewBtReward = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_my_statistic, "field 'btStatistic' and method 'onViewClicked'");
        target.btStatistic = Utils.castView(view, R.id.bt_my_statistic, "field 'btStatistic'", Button.class);
        viewBtMyStatistic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_invite_code, "field 'btInviteCode' and method 'onViewClicked'");
        target.btInviteCode = Utils.castView(view, R.id.bt_invite_code, "field 'btInviteCode'", Button.class);
        viewBtInviteCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Each lookup is independent of the others, so the order of these blocks carries no
        // meaning and can change without effect.
        view = Utils.findRequiredView(source, R.id.bt_update_notice, "field 'btUpdateNotice' and method 'onViewClicked'");
        target.btUpdateNotice = Utils.castView(view, R.id.bt_update_notice, "field 'btUpdateNotice'", Button.class);
        viewBtUpdateNotice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // tvHistoryCount, tvMeetDay and vWave are display-only; vWave must be this app's WaveView,
        // or the cast fails.
        target.tvHistoryCount = Utils.findRequiredViewAsType(source, R.id.tv_history_count, "field 'tvHistoryCount'", TextView.class);
        target.tvMeetDay = Utils.findRequiredViewAsType(source, R.id.tv_meet_day, "field 'tvMeetDay'", TextView.class);
        target.vWave = Utils.findRequiredViewAsType(source, R.id.v_wave, "field 'vWave'", WaveView.class);
        view = Utils.findRequiredView(source, R.id.bt_update, "field 'btUpdate' and method 'onViewClicked'");
        target.btUpdate = Utils.castView(view, R.id.bt_update, "field 'btUpdate'", Button.class);
        viewBtUpdate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Taken as a plain View with no cast, so any widget type may sit under this id.
        target.loSyncTaskTestEntry = Utils.findRequiredView(source, R.id.lo_sync_task_test_entry, "field 'loSyncTaskTestEntry'");
        view = Utils.findRequiredView(source, R.id.bt_my_future_email, "field 'btFutureEmail' and method 'onViewClicked'");
        target.btFutureEmail = Utils.castView(view, R.id.bt_my_future_email, "field 'btFutureEmail'", Button.class);
        viewBtMyFutureEmail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_weekly_review, "field 'btWeeklyReview' and method 'onViewClicked'");
        target.btWeeklyReview = Utils.castView(view, R.id.bt_weekly_review, "field 'btWeeklyReview'", Button.class);
        viewBtWeeklyReview = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_vip_comparison, "field 'btVipComparison' and method 'onViewClicked'");
        target.btVipComparison = Utils.castView(view, R.id.bt_vip_comparison, "field 'btVipComparison'", Button.class);
        viewBtVipComparison = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // loVIPSet and loSceneImg are bare Views without listeners; the buttons bt_vip_set and
        // bt_scene_img are bound separately with their own handlers.
        target.loVIPSet = Utils.findRequiredView(source, R.id.lo_vip, "field 'loVIPSet'");
        view = Utils.findRequiredView(source, R.id.bt_vip_set, "field 'btVIPSet' and method 'onViewClicked'");
        target.btVIPSet = Utils.castView(view, R.id.bt_vip_set, "field 'btVIPSet'", Button.class);
        viewBtVipSet = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.loSceneImg = Utils.findRequiredView(source, R.id.lo_scene_img, "field 'loSceneImg'");
        // From here on, views are bound for clicks only. No activity field receives them, so the
        // binding's own field is the only reference used to remove the listener.
        view = Utils.findRequiredView(source, R.id.bt_my_contribution, "method 'onViewClicked'");
        viewBtMyContribution = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_simiverse, "method 'onViewClicked'");
        viewBtSimiverse = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_sync_invite_task, "method 'onViewClicked'");
        viewBtSyncInviteTask = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_send_future_email, "method 'onViewClicked'");
        viewBtSendFutureEmail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_scene_img, "method 'onViewClicked'");
        viewBtSceneImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // If any required id is missing, the constructor throws at that point, leaving the views
        // bound before it assigned and their listeners attached.
        view = Utils.findRequiredView(source, R.id.bt_collection, "method 'onViewClicked'");
        viewBtCollection = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy lets the activity's fields be cleared after this.target has been nulled.
        UserActivity target = this.target;
        // A second unbind throws, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every activity field set in the constructor is nulled, display-only ones included, so
        // the activity holds no views after unbind.
        target.ivBacUp = null;
        target.ivUser = null;
        target.tvUserName = null;
        target.tvVip = null;
        target.btWastebasket = null;
        target.btAbout = null;
        target.btFeedback = null;
        target.btSetting = null;
        target.btCategory = null;
        target.btTrash = null;
        target.btJumpReader = null;
        target.btShare = null;
        target.btReward = null;
        target.btStatistic = null;
        target.btInviteCode = null;
        target.btUpdateNotice = null;
        target.tvHistoryCount = null;
        target.tvMeetDay = null;
        target.vWave = null;
        target.btUpdate = null;
        target.loSyncTaskTestEntry = null;
        target.btFutureEmail = null;
        target.btWeeklyReview = null;
        target.btVipComparison = null;
        target.loVIPSet = null;
        target.btVIPSet = null;
        target.loSceneImg = null;

        // Listeners are removed in a different order than they were added. No step depends on
        // another, and each removal drops a listener that captured target.
        viewBtWastebasket.setOnClickListener(null);
        viewBtWastebasket = null;
        viewBtAbout.setOnClickListener(null);
        viewBtAbout = null;
        viewBtInviteCode.setOnClickListener(null);
        viewBtInviteCode = null;
        viewBtJumpReader.setOnClickListener(null);
        viewBtJumpReader = null;
        viewBtFeedback.setOnClickListener(null);
        viewBtFeedback = null;
        viewBtSetting.setOnClickListener(null);
        viewBtSetting = null;
        viewBtMyCategory.setOnClickListener(null);
        viewBtMyCategory = null;
        viewBtMyTrash.setOnClickListener(null);
        viewBtMyTrash = null;
        viewBtReward.setOnClickListener(null);
        viewBtReward = null;
        viewBtShare.setOnClickListener(null);
        viewBtShare = null;
        // The click-only views are reachable only through these fields, so each listener is
        // removed before its reference is dropped.
        viewBtMyContribution.setOnClickListener(null);
        viewBtMyContribution = null;
        viewBtMyStatistic.setOnClickListener(null);
        viewBtMyStatistic = null;
        viewBtUpdate.setOnClickListener(null);
        viewBtUpdate = null;
        viewBtSimiverse.setOnClickListener(null);
        viewBtSimiverse = null;
        viewBtSyncInviteTask.setOnClickListener(null);
        viewBtSyncInviteTask = null;
        viewBtMyFutureEmail.setOnClickListener(null);
        viewBtMyFutureEmail = null;
        viewBtSendFutureEmail.setOnClickListener(null);
        viewBtSendFutureEmail = null;
        viewIvBackUp.setOnClickListener(null);
        viewIvBackUp = null;
        viewIvUser.setOnClickListener(null);
        viewIvUser = null;
        viewBtVipSet.setOnClickListener(null);
        viewBtVipSet = null;
        viewBtSceneImg.setOnClickListener(null);
        viewBtSceneImg = null;
        viewBtWeeklyReview.setOnClickListener(null);
        viewBtWeeklyReview = null;
        viewBtVipComparison.setOnClickListener(null);
        viewBtVipComparison = null;
        viewTvVip.setOnClickListener(null);
        viewTvVip = null;
        // The last click-only view; after this every view field is null and the binding holds
        // nothing.
        viewBtCollection.setOnClickListener(null);
        viewBtCollection = null;
        viewBtUpdateNotice.setOnClickListener(null);
        viewBtUpdateNotice = null;
    }
}

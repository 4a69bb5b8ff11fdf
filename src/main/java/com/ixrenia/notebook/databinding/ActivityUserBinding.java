/*
 * Ties R.layout.activity_user to typed view references. Either inflate overload loads that layout,
 * optionally adds the result to a parent, then hands the root to bind. bind looks up every
 * required child by id beneath that root and passes them all to the private constructor. An
 * instance holds nothing but those final references, so it stays valid as long as the inflated
 * view tree does. bind must find every id or it throws, so an instance never exists with some
 * fields unset.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.view.WaveView;

public final class ActivityUserBinding implements ViewBinding {
  /**
   * Outermost view of the layout, returned by getRoot. bind casts the view it is given to
   * RelativeLayout, so a root of any other type fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Like every public field below, this is set once by the constructor to the descendant bind
   * found under the matching id (bt_about here). It is never null in an instance that exists.
   */
  @NonNull
  public final Button btAbout;

  @NonNull
  public final Button btCollection;

  @NonNull
  public final Button btFeedback;

  @NonNull
  public final Button btInviteCode;

  @NonNull
  public final Button btJumpReader;

  @NonNull
  public final Button btMyCategory;

  @NonNull
  public final Button btMyContribution;

  @NonNull
  public final Button btMyFutureEmail;

  @NonNull
  public final Button btMyStatistic;

  @NonNull
  public final Button btMyTrash;

  @NonNull
  public final Button btReward;

  @NonNull
  public final Button btSceneImg;

  @NonNull
  public final Button btSendFutureEmail;

  @NonNull
  public final Button btSetting;

  @NonNull
  public final Button btShare;

  @NonNull
  public final Button btSimiverse;

  @NonNull
  public final Button btSyncInviteTask;

  @NonNull
  public final Button btUpdate;

  @NonNull
  public final Button btUpdateNotice;

  @NonNull
  public final Button btVipComparison;

  @NonNull
  public final Button btVipSet;

  @NonNull
  public final Button btWastebasket;

  @NonNull
  public final Button btWeeklyReview;

  @NonNull
  public final ImageView ivBackUp;

  @NonNull
  public final ImageView ivUser;

  @NonNull
  public final LinearLayout lo2;

  @NonNull
  public final LinearLayout loId;

  @NonNull
  public final LinearLayout loSceneImg;

  @NonNull
  public final LinearLayout loSyncTaskTestEntry;

  /**
   * loTop and loUserMain share the root's RelativeLayout type but are separate children, each
   * found by its own id beneath the root.
   */
  @NonNull
  public final RelativeLayout loTop;

  @NonNull
  public final RelativeLayout loUserMain;

  @NonNull
  public final LinearLayout loVip;

  @NonNull
  public final TextView tvHistoryCount;

  @NonNull
  public final TextView tvMeetDay;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUserMark;

  @NonNull
  public final TextView tvUsername;

  @NonNull
  public final TextView tvVip;

  @NonNull
  public final LinearLayout vHeadMain;

  /**
   * WaveView comes from the app's own view package, not the platform. The v_wave lookup only
   * yields a usable value when the layout declares that class or a subclass under that id.
   */
  @NonNull
  public final WaveView vWave;

  /**
   * Private, so a binding can only be obtained through bind, which has already checked each
   * argument for null. The constructor only stores them.
   */
  private ActivityUserBinding(@NonNull RelativeLayout rootView, @NonNull Button btAbout,
      @NonNull Button btCollection, @NonNull Button btFeedback, @NonNull Button btInviteCode,
      @NonNull Button btJumpReader, @NonNull Button btMyCategory, @NonNull Button btMyContribution,
      @NonNull Button btMyFutureEmail, @NonNull Button btMyStatistic, @NonNull Button btMyTrash,
      @NonNull Button btReward, @NonNull Button btSceneImg, @NonNull Button btSendFutureEmail,
      @NonNull Button btSetting, @NonNull Button btShare, @NonNull Button btSimiverse,
      @NonNull Button btSyncInviteTask, @NonNull Button btUpdate, @NonNull Button btUpdateNotice,
      @NonNull Button btVipComparison, @NonNull Button btVipSet, @NonNull Button btWastebasket,
      @NonNull Button btWeeklyReview, @NonNull ImageView ivBackUp, @NonNull ImageView ivUser,
      @NonNull LinearLayout lo2, @NonNull LinearLayout loId, @NonNull LinearLayout loSceneImg,
      @NonNull LinearLayout loSyncTaskTestEntry, @NonNull RelativeLayout loTop,
      @NonNull RelativeLayout loUserMain, @NonNull LinearLayout loVip,
      @NonNull TextView tvHistoryCount, @NonNull TextView tvMeetDay, @NonNull TextView tvTitle,
      @NonNull TextView tvUserMark, @NonNull TextView tvUsername, @NonNull TextView tvVip,
      @NonNull LinearLayout vHeadMain, @NonNull WaveView vWave) {
    this.rootView = rootView;
    this.btAbout = btAbout;
    this.btCollection = btCollection;
    this.btFeedback = btFeedback;
    this.btInviteCode = btInviteCode;
    this.btJumpReader = btJumpReader;
    this.btMyCategory = btMyCategory;
    this.btMyContribution = btMyContribution;
    this.btMyFutureEmail = btMyFutureEmail;
    this.btMyStatistic = btMyStatistic;
    this.btMyTrash = btMyTrash;
    this.btReward = btReward;
    this.btSceneImg = btSceneImg;
    this.btSendFutureEmail = btSendFutureEmail;
    this.btSetting = btSetting;
    this.btShare = btShare;
    this.btSimiverse = btSimiverse;
    this.btSyncInviteTask = btSyncInviteTask;
    this.btUpdate = btUpdate;
    this.btUpdateNotice = btUpdateNotice;
    this.btVipComparison = btVipComparison;
    this.btVipSet = btVipSet;
    this.btWastebasket = btWastebasket;
    this.btWeeklyReview = btWeeklyReview;
    this.ivBackUp = ivBackUp;
    this.ivUser = ivUser;
    this.lo2 = lo2;
    this.loId = loId;
    this.loSceneImg = loSceneImg;
    this.loSyncTaskTestEntry = loSyncTaskTestEntry;
    this.loTop = loTop;
    this.loUserMain = loUserMain;
    this.loVip = loVip;
    this.tvHistoryCount = tvHistoryCount;
    this.tvMeetDay = tvMeetDay;
    this.tvTitle = tvTitle;
    this.tvUserMark = tvUserMark;
    this.tvUsername = tvUsername;
    this.tvVip = tvVip;
    this.vHeadMain = vHeadMain;
    this.vWave = vWave;
  }

  /**
   * Returns the same rootView on every call; all the public fields point to views inside this
   * tree.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment. Without a parent, LayoutInflater
   * does not apply the layout_ attributes of the layout's root element, so the caller must supply
   * layout parameters when it adds the view somewhere.
   */
  @NonNull
  public static ActivityUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true. The add step calls
   * parent.addView directly and would throw NullPointerException on null.
   */
  @NonNull
  public static ActivityUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so LayoutInflater can build layout parameters
    // suited to the parent from the root element. Adding the view is left to the check below.
    View root = inflater.inflate(R.layout.activity_user, parent, false);
    if (attachToParent) {
      // Adding happens before bind. If bind then throws for a missing id, the view has already
      // been placed in parent.
      parent.addView(root);
    }
    // Binding the returned root rather than the parent keeps the id lookups inside this layout,
    // even when parent holds other views with the same ids.
    return bind(root);
  }

  /**
   * Works on any view tree that carries these ids, not only one produced by inflate. Each result
   * is typed by the variable it is assigned to, so a view found under an id but of another class
   * fails with ClassCastException at that assignment, not with the missing-id error.
   */
  @NonNull
  public static ActivityUserBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Labeled block: any break skips the constructor call and lands on the throw after the block,
    // with id still set to the lookup that failed.
    missingId: {
      // id is written before each lookup, not after, so a break leaves it naming exactly the view
      // that was not found.
      id = R.id.bt_about;
      Button btAbout = ViewBindings.findChildViewById(rootView, id);
      if (btAbout == null) {
        break missingId;
      }

      id = R.id.bt_collection;
      Button btCollection = ViewBindings.findChildViewById(rootView, id);
      if (btCollection == null) {
        break missingId;
      }

      id = R.id.bt_feedback;
      Button btFeedback = ViewBindings.findChildViewById(rootView, id);
      if (btFeedback == null) {
        break missingId;
      }

      id = R.id.bt_invite_code;
      Button btInviteCode = ViewBindings.findChildViewById(rootView, id);
      if (btInviteCode == null) {
        break missingId;
      }

      id = R.id.bt_jump_reader;
      Button btJumpReader = ViewBindings.findChildViewById(rootView, id);
      if (btJumpReader == null) {
        break missingId;
      }

      id = R.id.bt_my_category;
      Button btMyCategory = ViewBindings.findChildViewById(rootView, id);
      if (btMyCategory == null) {
        break missingId;
      }

      id = R.id.bt_my_contribution;
      Button btMyContribution = ViewBindings.findChildViewById(rootView, id);
      if (btMyContribution == null) {
        break missingId;
      }

      id = R.id.bt_my_future_email;
      Button btMyFutureEmail = ViewBindings.findChildViewById(rootView, id);
      if (btMyFutureEmail == null) {
        break missingId;
      }

      id = R.id.bt_my_statistic;
      Button btMyStatistic = ViewBindings.findChildViewById(rootView, id);
      if (btMyStatistic == null) {
        break missingId;
      }

      id = R.id.bt_my_trash;
      Button btMyTrash = ViewBindings.findChildViewById(rootView, id);
      if (btMyTrash == null) {
        break missingId;
      }

      id = R.id.bt_reward;
      Button btReward = ViewBindings.findChildViewById(rootView, id);
      if (btReward == null) {
        break missingId;
      }

      id = R.id.bt_scene_img;
      Button btSceneImg = ViewBindings.findChildViewById(rootView, id);
      if (btSceneImg == null) {
        break missingId;
      }

      id = R.id.bt_send_future_email;
      Button btSendFutureEmail = ViewBindings.findChildViewById(rootView, id);
      if (btSendFutureEmail == null) {
        break missingId;
      }

      id = R.id.bt_setting;
      Button btSetting = ViewBindings.findChildViewById(rootView, id);
      if (btSetting == null) {
        break missingId;
      }

      // Lookups run in a fixed order (buttons, images, layouts, texts, then the wave view), which
      // decides which id is reported when several are missing. For example, if both bt_share and
      // tv_vip are absent, the error names bt_share.
      id = R.id.bt_share;
      Button btShare = ViewBindings.findChildViewById(rootView, id);
      if (btShare == null) {
        break missingId;
      }

      id = R.id.bt_simiverse;
      Button btSimiverse = ViewBindings.findChildViewById(rootView, id);
      if (btSimiverse == null) {
        break missingId;
      }

      id = R.id.bt_sync_invite_task;
      Button btSyncInviteTask = ViewBindings.findChildViewById(rootView, id);
      if (btSyncInviteTask == null) {
        break missingId;
      }

      id = R.id.bt_update;
      Button btUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btUpdate == null) {
        break missingId;
      }

      id = R.id.bt_update_notice;
      Button btUpdateNotice = ViewBindings.findChildViewById(rootView, id);
      if (btUpdateNotice == null) {
        break missingId;
      }

      id = R.id.bt_vip_comparison;
      Button btVipComparison = ViewBindings.findChildViewById(rootView, id);
      if (btVipComparison == null) {
        break missingId;
      }

      id = R.id.bt_vip_set;
      Button btVipSet = ViewBindings.findChildViewById(rootView, id);
      if (btVipSet == null) {
        break missingId;
      }

      id = R.id.bt_wastebasket;
      Button btWastebasket = ViewBindings.findChildViewById(rootView, id);
      if (btWastebasket == null) {
        break missingId;
      }

      id = R.id.bt_weekly_review;
      Button btWeeklyReview = ViewBindings.findChildViewById(rootView, id);
      if (btWeeklyReview == null) {
        break missingId;
      }

      id = R.id.iv_back_up;
      ImageView ivBackUp = ViewBindings.findChildViewById(rootView, id);
      if (ivBackUp == null) {
        break missingId;
      }

      id = R.id.iv_user;
      ImageView ivUser = ViewBindings.findChildViewById(rootView, id);
      if (ivUser == null) {
        break missingId;
      }

      id = R.id.lo_2;
      LinearLayout lo2 = ViewBindings.findChildViewById(rootView, id);
      if (lo2 == null) {
        break missingId;
      }

      id = R.id.lo_id;
      LinearLayout loId = ViewBindings.findChildViewById(rootView, id);
      if (loId == null) {
        break missingId;
      }

      id = R.id.lo_scene_img;
      LinearLayout loSceneImg = ViewBindings.findChildViewById(rootView, id);
      if (loSceneImg == null) {
        break missingId;
      }

      id = R.id.lo_sync_task_test_entry;
      LinearLayout loSyncTaskTestEntry = ViewBindings.findChildViewById(rootView, id);
      if (loSyncTaskTestEntry == null) {
        break missingId;
      }

      id = R.id.lo_top;
      RelativeLayout loTop = ViewBindings.findChildViewById(rootView, id);
      if (loTop == null) {
        break missingId;
      }

      id = R.id.lo_user_main;
      RelativeLayout loUserMain = ViewBindings.findChildViewById(rootView, id);
      if (loUserMain == null) {
        break missingId;
      }

      id = R.id.lo_vip;
      LinearLayout loVip = ViewBindings.findChildViewById(rootView, id);
      if (loVip == null) {
        break missingId;
      }

      id = R.id.tv_history_count;
      TextView tvHistoryCount = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryCount == null) {
        break missingId;
      }

      id = R.id.tv_meet_day;
      TextView tvMeetDay = ViewBindings.findChildViewById(rootView, id);
      if (tvMeetDay == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_user_mark;
      TextView tvUserMark = ViewBindings.findChildViewById(rootView, id);
      if (tvUserMark == null) {
        break missingId;
      }

      id = R.id.tv_username;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      id = R.id.tv_vip;
      TextView tvVip = ViewBindings.findChildViewById(rootView, id);
      if (tvVip == null) {
        break missingId;
      }

      id = R.id.v_head_main;
      LinearLayout vHeadMain = ViewBindings.findChildViewById(rootView, id);
      if (vHeadMain == null) {
        break missingId;
      }

      // Last lookup. Once v_wave is found every local is non-null, which is what lets the
      // constructor's @NonNull parameters hold.
      id = R.id.v_wave;
      WaveView vWave = ViewBindings.findChildViewById(rootView, id);
      if (vWave == null) {
        break missingId;
      }

      // rootView is only cast here, after every child lookup has passed. A missing id is therefore
      // reported before a wrong root type would be.
      return new ActivityUserBinding((RelativeLayout) rootView, btAbout, btCollection, btFeedback,
          btInviteCode, btJumpReader, btMyCategory, btMyContribution, btMyFutureEmail,
          btMyStatistic, btMyTrash, btReward, btSceneImg, btSendFutureEmail, btSetting, btShare,
          btSimiverse, btSyncInviteTask, btUpdate, btUpdateNotice, btVipComparison, btVipSet,
          btWastebasket, btWeeklyReview, ivBackUp, ivUser, lo2, loId, loSceneImg,
          loSyncTaskTestEntry, loTop, loUserMain, loVip, tvHistoryCount, tvMeetDay, tvTitle,
          tvUserMark, tvUsername, tvVip, vHeadMain, vWave);
    }
    // getResourceName turns the int id back into its full name, such as package:id/bt_share, so
    // the message names the view in the layout rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails with NullPointerException rather than returning null, so callers never receive a
    // partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the activity_main layout into one object that holds a typed, final reference
 * to each required child, so callers do not have to look them up again. Both inflate overloads end
 * in bind, and a root that is already inflated can be passed to bind directly. bind looks up every
 * child by resource id in a fixed order. It builds the binding only when all lookups succeed and
 * otherwise throws, naming the first id it could not find. The object keeps no state beyond these
 * references, which point into the view tree it was bound to.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.view.AudioPlayerView;
import com.ixrenia.notebook.view.HomeVipPetView;
import com.ixrenia.notebook.view.JellyFish;
import com.ixrenia.notebook.view.JumpingFishView;
import com.ixrenia.notebook.view.NewNoteGuideView;
import com.ixrenia.notebook.view.SeaFishView;
import com.ixrenia.notebook.view.TopMenuView;
import com.ixrenia.notebook.view.VoicePlaybackBar;
import com.ixrenia.notebook.view.WaveView;

/**
 * The constructor is private, so instances come only from bind. bind has already checked every
 * child, so no public field of a constructed object is null.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Holds the view passed to bind, cast to RelativeLayout. Every other view was found among its
   * descendants.
   */
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final AudioPlayerView audioPlayerView;

  @NonNull
  public final CardView cvNewNoteGuide;

  @NonNull
  public final CardView cvNotice;

  @NonNull
  public final CardView cvWeeklyReview;

  @NonNull
  public final ImageView ivAddRecord;

  @NonNull
  public final ImageView ivApproval;

  @NonNull
  public final ImageView ivCalendarArrow;

  @NonNull
  public final ImageView ivMenu;

  @NonNull
  public final ImageView ivNewNoteGuideCardClose;

  @NonNull
  public final ImageView ivNoticeCancel;

  @NonNull
  public final ImageView ivRecommend;

  @NonNull
  public final ImageView ivRobot;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ImageView ivSimiverse;

  @NonNull
  public final ImageView ivWarn;

  @NonNull
  public final ImageView ivWeeklyReviewCancel;

  @NonNull
  public final ImageView ivWriteForRipple;

  /**
   * Holds a nested binding built from the view found at lo_long_click_tips, not that view itself,
   * so the included layout's children are reached through this object.
   */
  @NonNull
  public final LayoutMainLongClickTipsBinding loLongClickTips;

  @NonNull
  public final SwipeRefreshLayout loSr;

  @NonNull
  public final RelativeLayout loTop;

  @NonNull
  public final View notificationDot;

  @NonNull
  public final RecyclerView recyHistory;

  @NonNull
  public final TextView tvDay;

  @NonNull
  public final TextView tvMonthyear;

  @NonNull
  public final TextView tvNewNoteGuideCardAction;

  @NonNull
  public final TextView tvNewNoteGuideCardSource;

  @NonNull
  public final TextView tvNewNoteGuideCardSubtitle;

  @NonNull
  public final TextView tvNewNoteGuideCardTitle;

  @NonNull
  public final TextView tvNoticeSubtitle;

  @NonNull
  public final TextView tvNoticeTitle;

  @NonNull
  public final TextView tvWeeklyReviewAction;

  @NonNull
  public final TextView tvWeeklyReviewPeriod;

  @NonNull
  public final SeaFishView underseaView;

  @NonNull
  public final View vDateClickArea;

  @NonNull
  public final HomeVipPetView vHomeVipPet;

  @NonNull
  public final JellyFish vJellyfish;

  @NonNull
  public final JumpingFishView vJumpingFish;

  @NonNull
  public final View vNewNoteGuideCardLine;

  @NonNull
  public final TopMenuView vTopMenu;

  @NonNull
  public final NewNoteGuideView vTulkunPreview;

  @NonNull
  public final WaveView vWave;

  @NonNull
  public final VoicePlaybackBar voicePlaybackBar;

  /**
   * Refers to the stub as it was found at bind time. Once a ViewStub is inflated it replaces
   * itself in the hierarchy, so this field does not lead to the inflated content; that content is
   * what ViewStub.inflate returns.
   */
  @NonNull
  public final ViewStub vsCalendarSearch;

  /**
   * Only stores references. The argument order must match the single call in bind, and many
   * parameters share a type, so swapping two of the same type would still compile but would expose
   * the wrong views.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootLayout,
      @NonNull AudioPlayerView audioPlayerView, @NonNull CardView cvNewNoteGuide,
      @NonNull CardView cvNotice, @NonNull CardView cvWeeklyReview, @NonNull ImageView ivAddRecord,
      @NonNull ImageView ivApproval, @NonNull ImageView ivCalendarArrow,
      @NonNull ImageView ivMenu, @NonNull ImageView ivNewNoteGuideCardClose,
      @NonNull ImageView ivNoticeCancel, @NonNull ImageView ivRecommend,
      @NonNull ImageView ivRobot, @NonNull ImageView ivSearch, @NonNull ImageView ivSimiverse,
      @NonNull ImageView ivWarn, @NonNull ImageView ivWeeklyReviewCancel,
      @NonNull ImageView ivWriteForRipple, @NonNull LayoutMainLongClickTipsBinding loLongClickTips,
      @NonNull SwipeRefreshLayout loSr, @NonNull RelativeLayout loTop,
      @NonNull View notificationDot, @NonNull RecyclerView recyHistory, @NonNull TextView tvDay,
      @NonNull TextView tvMonthyear, @NonNull TextView tvNewNoteGuideCardAction,
      @NonNull TextView tvNewNoteGuideCardSource, @NonNull TextView tvNewNoteGuideCardSubtitle,
      @NonNull TextView tvNewNoteGuideCardTitle, @NonNull TextView tvNoticeSubtitle,
      @NonNull TextView tvNoticeTitle, @NonNull TextView tvWeeklyReviewAction,
      @NonNull TextView tvWeeklyReviewPeriod, @NonNull SeaFishView underseaView,
      @NonNull View vDateClickArea, @NonNull HomeVipPetView vHomeVipPet,
      @NonNull JellyFish vJellyfish, @NonNull JumpingFishView vJumpingFish,
      @NonNull View vNewNoteGuideCardLine, @NonNull TopMenuView vTopMenu,
      @NonNull NewNoteGuideView vTulkunPreview, @NonNull WaveView vWave,
      @NonNull VoicePlaybackBar voicePlaybackBar, @NonNull ViewStub vsCalendarSearch) {
    this.rootLayout = rootLayout;
    this.audioPlayerView = audioPlayerView;
    this.cvNewNoteGuide = cvNewNoteGuide;
    this.cvNotice = cvNotice;
    this.cvWeeklyReview = cvWeeklyReview;
    this.ivAddRecord = ivAddRecord;
    this.ivApproval = ivApproval;
    this.ivCalendarArrow = ivCalendarArrow;
    this.ivMenu = ivMenu;
    this.ivNewNoteGuideCardClose = ivNewNoteGuideCardClose;
    this.ivNoticeCancel = ivNoticeCancel;
    this.ivRecommend = ivRecommend;
    this.ivRobot = ivRobot;
    this.ivSearch = ivSearch;
    this.ivSimiverse = ivSimiverse;
    this.ivWarn = ivWarn;
    this.ivWeeklyReviewCancel = ivWeeklyReviewCancel;
    this.ivWriteForRipple = ivWriteForRipple;
    this.loLongClickTips = loLongClickTips;
    this.loSr = loSr;
    this.loTop = loTop;
    this.notificationDot = notificationDot;
    this.recyHistory = recyHistory;
    this.tvDay = tvDay;
    this.tvMonthyear = tvMonthyear;
    this.tvNewNoteGuideCardAction = tvNewNoteGuideCardAction;
    this.tvNewNoteGuideCardSource = tvNewNoteGuideCardSource;
    this.tvNewNoteGuideCardSubtitle = tvNewNoteGuideCardSubtitle;
    this.tvNewNoteGuideCardTitle = tvNewNoteGuideCardTitle;
    this.tvNoticeSubtitle = tvNoticeSubtitle;
    this.tvNoticeTitle = tvNoticeTitle;
    this.tvWeeklyReviewAction = tvWeeklyReviewAction;
    this.tvWeeklyReviewPeriod = tvWeeklyReviewPeriod;
    this.underseaView = underseaView;
    this.vDateClickArea = vDateClickArea;
    this.vHomeVipPet = vHomeVipPet;
    this.vJellyfish = vJellyfish;
    this.vJumpingFish = vJumpingFish;
    this.vNewNoteGuideCardLine = vNewNoteGuideCardLine;
    this.vTopMenu = vTopMenu;
    this.vTulkunPreview = vTulkunPreview;
    this.vWave = vWave;
    this.voicePlaybackBar = voicePlaybackBar;
    this.vsCalendarSearch = vsCalendarSearch;
  }

  /**
   * Narrows the View return type of ViewBinding to RelativeLayout so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  /**
   * With no parent, LayoutInflater has no parent to build layout params from, so the root's
   * layout_ attributes are not applied until some caller adds it to a parent.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false even when attaching. LayoutInflater still uses parent to
   * build the root's layout params but returns the layout root rather than parent, so bind
   * receives the root it expects. When attachToParent is true, the caller must also supply a
   * parent.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If a child is missing, the exception from bind surfaces here, after the root may already
    // have been added to parent.
    return bind(root);
  }

  /**
   * Looks up the required children of rootView by id, one after another. Any failed lookup breaks
   * out of the labelled block to the error code after it. Example: if iv_add_record is absent but
   * the four views before it are found, id is R.id.iv_add_record at the break and the message
   * names that entry.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Declared outside the block so that its last value survives the break and reaches the error
    // path below.
    int id;
    missingId: {
      id = R.id.audio_player_view;
      // ViewBindings.findChildViewById searches the children of rootView and their descendants and
      // returns null when none has the id. The typed assignment assumes the layout declares this
      // view class; if it does not, a ClassCastException occurs here instead of the missing-id
      // error.
      AudioPlayerView audioPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerView == null) {
        break missingId;
      }

      id = R.id.cv_new_note_guide;
      CardView cvNewNoteGuide = ViewBindings.findChildViewById(rootView, id);
      if (cvNewNoteGuide == null) {
        break missingId;
      }

      id = R.id.cv_notice;
      CardView cvNotice = ViewBindings.findChildViewById(rootView, id);
      if (cvNotice == null) {
        break missingId;
      }

      id = R.id.cv_weekly_review;
      CardView cvWeeklyReview = ViewBindings.findChildViewById(rootView, id);
      if (cvWeeklyReview == null) {
        break missingId;
      }

      id = R.id.iv_add_record;
      ImageView ivAddRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivAddRecord == null) {
        break missingId;
      }

      id = R.id.iv_approval;
      ImageView ivApproval = ViewBindings.findChildViewById(rootView, id);
      if (ivApproval == null) {
        break missingId;
      }

      id = R.id.iv_calendar_arrow;
      ImageView ivCalendarArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivCalendarArrow == null) {
        break missingId;
      }

      id = R.id.iv_menu;
      ImageView ivMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.iv_new_note_guide_card_close;
      ImageView ivNewNoteGuideCardClose = ViewBindings.findChildViewById(rootView, id);
      if (ivNewNoteGuideCardClose == null) {
        break missingId;
      }

      id = R.id.iv_notice_cancel;
      ImageView ivNoticeCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivNoticeCancel == null) {
        break missingId;
      }

      id = R.id.iv_recommend;
      ImageView ivRecommend = ViewBindings.findChildViewById(rootView, id);
      if (ivRecommend == null) {
        break missingId;
      }

      id = R.id.iv_robot;
      ImageView ivRobot = ViewBindings.findChildViewById(rootView, id);
      if (ivRobot == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.iv_simiverse;
      ImageView ivSimiverse = ViewBindings.findChildViewById(rootView, id);
      if (ivSimiverse == null) {
        break missingId;
      }

      id = R.id.iv_warn;
      ImageView ivWarn = ViewBindings.findChildViewById(rootView, id);
      if (ivWarn == null) {
        break missingId;
      }

      id = R.id.iv_weekly_review_cancel;
      ImageView ivWeeklyReviewCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivWeeklyReviewCancel == null) {
        break missingId;
      }

      id = R.id.iv_write_for_ripple;
      ImageView ivWriteForRipple = ViewBindings.findChildViewById(rootView, id);
      if (ivWriteForRipple == null) {
        break missingId;
      }

      id = R.id.lo_long_click_tips;
      // Found as a plain View because the included layout gets its own binding class rather than a
      // typed field here.
      View loLongClickTips = ViewBindings.findChildViewById(rootView, id);
      if (loLongClickTips == null) {
        break missingId;
      }
      // Wraps the found view in its binding right away, before the remaining lookups continue.
      LayoutMainLongClickTipsBinding binding_loLongClickTips = LayoutMainLongClickTipsBinding.bind(loLongClickTips);

      id = R.id.lo_sr;
      SwipeRefreshLayout loSr = ViewBindings.findChildViewById(rootView, id);
      if (loSr == null) {
        break missingId;
      }

      id = R.id.lo_top;
      RelativeLayout loTop = ViewBindings.findChildViewById(rootView, id);
      if (loTop == null) {
        break missingId;
      }

      id = R.id.notification_dot;
      View notificationDot = ViewBindings.findChildViewById(rootView, id);
      if (notificationDot == null) {
        break missingId;
      }

      id = R.id.recy_history;
      RecyclerView recyHistory = ViewBindings.findChildViewById(rootView, id);
      if (recyHistory == null) {
        break missingId;
      }

      id = R.id.tv_day;
      TextView tvDay = ViewBindings.findChildViewById(rootView, id);
      if (tvDay == null) {
        break missingId;
      }

      id = R.id.tv_monthyear;
      TextView tvMonthyear = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthyear == null) {
        break missingId;
      }

      id = R.id.tv_new_note_guide_card_action;
      TextView tvNewNoteGuideCardAction = ViewBindings.findChildViewById(rootView, id);
      if (tvNewNoteGuideCardAction == null) {
        break missingId;
      }

      id = R.id.tv_new_note_guide_card_source;
      TextView tvNewNoteGuideCardSource = ViewBindings.findChildViewById(rootView, id);
      if (tvNewNoteGuideCardSource == null) {
        break missingId;
      }

      id = R.id.tv_new_note_guide_card_subtitle;
      TextView tvNewNoteGuideCardSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNewNoteGuideCardSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_new_note_guide_card_title;
      TextView tvNewNoteGuideCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNewNoteGuideCardTitle == null) {
        break missingId;
      }

      id = R.id.tv_notice_subtitle;
      TextView tvNoticeSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNoticeSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_notice_title;
      TextView tvNoticeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNoticeTitle == null) {
        break missingId;
      }

      id = R.id.tv_weekly_review_action;
      TextView tvWeeklyReviewAction = ViewBindings.findChildViewById(rootView, id);
      if (tvWeeklyReviewAction == null) {
        break missingId;
      }

      id = R.id.tv_weekly_review_period;
      TextView tvWeeklyReviewPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvWeeklyReviewPeriod == null) {
        break missingId;
      }

      // The lookups keep following the field order, and only the first missing id is reported, so
      // adding that view to the layout can reveal another missing one further down.
      id = R.id.undersea_view;
      SeaFishView underseaView = ViewBindings.findChildViewById(rootView, id);
      if (underseaView == null) {
        break missingId;
      }

      id = R.id.v_date_click_area;
      View vDateClickArea = ViewBindings.findChildViewById(rootView, id);
      if (vDateClickArea == null) {
        break missingId;
      }

      id = R.id.v_home_vip_pet;
      HomeVipPetView vHomeVipPet = ViewBindings.findChildViewById(rootView, id);
      if (vHomeVipPet == null) {
        break missingId;
      }

      id = R.id.v_jellyfish;
      JellyFish vJellyfish = ViewBindings.findChildViewById(rootView, id);
      if (vJellyfish == null) {
        break missingId;
      }

      id = R.id.v_jumping_fish;
      JumpingFishView vJumpingFish = ViewBindings.findChildViewById(rootView, id);
      if (vJumpingFish == null) {
        break missingId;
      }

      id = R.id.v_new_note_guide_card_line;
      View vNewNoteGuideCardLine = ViewBindings.findChildViewById(rootView, id);
      if (vNewNoteGuideCardLine == null) {
        break missingId;
      }

      id = R.id.v_top_menu;
      TopMenuView vTopMenu = ViewBindings.findChildViewById(rootView, id);
      if (vTopMenu == null) {
        break missingId;
      }

      id = R.id.v_tulkun_preview;
      NewNoteGuideView vTulkunPreview = ViewBindings.findChildViewById(rootView, id);
      if (vTulkunPreview == null) {
        break missingId;
      }

      id = R.id.v_wave;
      WaveView vWave = ViewBindings.findChildViewById(rootView, id);
      if (vWave == null) {
        break missingId;
      }

      id = R.id.voice_playback_bar;
      VoicePlaybackBar voicePlaybackBar = ViewBindings.findChildViewById(rootView, id);
      if (voicePlaybackBar == null) {
        break missingId;
      }

      // The stub can be found only if it has not been inflated yet, because an inflated ViewStub
      // leaves the hierarchy. Binding a root whose stub was already inflated fails at this lookup.
      id = R.id.vs_calendar_search;
      ViewStub vsCalendarSearch = ViewBindings.findChildViewById(rootView, id);
      if (vsCalendarSearch == null) {
        break missingId;
      }

      // Every local is non-null at this point. The cast assumes rootView is a RelativeLayout and
      // throws ClassCastException otherwise, even though every child was found.
      return new ActivityMainBinding((RelativeLayout) rootView, audioPlayerView, cvNewNoteGuide,
          cvNotice, cvWeeklyReview, ivAddRecord, ivApproval, ivCalendarArrow, ivMenu,
          ivNewNoteGuideCardClose, ivNoticeCancel, ivRecommend, ivRobot, ivSearch, ivSimiverse,
          ivWarn, ivWeeklyReviewCancel, ivWriteForRipple, binding_loLongClickTips, loSr, loTop,
          notificationDot, recyHistory, tvDay, tvMonthyear, tvNewNoteGuideCardAction,
          tvNewNoteGuideCardSource, tvNewNoteGuideCardSubtitle, tvNewNoteGuideCardTitle,
          tvNoticeSubtitle, tvNoticeTitle, tvWeeklyReviewAction, tvWeeklyReviewPeriod,
          underseaView, vDateClickArea, vHomeVipPet, vJellyfish, vJumpingFish, vNewNoteGuideCardLine,
          vTopMenu, vTulkunPreview, vWave, voicePlaybackBar, vsCalendarSearch);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full name in
    // package:type/entry form, so for a missing iv_menu the message ends in the package name
    // followed by :id/iv_menu.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so bind and both inflate overloads need no throws clause, yet a
    // layout that does not match fails as soon as it is bound.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

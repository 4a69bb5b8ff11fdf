/*
 * Gives typed access to the views of the activity_simiverse_tactivity layout, whose root is a
 * FrameLayout. Either inflate method builds the view tree from that layout resource and hands its
 * root to bind. bind looks up each required child by id, wraps the two included sub-layouts in
 * their own binding objects, and passes everything to the private constructor. If any lookup comes
 * back null, binding stops with a NullPointerException naming the missing id, so a caller gets
 * either a fully populated binding or an exception, never a partly filled one.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.simiverse.view.LoadingBorderView;
import com.ixrenia.notebook.simiverse.view.RadarView;
import com.ixrenia.notebook.simiverse.view.RecordLoadingBorderView;
import com.ixrenia.notebook.simiverse.view.ScratchCardView;

/**
 * The constructor is private, so instances come only from bind, either called directly or through
 * inflate. Every field is final, so the references stay fixed after binding and all point into the
 * single view tree that bind was given.
 */
public final class ActivitySimiverseTactivityBinding implements ViewBinding {
  /**
   * Holds the exact view passed to bind, cast to FrameLayout. getRoot returns it, and mScreen
   * refers to this same object.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout cardAddContent;

  @NonNull
  public final CardView cardContent;

  @NonNull
  public final CardView cardUserInfo;

  @NonNull
  public final EditText edAddMyMapData;

  @NonNull
  public final EditText etReply;

  /**
   * Not a View but a nested binding. bind creates it from the root of the included pet layout, so
   * that layout's children are reached through this object's own fields rather than through this
   * class.
   */
  @NonNull
  public final LayoutSimiversePetBinding includePetSystem;

  /**
   * Nested binding for the included top-right menu layout, created in bind the same way as
   * includePetSystem.
   */
  @NonNull
  public final LayoutTopRightMenuBinding includeTopRightMenu;

  @NonNull
  public final ImageView ivAddReturn;

  @NonNull
  public final ImageView ivAiCreate;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCancelImg;

  @NonNull
  public final ImageView ivMapMarker;

  @NonNull
  public final ImageView ivMapPic;

  @NonNull
  public final ImageView ivMoreMenu;

  @NonNull
  public final ImageView ivReturn;

  @NonNull
  public final ImageView ivShareTop;

  @NonNull
  public final ImageView ivUser;

  @NonNull
  public final LinearLayout layoutActions;

  @NonNull
  public final RelativeLayout layoutMapMarkerInfo;

  @NonNull
  public final LoadingBorderView ldvAiCreate;

  @NonNull
  public final RelativeLayout loAllScreen;

  @NonNull
  public final RelativeLayout loBAddData;

  @NonNull
  public final RelativeLayout loBData;

  @NonNull
  public final RelativeLayout loBMain;

  @NonNull
  public final RelativeLayout loMap;

  @NonNull
  public final ConstraintLayout loRecord;

  @NonNull
  public final RelativeLayout loRecordMain;

  @NonNull
  public final ConstraintLayout loScreen;

  @NonNull
  public final LoadingBorderView loadingBorder;

  /**
   * Unlike the other view fields, this one is not found by id. bind fills it by casting the root
   * itself, so mScreen == getRoot() holds for every instance.
   */
  @NonNull
  public final FrameLayout mScreen;

  @NonNull
  public final RelativeLayout mapScreenBottom;

  @NonNull
  public final RelativeLayout mapScreenBottom2;

  @NonNull
  public final RelativeLayout mapScreenBottomReply;

  @NonNull
  public final RelativeLayout mapScreenTop;

  @NonNull
  public final View notificationDot;

  @NonNull
  public final RecordLoadingBorderView recordLoadingBorder;

  @NonNull
  public final ScrollView svContent;

  @NonNull
  public final TextView tvAddVisible;

  @NonNull
  public final TextView tvAddr;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDateReply;

  @NonNull
  public final TextView tvMapContent;

  @NonNull
  public final TextView tvMapLocation;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvPre;

  @NonNull
  public final TextView tvReadCount;

  @NonNull
  public final TextView tvRecord;

  @NonNull
  public final TextView tvReply;

  @NonNull
  public final TextView tvReplyCount;

  @NonNull
  public final TextView tvSelectImgTips;

  @NonNull
  public final TextView tvSendAdd;

  @NonNull
  public final TextView tvSpy;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUsername;

  @NonNull
  public final RelativeLayout vBes;

  @NonNull
  public final RelativeLayout vBes2;

  @NonNull
  public final RelativeLayout vBes3;

  @NonNull
  public final RadarView vRadar;

  @NonNull
  public final RelativeLayout vRecord;

  @NonNull
  public final View vRecordDown;

  @NonNull
  public final View vRecordUp;

  @NonNull
  public final ScratchCardView vScratch;

  /**
   * Only assigns fields and performs no checks of its own. The non-null guarantees rest entirely
   * on bind having returned early for any missing view.
   */
  private ActivitySimiverseTactivityBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout cardAddContent, @NonNull CardView cardContent,
      @NonNull CardView cardUserInfo, @NonNull EditText edAddMyMapData, @NonNull EditText etReply,
      @NonNull LayoutSimiversePetBinding includePetSystem,
      @NonNull LayoutTopRightMenuBinding includeTopRightMenu, @NonNull ImageView ivAddReturn,
      @NonNull ImageView ivAiCreate, @NonNull ImageView ivBack, @NonNull ImageView ivCancelImg,
      @NonNull ImageView ivMapMarker, @NonNull ImageView ivMapPic, @NonNull ImageView ivMoreMenu,
      @NonNull ImageView ivReturn, @NonNull ImageView ivShareTop, @NonNull ImageView ivUser,
      @NonNull LinearLayout layoutActions, @NonNull RelativeLayout layoutMapMarkerInfo,
      @NonNull LoadingBorderView ldvAiCreate, @NonNull RelativeLayout loAllScreen,
      @NonNull RelativeLayout loBAddData, @NonNull RelativeLayout loBData,
      @NonNull RelativeLayout loBMain, @NonNull RelativeLayout loMap,
      @NonNull ConstraintLayout loRecord, @NonNull RelativeLayout loRecordMain,
      @NonNull ConstraintLayout loScreen, @NonNull LoadingBorderView loadingBorder,
      @NonNull FrameLayout mScreen, @NonNull RelativeLayout mapScreenBottom,
      @NonNull RelativeLayout mapScreenBottom2, @NonNull RelativeLayout mapScreenBottomReply,
      @NonNull RelativeLayout mapScreenTop, @NonNull View notificationDot,
      @NonNull RecordLoadingBorderView recordLoadingBorder, @NonNull ScrollView svContent,
      @NonNull TextView tvAddVisible, @NonNull TextView tvAddr, @NonNull TextView tvDate,
      @NonNull TextView tvDateReply, @NonNull TextView tvMapContent, @NonNull TextView tvMapLocation,
      @NonNull TextView tvNext, @NonNull TextView tvPre, @NonNull TextView tvReadCount,
      @NonNull TextView tvRecord, @NonNull TextView tvReply, @NonNull TextView tvReplyCount,
      @NonNull TextView tvSelectImgTips, @NonNull TextView tvSendAdd, @NonNull TextView tvSpy,
      @NonNull TextView tvTitle, @NonNull TextView tvUsername, @NonNull RelativeLayout vBes,
      @NonNull RelativeLayout vBes2, @NonNull RelativeLayout vBes3, @NonNull RadarView vRadar,
      @NonNull RelativeLayout vRecord, @NonNull View vRecordDown, @NonNull View vRecordUp,
      @NonNull ScratchCardView vScratch) {
    this.rootView = rootView;
    this.cardAddContent = cardAddContent;
    this.cardContent = cardContent;
    this.cardUserInfo = cardUserInfo;
    this.edAddMyMapData = edAddMyMapData;
    this.etReply = etReply;
    this.includePetSystem = includePetSystem;
    this.includeTopRightMenu = includeTopRightMenu;
    this.ivAddReturn = ivAddReturn;
    this.ivAiCreate = ivAiCreate;
    this.ivBack = ivBack;
    this.ivCancelImg = ivCancelImg;
    this.ivMapMarker = ivMapMarker;
    this.ivMapPic = ivMapPic;
    this.ivMoreMenu = ivMoreMenu;
    this.ivReturn = ivReturn;
    this.ivShareTop = ivShareTop;
    this.ivUser = ivUser;
    this.layoutActions = layoutActions;
    this.layoutMapMarkerInfo = layoutMapMarkerInfo;
    this.ldvAiCreate = ldvAiCreate;
    this.loAllScreen = loAllScreen;
    this.loBAddData = loBAddData;
    this.loBData = loBData;
    this.loBMain = loBMain;
    this.loMap = loMap;
    this.loRecord = loRecord;
    this.loRecordMain = loRecordMain;
    this.loScreen = loScreen;
    this.loadingBorder = loadingBorder;
    this.mScreen = mScreen;
    this.mapScreenBottom = mapScreenBottom;
    this.mapScreenBottom2 = mapScreenBottom2;
    this.mapScreenBottomReply = mapScreenBottomReply;
    this.mapScreenTop = mapScreenTop;
    this.notificationDot = notificationDot;
    this.recordLoadingBorder = recordLoadingBorder;
    this.svContent = svContent;
    this.tvAddVisible = tvAddVisible;
    this.tvAddr = tvAddr;
    this.tvDate = tvDate;
    this.tvDateReply = tvDateReply;
    this.tvMapContent = tvMapContent;
    this.tvMapLocation = tvMapLocation;
    this.tvNext = tvNext;
    this.tvPre = tvPre;
    this.tvReadCount = tvReadCount;
    this.tvRecord = tvRecord;
    this.tvReply = tvReply;
    this.tvReplyCount = tvReplyCount;
    this.tvSelectImgTips = tvSelectImgTips;
    this.tvSendAdd = tvSendAdd;
    this.tvSpy = tvSpy;
    this.tvTitle = tvTitle;
    this.tvUsername = tvUsername;
    this.vBes = vBes;
    this.vBes2 = vBes2;
    this.vBes3 = vBes3;
    this.vRadar = vRadar;
    this.vRecord = vRecord;
    this.vRecordDown = vRecordDown;
    this.vRecordUp = vRecordUp;
    this.vScratch = vScratch;
  }

  /**
   * Satisfies ViewBinding, so code that works with any binding can reach the root without knowing
   * this class.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. The returned root is detached, and the caller
   * must place it, for example with an activity's setContentView.
   */
  @NonNull
  public static ActivitySimiverseTactivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because it is dereferenced
   * without a check before binding.
   */
  @NonNull
  public static ActivitySimiverseTactivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching, even when a parent is given. The parent still lets
    // LayoutInflater build layout params that suit its type. Attaching is done separately so that
    // inflate returns the inflated root, not the parent, and that root is what bind must receive.
    View root = inflater.inflate(R.layout.activity_simiverse_tactivity, parent, false);
    // Adds the root only after inflation has finished. The tree is complete before it joins the
    // parent, and binding runs afterwards on the same root either way.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any lookup failure in bind surfaces from here as well, after the root may already have been
    // added to the parent.
    return bind(root);
  }

  /**
   * Checks the ids one at a time, in the order they appear below, and stops at the first one that
   * is missing. For example, if both tv_date and tv_title are absent, the exception names tv_date
   * because it is tried first. Success returns a binding whose fields are all non-null.
   */
  @NonNull
  public static ActivitySimiverseTactivityBinding bind(@NonNull View rootView) {
    // Always holds the id most recently tried. After a break, it therefore identifies the view
    // that was not found, and the message below is built from it.
    int id;
    // Labeled block: each failed check breaks to the code after the block. Only the return
    // statement at the end of the block avoids the throw.
    missingId: {
      id = R.id.card_add_content;
      // ViewBindings.findChildViewById searches the descendants of rootView and infers its generic
      // result type from the variable. A view with this id but of another class would fail with a
      // ClassCastException here, not with a null.
      RelativeLayout cardAddContent = ViewBindings.findChildViewById(rootView, id);
      if (cardAddContent == null) {
        break missingId;
      }

      id = R.id.card_content;
      CardView cardContent = ViewBindings.findChildViewById(rootView, id);
      if (cardContent == null) {
        break missingId;
      }

      id = R.id.card_user_info;
      CardView cardUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardUserInfo == null) {
        break missingId;
      }

      id = R.id.ed_add_my_map_data;
      EditText edAddMyMapData = ViewBindings.findChildViewById(rootView, id);
      if (edAddMyMapData == null) {
        break missingId;
      }

      id = R.id.et_reply;
      EditText etReply = ViewBindings.findChildViewById(rootView, id);
      if (etReply == null) {
        break missingId;
      }

      id = R.id.include_pet_system;
      // Kept as a plain View because only its presence matters here. Its typed children are
      // resolved by the nested binding on the next step.
      View includePetSystem = ViewBindings.findChildViewById(rootView, id);
      if (includePetSystem == null) {
        break missingId;
      }
      // The nested bind checks the included layout's own ids, and it can throw for a missing child
      // before the lookups below have run.
      LayoutSimiversePetBinding binding_includePetSystem = LayoutSimiversePetBinding.bind(includePetSystem);

      id = R.id.include_top_right_menu;
      View includeTopRightMenu = ViewBindings.findChildViewById(rootView, id);
      if (includeTopRightMenu == null) {
        break missingId;
      }
      // Same pattern as the pet include: the view found under the include id is treated as the
      // root of the included menu layout.
      LayoutTopRightMenuBinding binding_includeTopRightMenu = LayoutTopRightMenuBinding.bind(includeTopRightMenu);

      id = R.id.iv_add_return;
      ImageView ivAddReturn = ViewBindings.findChildViewById(rootView, id);
      if (ivAddReturn == null) {
        break missingId;
      }

      id = R.id.iv_ai_create;
      ImageView ivAiCreate = ViewBindings.findChildViewById(rootView, id);
      if (ivAiCreate == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_cancel_img;
      ImageView ivCancelImg = ViewBindings.findChildViewById(rootView, id);
      if (ivCancelImg == null) {
        break missingId;
      }

      id = R.id.iv_map_marker;
      ImageView ivMapMarker = ViewBindings.findChildViewById(rootView, id);
      if (ivMapMarker == null) {
        break missingId;
      }

      id = R.id.iv_map_pic;
      ImageView ivMapPic = ViewBindings.findChildViewById(rootView, id);
      if (ivMapPic == null) {
        break missingId;
      }

      id = R.id.iv_more_menu;
      ImageView ivMoreMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreMenu == null) {
        break missingId;
      }

      id = R.id.iv_return;
      ImageView ivReturn = ViewBindings.findChildViewById(rootView, id);
      if (ivReturn == null) {
        break missingId;
      }

      id = R.id.iv_share_top;
      ImageView ivShareTop = ViewBindings.findChildViewById(rootView, id);
      if (ivShareTop == null) {
        break missingId;
      }

      id = R.id.iv_user;
      ImageView ivUser = ViewBindings.findChildViewById(rootView, id);
      if (ivUser == null) {
        break missingId;
      }

      id = R.id.layout_actions;
      LinearLayout layoutActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutActions == null) {
        break missingId;
      }

      id = R.id.layout_map_marker_info;
      RelativeLayout layoutMapMarkerInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutMapMarkerInfo == null) {
        break missingId;
      }

      id = R.id.ldv_ai_create;
      // A project-defined view class found through the same generic lookup. The layout must
      // declare this id with LoadingBorderView or a subclass of it, or the assignment fails.
      LoadingBorderView ldvAiCreate = ViewBindings.findChildViewById(rootView, id);
      if (ldvAiCreate == null) {
        break missingId;
      }

      id = R.id.lo_all_screen;
      RelativeLayout loAllScreen = ViewBindings.findChildViewById(rootView, id);
      if (loAllScreen == null) {
        break missingId;
      }

      id = R.id.lo_b_add_data;
      RelativeLayout loBAddData = ViewBindings.findChildViewById(rootView, id);
      if (loBAddData == null) {
        break missingId;
      }

      id = R.id.lo_b_data;
      RelativeLayout loBData = ViewBindings.findChildViewById(rootView, id);
      if (loBData == null) {
        break missingId;
      }

      id = R.id.lo_b_main;
      RelativeLayout loBMain = ViewBindings.findChildViewById(rootView, id);
      if (loBMain == null) {
        break missingId;
      }

      id = R.id.lo_map;
      RelativeLayout loMap = ViewBindings.findChildViewById(rootView, id);
      if (loMap == null) {
        break missingId;
      }

      id = R.id.lo_record;
      ConstraintLayout loRecord = ViewBindings.findChildViewById(rootView, id);
      if (loRecord == null) {
        break missingId;
      }

      id = R.id.lo_record_main;
      RelativeLayout loRecordMain = ViewBindings.findChildViewById(rootView, id);
      if (loRecordMain == null) {
        break missingId;
      }

      id = R.id.lo_screen;
      ConstraintLayout loScreen = ViewBindings.findChildViewById(rootView, id);
      if (loScreen == null) {
        break missingId;
      }

      id = R.id.loading_border;
      LoadingBorderView loadingBorder = ViewBindings.findChildViewById(rootView, id);
      if (loadingBorder == null) {
        break missingId;
      }

      // No lookup and no null check, because the root is the view passed in. A root that is not a
      // FrameLayout throws a ClassCastException here rather than the missing-id exception.
      FrameLayout mScreen = (FrameLayout) rootView;

      id = R.id.map_screen_bottom;
      RelativeLayout mapScreenBottom = ViewBindings.findChildViewById(rootView, id);
      if (mapScreenBottom == null) {
        break missingId;
      }

      id = R.id.map_screen_bottom2;
      RelativeLayout mapScreenBottom2 = ViewBindings.findChildViewById(rootView, id);
      if (mapScreenBottom2 == null) {
        break missingId;
      }

      id = R.id.map_screen_bottom_reply;
      RelativeLayout mapScreenBottomReply = ViewBindings.findChildViewById(rootView, id);
      if (mapScreenBottomReply == null) {
        break missingId;
      }

      id = R.id.map_screen_top;
      RelativeLayout mapScreenTop = ViewBindings.findChildViewById(rootView, id);
      if (mapScreenTop == null) {
        break missingId;
      }

      id = R.id.notification_dot;
      // Typed as plain View, so the layout may use any view class under this id without breaking
      // the lookup.
      View notificationDot = ViewBindings.findChildViewById(rootView, id);
      if (notificationDot == null) {
        break missingId;
      }

      id = R.id.record_loading_border;
      // RecordLoadingBorderView is a class separate from LoadingBorderView, so the two border
      // fields cannot be swapped in the layout without changing these types.
      RecordLoadingBorderView recordLoadingBorder = ViewBindings.findChildViewById(rootView, id);
      if (recordLoadingBorder == null) {
        break missingId;
      }

      id = R.id.sv_content;
      ScrollView svContent = ViewBindings.findChildViewById(rootView, id);
      if (svContent == null) {
        break missingId;
      }

      id = R.id.tv_add_visible;
      TextView tvAddVisible = ViewBindings.findChildViewById(rootView, id);
      if (tvAddVisible == null) {
        break missingId;
      }

      id = R.id.tv_addr;
      TextView tvAddr = ViewBindings.findChildViewById(rootView, id);
      if (tvAddr == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_date_reply;
      TextView tvDateReply = ViewBindings.findChildViewById(rootView, id);
      if (tvDateReply == null) {
        break missingId;
      }

      id = R.id.tv_map_content;
      TextView tvMapContent = ViewBindings.findChildViewById(rootView, id);
      if (tvMapContent == null) {
        break missingId;
      }

      id = R.id.tv_map_location;
      TextView tvMapLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvMapLocation == null) {
        break missingId;
      }

      id = R.id.tv_next;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tv_pre;
      TextView tvPre = ViewBindings.findChildViewById(rootView, id);
      if (tvPre == null) {
        break missingId;
      }

      id = R.id.tv_read_count;
      TextView tvReadCount = ViewBindings.findChildViewById(rootView, id);
      if (tvReadCount == null) {
        break missingId;
      }

      id = R.id.tv_record;
      TextView tvRecord = ViewBindings.findChildViewById(rootView, id);
      if (tvRecord == null) {
        break missingId;
      }

      id = R.id.tv_reply;
      TextView tvReply = ViewBindings.findChildViewById(rootView, id);
      if (tvReply == null) {
        break missingId;
      }

      id = R.id.tv_reply_count;
      TextView tvReplyCount = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyCount == null) {
        break missingId;
      }

      id = R.id.tv_select_img_tips;
      TextView tvSelectImgTips = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectImgTips == null) {
        break missingId;
      }

      id = R.id.tv_send_add;
      TextView tvSendAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvSendAdd == null) {
        break missingId;
      }

      id = R.id.tv_spy;
      TextView tvSpy = ViewBindings.findChildViewById(rootView, id);
      if (tvSpy == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_username;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      id = R.id.v_bes;
      RelativeLayout vBes = ViewBindings.findChildViewById(rootView, id);
      if (vBes == null) {
        break missingId;
      }

      id = R.id.v_bes2;
      RelativeLayout vBes2 = ViewBindings.findChildViewById(rootView, id);
      if (vBes2 == null) {
        break missingId;
      }

      id = R.id.v_bes3;
      RelativeLayout vBes3 = ViewBindings.findChildViewById(rootView, id);
      if (vBes3 == null) {
        break missingId;
      }

      id = R.id.v_radar;
      // The radar and scratch-card widgets are project-defined classes. Like every other lookup, a
      // missing one ends binding instead of leaving a null field.
      RadarView vRadar = ViewBindings.findChildViewById(rootView, id);
      if (vRadar == null) {
        break missingId;
      }

      id = R.id.v_record;
      RelativeLayout vRecord = ViewBindings.findChildViewById(rootView, id);
      if (vRecord == null) {
        break missingId;
      }

      id = R.id.v_record_down;
      // Both record marker views are plain View, so only their presence under these ids is
      // checked.
      View vRecordDown = ViewBindings.findChildViewById(rootView, id);
      if (vRecordDown == null) {
        break missingId;
      }

      id = R.id.v_record_up;
      View vRecordUp = ViewBindings.findChildViewById(rootView, id);
      if (vRecordUp == null) {
        break missingId;
      }

      id = R.id.v_scratch;
      ScratchCardView vScratch = ViewBindings.findChildViewById(rootView, id);
      if (vScratch == null) {
        break missingId;
      }

      // Reached only when every check above has passed. The root is cast again for the rootView
      // parameter, which gives the same object that was stored in mScreen.
      return new ActivitySimiverseTactivityBinding((FrameLayout) rootView, cardAddContent,
          cardContent, cardUserInfo, edAddMyMapData, etReply, binding_includePetSystem,
          binding_includeTopRightMenu, ivAddReturn, ivAiCreate, ivBack, ivCancelImg, ivMapMarker,
          ivMapPic, ivMoreMenu, ivReturn, ivShareTop, ivUser, layoutActions, layoutMapMarkerInfo,
          ldvAiCreate, loAllScreen, loBAddData, loBData, loBMain, loMap, loRecord, loRecordMain,
          loScreen, loadingBorder, mScreen, mapScreenBottom, mapScreenBottom2,
          mapScreenBottomReply, mapScreenTop, notificationDot, recordLoadingBorder, svContent,
          tvAddVisible, tvAddr, tvDate, tvDateReply, tvMapContent, tvMapLocation, tvNext, tvPre,
          tvReadCount, tvRecord, tvReply, tvReplyCount, tvSelectImgTips, tvSendAdd, tvSpy, tvTitle,
          tvUsername, vBes, vBes2, vBes3, vRadar, vRecord, vRecordDown, vRecordUp, vScratch);
    }
    // getResourceName turns the numeric id into a readable "package:id/name" string. For example,
    // a failure at the card_content lookup yields a message ending in that id's resource name
    // rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException so that a layout which no longer matches this binding fails
    // at bind time, not later when a field would be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

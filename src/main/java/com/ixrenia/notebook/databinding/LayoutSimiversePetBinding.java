/*
 * Binds the seventy views of the pet overlay layout, each to a final field of its declared type,
 * so the code driving the overlay reaches them directly. Callers either inflate the layout, in
 * which case the new root goes straight through bind, or hand an existing root to bind themselves.
 * bind performs the seventy lookups in one fixed order inside a single labelled block and
 * constructs the binding only if none comes back null; the first null ends the block and becomes a
 * NullPointerException naming that id. The object holds no other state, and getRoot returns the
 * FrameLayout the lookups ran against.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.simiverse.view.SimiversePetView;

/**
 * Views of layout_simiverse_pet, the pet overlay included into activity_simiverse_tactivity as
 * include_pet_system: the pet on the map, the encounter and capture effects, the centred panel
 * and the three action buttons. panelBody sits directly in the ConstraintLayout panelInner,
 * so its height can be set through ConstraintLayout params.
 */
public final class LayoutSimiversePetBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given root to FrameLayout only after all seventy lookups
   * have succeeded, so a root of another class passes every lookup and then fails with
   * ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Looked up under map_pet_container, the first id in bind's order; if it is missing, none of the
   * other sixty-nine lookups run.
   */
  @NonNull
  public final FrameLayout mapPetContainer;

  /**
   * One of five SimiversePetView fields, with encounterView, captureSuccessPortrait, panelPortrait
   * and managePortrait; each of those ids must hold that class or a subclass, or the assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final SimiversePetView mapPetView;

  @NonNull
  public final SimiversePetView encounterView;

  @NonNull
  public final LinearLayout encounterBubble;

  @NonNull
  public final TextView encounterBubbleText;

  /**
   * Declared as a plain View, as are encounterBubblePointer, mapHintPointer, captureFlash,
   * captureGlow, captureBeam and titleDivider; any view class under these ids satisfies bind, and
   * callers get only View methods without a cast.
   */
  @NonNull
  public final View encounterBubbleBadge;

  @NonNull
  public final View encounterBubblePointer;

  @NonNull
  public final LinearLayout mapHintBubble;

  @NonNull
  public final TextView mapHintText;

  @NonNull
  public final View mapHintPointer;

  @NonNull
  public final TextView mapSyncText;

  /**
   * Typed as a FrameLayout, not a Button; it is matched by its id alone, and locateThumb and
   * locateArrow are looked up on their own, with no link to it kept in the binding.
   */
  @NonNull
  public final FrameLayout locateButton;

  @NonNull
  public final ImageView locateThumb;

  @NonNull
  public final ImageView locateArrow;

  @NonNull
  public final LinearLayout petMenu;

  @NonNull
  public final ImageView backButton;

  /**
   * The capture group mixes types: this layer is a FrameLayout, captureGhost and the two trail
   * views are ImageViews, and flash, glow and beam are plain Views.
   */
  @NonNull
  public final FrameLayout captureEffectLayer;

  @NonNull
  public final View captureFlash;

  @NonNull
  public final ImageView captureGhost;

  @NonNull
  public final View captureGlow;

  @NonNull
  public final View captureBeam;

  @NonNull
  public final ImageView captureTrailFar;

  @NonNull
  public final ImageView captureTrailNear;

  @NonNull
  public final ImageView foodIcon;

  @NonNull
  public final CardView panelCard;

  /**
   * The only ConstraintLayout field; the root is a FrameLayout, so ConstraintLayout.LayoutParams
   * belong to this view's direct children and not to children of the root.
   */
  @NonNull
  public final ConstraintLayout panelInner;

  @NonNull
  public final LinearLayout panelHeader;

  @NonNull
  public final TextView panelTitle;

  @NonNull
  public final TextView centerStatusText;

  @NonNull
  public final TextView centerButlerText;

  @NonNull
  public final View titleDivider;

  @NonNull
  public final FrameLayout panelBody;

  /**
   * A ScrollView accepts at most one direct child, so content changes belong inside that child
   * rather than as new children of panelScroll.
   */
  @NonNull
  public final ScrollView panelScroll;

  @NonNull
  public final LinearLayout captureSuccessSection;

  @NonNull
  public final SimiversePetView captureSuccessPortrait;

  @NonNull
  public final TextView captureSuccessName;

  @NonNull
  public final TextView captureSuccessTip;

  @NonNull
  public final LinearLayout selectedPetSection;

  @NonNull
  public final TextView selectedPetTitle;

  @NonNull
  public final SimiversePetView panelPortrait;

  /**
   * petList and lossList are LinearLayouts, which have no adapter; any rows they show are views
   * added to them directly, and emptyView is a separate TextView the binding does not tie to
   * either list.
   */
  @NonNull
  public final LinearLayout petList;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final LinearLayout lossList;

  @NonNull
  public final LinearLayout manageSection;

  @NonNull
  public final SimiversePetView managePortrait;

  @NonNull
  public final LinearLayout manageDetail;

  @NonNull
  public final TextView manageName;

  /**
   * renameInput and panelInput are two distinct EditTexts under different ids; text entered in one
   * is not visible through the other field.
   */
  @NonNull
  public final EditText renameInput;

  @NonNull
  public final TextView renameError;

  @NonNull
  public final TextView manageSubtitle;

  @NonNull
  public final TextView manageButlerText;

  @NonNull
  public final LinearLayout releaseSection;

  @NonNull
  public final TextView releaseName;

  @NonNull
  public final TextView releaseNotice;

  @NonNull
  public final EditText panelInput;

  @NonNull
  public final LinearLayout panelFooter;

  /**
   * foodText and foodIcon come from separate lookups: foodIcon is found among the capture views in
   * bind's order, foodText in the footer group.
   */
  @NonNull
  public final TextView foodText;

  @NonNull
  public final TextView panelStatusText;

  @NonNull
  public final TextView panelSyncText;

  @NonNull
  public final TextView panelError;

  /**
   * panelButtons and the nine fields after it form three slots, left, center and right, each made
   * of a LinearLayout container field, an action TextView and a label TextView; they are the last
   * lookups in bind.
   */
  @NonNull
  public final LinearLayout panelButtons;

  @NonNull
  public final LinearLayout leftActionContainer;

  @NonNull
  public final TextView leftAction;

  @NonNull
  public final TextView leftActionLabel;

  @NonNull
  public final LinearLayout centerActionContainer;

  @NonNull
  public final TextView centerAction;

  @NonNull
  public final TextView centerActionLabel;

  @NonNull
  public final LinearLayout rightActionContainer;

  @NonNull
  public final TextView rightAction;

  @NonNull
  public final TextView rightActionLabel;

  /**
   * Private; bind builds it only after every view has been found.
   */
  private LayoutSimiversePetBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout mapPetContainer, @NonNull SimiversePetView mapPetView,
      @NonNull SimiversePetView encounterView, @NonNull LinearLayout encounterBubble,
      @NonNull TextView encounterBubbleText, @NonNull View encounterBubbleBadge,
      @NonNull View encounterBubblePointer, @NonNull LinearLayout mapHintBubble,
      @NonNull TextView mapHintText, @NonNull View mapHintPointer, @NonNull TextView mapSyncText,
      @NonNull FrameLayout locateButton, @NonNull ImageView locateThumb,
      @NonNull ImageView locateArrow, @NonNull LinearLayout petMenu, @NonNull ImageView backButton,
      @NonNull FrameLayout captureEffectLayer, @NonNull View captureFlash,
      @NonNull ImageView captureGhost, @NonNull View captureGlow, @NonNull View captureBeam,
      @NonNull ImageView captureTrailFar, @NonNull ImageView captureTrailNear,
      @NonNull ImageView foodIcon, @NonNull CardView panelCard,
      @NonNull ConstraintLayout panelInner, @NonNull LinearLayout panelHeader,
      @NonNull TextView panelTitle, @NonNull TextView centerStatusText,
      @NonNull TextView centerButlerText, @NonNull View titleDivider,
      @NonNull FrameLayout panelBody, @NonNull ScrollView panelScroll,
      @NonNull LinearLayout captureSuccessSection, @NonNull SimiversePetView captureSuccessPortrait,
      @NonNull TextView captureSuccessName, @NonNull TextView captureSuccessTip,
      @NonNull LinearLayout selectedPetSection, @NonNull TextView selectedPetTitle,
      @NonNull SimiversePetView panelPortrait, @NonNull LinearLayout petList,
      @NonNull TextView emptyView, @NonNull LinearLayout lossList,
      @NonNull LinearLayout manageSection, @NonNull SimiversePetView managePortrait,
      @NonNull LinearLayout manageDetail, @NonNull TextView manageName,
      @NonNull EditText renameInput, @NonNull TextView renameError,
      @NonNull TextView manageSubtitle, @NonNull TextView manageButlerText,
      @NonNull LinearLayout releaseSection, @NonNull TextView releaseName,
      @NonNull TextView releaseNotice, @NonNull EditText panelInput,
      @NonNull LinearLayout panelFooter, @NonNull TextView foodText,
      @NonNull TextView panelStatusText, @NonNull TextView panelSyncText,
      @NonNull TextView panelError, @NonNull LinearLayout panelButtons,
      @NonNull LinearLayout leftActionContainer, @NonNull TextView leftAction,
      @NonNull TextView leftActionLabel, @NonNull LinearLayout centerActionContainer,
      @NonNull TextView centerAction, @NonNull TextView centerActionLabel,
      @NonNull LinearLayout rightActionContainer, @NonNull TextView rightAction,
      @NonNull TextView rightActionLabel) {
    // Assigns without checks; the only caller is bind, which passes each argument only after its
    // lookup returned non-null, so seventy-one references arrive here: the root plus seventy
    // views.
    this.rootView = rootView;
    this.mapPetContainer = mapPetContainer;
    this.mapPetView = mapPetView;
    this.encounterView = encounterView;
    this.encounterBubble = encounterBubble;
    this.encounterBubbleText = encounterBubbleText;
    this.encounterBubbleBadge = encounterBubbleBadge;
    this.encounterBubblePointer = encounterBubblePointer;
    this.mapHintBubble = mapHintBubble;
    this.mapHintText = mapHintText;
    this.mapHintPointer = mapHintPointer;
    this.mapSyncText = mapSyncText;
    this.locateButton = locateButton;
    this.locateThumb = locateThumb;
    this.locateArrow = locateArrow;
    this.petMenu = petMenu;
    this.backButton = backButton;
    this.captureEffectLayer = captureEffectLayer;
    this.captureFlash = captureFlash;
    this.captureGhost = captureGhost;
    this.captureGlow = captureGlow;
    this.captureBeam = captureBeam;
    this.captureTrailFar = captureTrailFar;
    this.captureTrailNear = captureTrailNear;
    this.foodIcon = foodIcon;
    this.panelCard = panelCard;
    this.panelInner = panelInner;
    this.panelHeader = panelHeader;
    this.panelTitle = panelTitle;
    this.centerStatusText = centerStatusText;
    this.centerButlerText = centerButlerText;
    this.titleDivider = titleDivider;
    this.panelBody = panelBody;
    this.panelScroll = panelScroll;
    this.captureSuccessSection = captureSuccessSection;
    this.captureSuccessPortrait = captureSuccessPortrait;
    this.captureSuccessName = captureSuccessName;
    this.captureSuccessTip = captureSuccessTip;
    this.selectedPetSection = selectedPetSection;
    this.selectedPetTitle = selectedPetTitle;
    this.panelPortrait = panelPortrait;
    this.petList = petList;
    this.emptyView = emptyView;
    this.lossList = lossList;
    this.manageSection = manageSection;
    this.managePortrait = managePortrait;
    this.manageDetail = manageDetail;
    this.manageName = manageName;
    this.renameInput = renameInput;
    this.renameError = renameError;
    this.manageSubtitle = manageSubtitle;
    this.manageButlerText = manageButlerText;
    this.releaseSection = releaseSection;
    this.releaseName = releaseName;
    this.releaseNotice = releaseNotice;
    this.panelInput = panelInput;
    this.panelFooter = panelFooter;
    this.foodText = foodText;
    this.panelStatusText = panelStatusText;
    this.panelSyncText = panelSyncText;
    this.panelError = panelError;
    this.panelButtons = panelButtons;
    this.leftActionContainer = leftActionContainer;
    this.leftAction = leftAction;
    this.leftActionLabel = leftActionLabel;
    this.centerActionContainer = centerActionContainer;
    this.centerAction = centerAction;
    this.centerActionLabel = centerActionLabel;
    this.rightActionContainer = rightActionContainer;
    this.rightAction = rightAction;
    this.rightActionLabel = rightActionLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same FrameLayout object that was passed to bind.
    return rootView;
  }

  @NonNull
  public static LayoutSimiversePetBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root comes back without layout params of its own and
    // is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSimiversePetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends only layout params here; it is attached by the addView below, and only when
    // attachToParent is true, where a null parent throws.
    View root = inflater.inflate(R.layout.layout_simiverse_pet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Running bind here means an inflated layout missing any of the seventy ids fails during
    // inflate, before a caller touches a field; with attachToParent true the root is already in
    // parent when that happens.
    return bind(root);
  }

  @NonNull
  public static LayoutSimiversePetBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    // The labelled block gives every failed lookup one exit: break missingId jumps past the return
    // to the throw below, with id still holding the id that failed.
    missingId: {
      id = R.id.map_pet_container;
      // findChildViewById searches rootView's descendants and is generic, so the result lands in
      // the declared type; a null here is the only outcome that leads to the missing-view error.
      FrameLayout mapPetContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapPetContainer == null) {
        break missingId;
      }

      id = R.id.map_pet_view;
      SimiversePetView mapPetView = ViewBindings.findChildViewById(rootView, id);
      if (mapPetView == null) {
        // The first SimiversePetView lookup; a view of plain class View under map_pet_view would
        // throw ClassCastException on the line above instead of reaching this check.
        break missingId;
      }

      id = R.id.encounter_view;
      SimiversePetView encounterView = ViewBindings.findChildViewById(rootView, id);
      if (encounterView == null) {
        break missingId;
      }

      id = R.id.encounter_bubble;
      LinearLayout encounterBubble = ViewBindings.findChildViewById(rootView, id);
      if (encounterBubble == null) {
        break missingId;
      }

      id = R.id.encounter_bubble_text;
      TextView encounterBubbleText = ViewBindings.findChildViewById(rootView, id);
      if (encounterBubbleText == null) {
        break missingId;
      }

      id = R.id.encounter_bubble_badge;
      // A plain View lookup: any class under encounter_bubble_badge passes, so this step only
      // checks that the id exists.
      View encounterBubbleBadge = ViewBindings.findChildViewById(rootView, id);
      if (encounterBubbleBadge == null) {
        break missingId;
      }

      id = R.id.encounter_bubble_pointer;
      View encounterBubblePointer = ViewBindings.findChildViewById(rootView, id);
      if (encounterBubblePointer == null) {
        break missingId;
      }

      id = R.id.map_hint_bubble;
      LinearLayout mapHintBubble = ViewBindings.findChildViewById(rootView, id);
      if (mapHintBubble == null) {
        break missingId;
      }

      id = R.id.map_hint_text;
      TextView mapHintText = ViewBindings.findChildViewById(rootView, id);
      if (mapHintText == null) {
        // Worked case: if map_hint_text is absent, this ninth lookup fails, id keeps
        // R.id.map_hint_text, and the sixty-one lookups after it are skipped.
        break missingId;
      }

      id = R.id.map_hint_pointer;
      View mapHintPointer = ViewBindings.findChildViewById(rootView, id);
      if (mapHintPointer == null) {
        break missingId;
      }

      id = R.id.map_sync_text;
      TextView mapSyncText = ViewBindings.findChildViewById(rootView, id);
      if (mapSyncText == null) {
        break missingId;
      }

      id = R.id.locate_button;
      // locate_button is assigned as a FrameLayout; a Button or ImageView under this id would
      // throw ClassCastException here rather than break out with the missing-view error.
      FrameLayout locateButton = ViewBindings.findChildViewById(rootView, id);
      if (locateButton == null) {
        break missingId;
      }

      id = R.id.locate_thumb;
      ImageView locateThumb = ViewBindings.findChildViewById(rootView, id);
      if (locateThumb == null) {
        break missingId;
      }

      id = R.id.locate_arrow;
      ImageView locateArrow = ViewBindings.findChildViewById(rootView, id);
      if (locateArrow == null) {
        break missingId;
      }

      id = R.id.pet_menu;
      LinearLayout petMenu = ViewBindings.findChildViewById(rootView, id);
      if (petMenu == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.capture_effect_layer;
      FrameLayout captureEffectLayer = ViewBindings.findChildViewById(rootView, id);
      if (captureEffectLayer == null) {
        break missingId;
      }

      id = R.id.capture_flash;
      View captureFlash = ViewBindings.findChildViewById(rootView, id);
      if (captureFlash == null) {
        break missingId;
      }

      id = R.id.capture_ghost;
      ImageView captureGhost = ViewBindings.findChildViewById(rootView, id);
      if (captureGhost == null) {
        break missingId;
      }

      id = R.id.capture_glow;
      View captureGlow = ViewBindings.findChildViewById(rootView, id);
      if (captureGlow == null) {
        break missingId;
      }

      id = R.id.capture_beam;
      View captureBeam = ViewBindings.findChildViewById(rootView, id);
      if (captureBeam == null) {
        break missingId;
      }

      id = R.id.capture_trail_far;
      ImageView captureTrailFar = ViewBindings.findChildViewById(rootView, id);
      if (captureTrailFar == null) {
        break missingId;
      }

      id = R.id.capture_trail_near;
      ImageView captureTrailNear = ViewBindings.findChildViewById(rootView, id);
      if (captureTrailNear == null) {
        break missingId;
      }

      id = R.id.food_icon;
      ImageView foodIcon = ViewBindings.findChildViewById(rootView, id);
      if (foodIcon == null) {
        break missingId;
      }

      id = R.id.panel_card;
      CardView panelCard = ViewBindings.findChildViewById(rootView, id);
      if (panelCard == null) {
        break missingId;
      }

      id = R.id.panel_inner;
      // The one lookup that requires a ConstraintLayout or a subclass; any other layout class
      // under panel_inner fails the assignment.
      ConstraintLayout panelInner = ViewBindings.findChildViewById(rootView, id);
      if (panelInner == null) {
        break missingId;
      }

      id = R.id.panel_header;
      LinearLayout panelHeader = ViewBindings.findChildViewById(rootView, id);
      if (panelHeader == null) {
        break missingId;
      }

      id = R.id.panel_title;
      TextView panelTitle = ViewBindings.findChildViewById(rootView, id);
      if (panelTitle == null) {
        break missingId;
      }

      id = R.id.center_status_text;
      TextView centerStatusText = ViewBindings.findChildViewById(rootView, id);
      if (centerStatusText == null) {
        break missingId;
      }

      id = R.id.center_butler_text;
      TextView centerButlerText = ViewBindings.findChildViewById(rootView, id);
      if (centerButlerText == null) {
        break missingId;
      }

      id = R.id.title_divider;
      View titleDivider = ViewBindings.findChildViewById(rootView, id);
      if (titleDivider == null) {
        break missingId;
      }

      id = R.id.panel_body;
      // Comes after panel_inner, so a layout missing both panel_inner and panel_body reports
      // panel_inner.
      FrameLayout panelBody = ViewBindings.findChildViewById(rootView, id);
      if (panelBody == null) {
        break missingId;
      }

      id = R.id.panel_scroll;
      // panel_scroll must resolve to a ScrollView; a HorizontalScrollView is not a subclass of
      // ScrollView and would fail the assignment.
      ScrollView panelScroll = ViewBindings.findChildViewById(rootView, id);
      if (panelScroll == null) {
        break missingId;
      }

      id = R.id.capture_success_section;
      LinearLayout captureSuccessSection = ViewBindings.findChildViewById(rootView, id);
      if (captureSuccessSection == null) {
        break missingId;
      }

      id = R.id.capture_success_portrait;
      SimiversePetView captureSuccessPortrait = ViewBindings.findChildViewById(rootView, id);
      if (captureSuccessPortrait == null) {
        break missingId;
      }

      id = R.id.capture_success_name;
      TextView captureSuccessName = ViewBindings.findChildViewById(rootView, id);
      if (captureSuccessName == null) {
        break missingId;
      }

      id = R.id.capture_success_tip;
      TextView captureSuccessTip = ViewBindings.findChildViewById(rootView, id);
      if (captureSuccessTip == null) {
        break missingId;
      }

      id = R.id.selected_pet_section;
      LinearLayout selectedPetSection = ViewBindings.findChildViewById(rootView, id);
      if (selectedPetSection == null) {
        break missingId;
      }

      id = R.id.selected_pet_title;
      TextView selectedPetTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectedPetTitle == null) {
        break missingId;
      }

      id = R.id.panel_portrait;
      SimiversePetView panelPortrait = ViewBindings.findChildViewById(rootView, id);
      if (panelPortrait == null) {
        break missingId;
      }

      id = R.id.pet_list;
      LinearLayout petList = ViewBindings.findChildViewById(rootView, id);
      if (petList == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.loss_list;
      LinearLayout lossList = ViewBindings.findChildViewById(rootView, id);
      if (lossList == null) {
        break missingId;
      }

      id = R.id.manage_section;
      LinearLayout manageSection = ViewBindings.findChildViewById(rootView, id);
      if (manageSection == null) {
        break missingId;
      }

      id = R.id.manage_portrait;
      // The fifth and last SimiversePetView lookup; a view of plain class View under
      // manage_portrait would throw here like the other four.
      SimiversePetView managePortrait = ViewBindings.findChildViewById(rootView, id);
      if (managePortrait == null) {
        break missingId;
      }

      id = R.id.manage_detail;
      LinearLayout manageDetail = ViewBindings.findChildViewById(rootView, id);
      if (manageDetail == null) {
        break missingId;
      }

      id = R.id.manage_name;
      TextView manageName = ViewBindings.findChildViewById(rootView, id);
      if (manageName == null) {
        break missingId;
      }

      id = R.id.rename_input;
      // rename_input is looked up after manage_name, so if both are missing the error names
      // manage_name.
      EditText renameInput = ViewBindings.findChildViewById(rootView, id);
      if (renameInput == null) {
        break missingId;
      }

      id = R.id.rename_error;
      TextView renameError = ViewBindings.findChildViewById(rootView, id);
      if (renameError == null) {
        break missingId;
      }

      id = R.id.manage_subtitle;
      TextView manageSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (manageSubtitle == null) {
        break missingId;
      }

      id = R.id.manage_butler_text;
      TextView manageButlerText = ViewBindings.findChildViewById(rootView, id);
      if (manageButlerText == null) {
        break missingId;
      }

      id = R.id.release_section;
      LinearLayout releaseSection = ViewBindings.findChildViewById(rootView, id);
      if (releaseSection == null) {
        break missingId;
      }

      id = R.id.release_name;
      TextView releaseName = ViewBindings.findChildViewById(rootView, id);
      if (releaseName == null) {
        break missingId;
      }

      id = R.id.release_notice;
      TextView releaseNotice = ViewBindings.findChildViewById(rootView, id);
      if (releaseNotice == null) {
        break missingId;
      }

      id = R.id.panel_input;
      // If two views in the layout carried panel_input, the lookup would return just one of them
      // and the binding would never reach the other.
      EditText panelInput = ViewBindings.findChildViewById(rootView, id);
      if (panelInput == null) {
        break missingId;
      }

      id = R.id.panel_footer;
      LinearLayout panelFooter = ViewBindings.findChildViewById(rootView, id);
      if (panelFooter == null) {
        break missingId;
      }

      id = R.id.food_text;
      TextView foodText = ViewBindings.findChildViewById(rootView, id);
      if (foodText == null) {
        break missingId;
      }

      id = R.id.panel_status_text;
      TextView panelStatusText = ViewBindings.findChildViewById(rootView, id);
      if (panelStatusText == null) {
        break missingId;
      }

      id = R.id.panel_sync_text;
      TextView panelSyncText = ViewBindings.findChildViewById(rootView, id);
      if (panelSyncText == null) {
        break missingId;
      }

      id = R.id.panel_error;
      TextView panelError = ViewBindings.findChildViewById(rootView, id);
      if (panelError == null) {
        break missingId;
      }

      id = R.id.panel_buttons;
      LinearLayout panelButtons = ViewBindings.findChildViewById(rootView, id);
      if (panelButtons == null) {
        break missingId;
      }

      id = R.id.left_action_container;
      // The three action slots are looked up left, center, right, container first, so a missing
      // left_action_label is reported before any center or right id.
      LinearLayout leftActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftActionContainer == null) {
        break missingId;
      }

      id = R.id.left_action;
      TextView leftAction = ViewBindings.findChildViewById(rootView, id);
      if (leftAction == null) {
        break missingId;
      }

      id = R.id.left_action_label;
      TextView leftActionLabel = ViewBindings.findChildViewById(rootView, id);
      if (leftActionLabel == null) {
        break missingId;
      }

      id = R.id.center_action_container;
      LinearLayout centerActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (centerActionContainer == null) {
        break missingId;
      }

      id = R.id.center_action;
      TextView centerAction = ViewBindings.findChildViewById(rootView, id);
      if (centerAction == null) {
        break missingId;
      }

      id = R.id.center_action_label;
      TextView centerActionLabel = ViewBindings.findChildViewById(rootView, id);
      if (centerActionLabel == null) {
        break missingId;
      }

      id = R.id.right_action_container;
      LinearLayout rightActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightActionContainer == null) {
        break missingId;
      }

      id = R.id.right_action;
      TextView rightAction = ViewBindings.findChildViewById(rootView, id);
      if (rightAction == null) {
        break missingId;
      }

      id = R.id.right_action_label;
      TextView rightActionLabel = ViewBindings.findChildViewById(rootView, id);
      if (rightActionLabel == null) {
        // The last of the seventy checks; only after it passes does control reach the constructor
        // call.
        break missingId;
      }

      // Reached only when all seventy locals are non-null; the argument order must match the
      // constructor's parameter order, since many neighbouring parameters share a type and a swap
      // would still compile.
      return new LayoutSimiversePetBinding((FrameLayout) rootView, mapPetContainer, mapPetView,
          encounterView, encounterBubble, encounterBubbleText, encounterBubbleBadge,
          encounterBubblePointer, mapHintBubble, mapHintText, mapHintPointer, mapSyncText,
          locateButton, locateThumb, locateArrow, petMenu, backButton, captureEffectLayer,
          captureFlash, captureGhost, captureGlow, captureBeam, captureTrailFar, captureTrailNear,
          foodIcon, panelCard, panelInner, panelHeader, panelTitle, centerStatusText,
          centerButlerText, titleDivider, panelBody, panelScroll, captureSuccessSection,
          captureSuccessPortrait, captureSuccessName, captureSuccessTip, selectedPetSection,
          selectedPetTitle, panelPortrait, petList, emptyView, lossList, manageSection,
          managePortrait, manageDetail, manageName, renameInput, renameError, manageSubtitle,
          manageButlerText, releaseSection, releaseName, releaseNotice, panelInput, panelFooter,
          foodText, panelStatusText, panelSyncText, panelError, panelButtons, leftActionContainer,
          leftAction, leftActionLabel, centerActionContainer, centerAction, centerActionLabel,
          rightActionContainer, rightAction, rightActionLabel);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message; the
    // label and this local share the name missingId, which Java permits since labels have their
    // own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    // The report travels as a NullPointerException thrown from bind, so a missing view surfaces at
    // bind time with its name; a binding that exists never holds a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

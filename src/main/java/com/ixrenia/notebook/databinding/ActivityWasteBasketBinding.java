/*
 * Binds the activity_waste_basket layout: a RelativeLayout root with twenty-three named children.
 * These include two SwipeRefreshLayouts, two RecyclerViews, a TabLayout, seven RelativeLayout
 * panels, six TextViews, two ImageViews, a FrameLayout, a LinearLayout and a plain View. inflate
 * produces the tree and hands it to bind. bind resolves all twenty-three ids in a fixed order and
 * only then calls the private constructor. A single absent id aborts the whole binding with a
 * NullPointerException naming it, so every field is non-null once an instance exists.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.ixrenia.notebook.R;

public final class ActivityWasteBasketBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout loDelete;

  @NonNull
  public final RelativeLayout loDeleteBottom;

  /**
   * loSr and loTempSr are separate SwipeRefreshLayout instances. Each is looked up on its own, so
   * the layout must contain both.
   */
  @NonNull
  public final SwipeRefreshLayout loSr;

  @NonNull
  public final RelativeLayout loTabs;

  @NonNull
  public final RelativeLayout loTempHistory;

  @NonNull
  public final RelativeLayout loTempHistoryEmpty;

  @NonNull
  public final SwipeRefreshLayout loTempSr;

  @NonNull
  public final RelativeLayout loTitle;

  @NonNull
  public final RelativeLayout loTopTips;

  @NonNull
  public final RelativeLayout loWasteBasketEmpty;

  /**
   * rcyTempHistory and rcyWasteBasket are two distinct RecyclerViews in the same layout, each with
   * its own id and its own lookup in bind.
   */
  @NonNull
  public final RecyclerView rcyTempHistory;

  @NonNull
  public final RecyclerView rcyWasteBasket;

  /**
   * TabLayout comes from the Material Components library, so that library must be on the class
   * path for this class to load.
   */
  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvClear;

  @NonNull
  public final TextView tvClickMe;

  @NonNull
  public final TextView tvEmpty;

  /**
   * The layout must place an ImageView under tv_open_vio. Any other view type makes the lookup in
   * bind throw ClassCastException.
   */
  @NonNull
  public final ImageView tvOpenVio;

  @NonNull
  public final TextView tvTempEmpty;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWastebasketNote;

  /**
   * Typed as plain View, so the layout may use any view class under v_tab_divider without breaking
   * the lookup.
   */
  @NonNull
  public final View vTabDivider;

  /**
   * Takes the root plus the twenty-three children in the same order bind resolves them. Reordering
   * the parameters here must be matched at the single call site in bind, since several neighbours
   * share a type and a swap would still compile.
   */
  private ActivityWasteBasketBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout contentContainer, @NonNull ImageView ivBack,
      @NonNull LinearLayout loDelete, @NonNull RelativeLayout loDeleteBottom,
      @NonNull SwipeRefreshLayout loSr, @NonNull RelativeLayout loTabs,
      @NonNull RelativeLayout loTempHistory, @NonNull RelativeLayout loTempHistoryEmpty,
      @NonNull SwipeRefreshLayout loTempSr, @NonNull RelativeLayout loTitle,
      @NonNull RelativeLayout loTopTips, @NonNull RelativeLayout loWasteBasketEmpty,
      @NonNull RecyclerView rcyTempHistory, @NonNull RecyclerView rcyWasteBasket,
      @NonNull TabLayout tabLayout, @NonNull TextView tvClear, @NonNull TextView tvClickMe,
      @NonNull TextView tvEmpty, @NonNull ImageView tvOpenVio, @NonNull TextView tvTempEmpty,
      @NonNull TextView tvTitle, @NonNull TextView tvWastebasketNote, @NonNull View vTabDivider) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.ivBack = ivBack;
    this.loDelete = loDelete;
    this.loDeleteBottom = loDeleteBottom;
    this.loSr = loSr;
    this.loTabs = loTabs;
    this.loTempHistory = loTempHistory;
    this.loTempHistoryEmpty = loTempHistoryEmpty;
    this.loTempSr = loTempSr;
    this.loTitle = loTitle;
    this.loTopTips = loTopTips;
    this.loWasteBasketEmpty = loWasteBasketEmpty;
    this.rcyTempHistory = rcyTempHistory;
    this.rcyWasteBasket = rcyWasteBasket;
    this.tabLayout = tabLayout;
    this.tvClear = tvClear;
    this.tvClickMe = tvClickMe;
    this.tvEmpty = tvEmpty;
    this.tvOpenVio = tvOpenVio;
    this.tvTempEmpty = tvTempEmpty;
    this.tvTitle = tvTitle;
    this.tvWastebasketNote = tvWastebasketNote;
    this.vTabDivider = vTabDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWasteBasketBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so no LayoutParams are built for the root and it comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWasteBasketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies LayoutParams for the root even when attachToParent is false. With
    // attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_waste_basket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWasteBasketBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported below.
    int id;
    // Lookups follow this fixed order. If, say, lo_sr and tab_layout are both absent, lo_sr is
    // reported because it is reached first and the break skips every later lookup.
    missingId: {
      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.lo_delete;
      LinearLayout loDelete = ViewBindings.findChildViewById(rootView, id);
      if (loDelete == null) {
        break missingId;
      }

      id = R.id.lo_delete_bottom;
      RelativeLayout loDeleteBottom = ViewBindings.findChildViewById(rootView, id);
      if (loDeleteBottom == null) {
        break missingId;
      }

      id = R.id.lo_sr;
      // SwipeRefreshLayout comes from the androidx swiperefreshlayout library. A view of another
      // class under lo_sr fails this assignment with ClassCastException.
      SwipeRefreshLayout loSr = ViewBindings.findChildViewById(rootView, id);
      if (loSr == null) {
        break missingId;
      }

      id = R.id.lo_tabs;
      RelativeLayout loTabs = ViewBindings.findChildViewById(rootView, id);
      if (loTabs == null) {
        break missingId;
      }

      id = R.id.lo_temp_history;
      RelativeLayout loTempHistory = ViewBindings.findChildViewById(rootView, id);
      if (loTempHistory == null) {
        break missingId;
      }

      id = R.id.lo_temp_history_empty;
      RelativeLayout loTempHistoryEmpty = ViewBindings.findChildViewById(rootView, id);
      if (loTempHistoryEmpty == null) {
        break missingId;
      }

      id = R.id.lo_temp_sr;
      SwipeRefreshLayout loTempSr = ViewBindings.findChildViewById(rootView, id);
      if (loTempSr == null) {
        break missingId;
      }

      id = R.id.lo_title;
      RelativeLayout loTitle = ViewBindings.findChildViewById(rootView, id);
      if (loTitle == null) {
        break missingId;
      }

      id = R.id.lo_top_tips;
      RelativeLayout loTopTips = ViewBindings.findChildViewById(rootView, id);
      if (loTopTips == null) {
        break missingId;
      }

      id = R.id.lo_waste_basket_empty;
      RelativeLayout loWasteBasketEmpty = ViewBindings.findChildViewById(rootView, id);
      if (loWasteBasketEmpty == null) {
        break missingId;
      }

      id = R.id.rcy_temp_history;
      RecyclerView rcyTempHistory = ViewBindings.findChildViewById(rootView, id);
      if (rcyTempHistory == null) {
        break missingId;
      }

      id = R.id.rcy_waste_basket;
      // Resolved separately from rcy_temp_history. Each RecyclerView id must be present, even if
      // only one list is shown at a time.
      RecyclerView rcyWasteBasket = ViewBindings.findChildViewById(rootView, id);
      if (rcyWasteBasket == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_clear;
      TextView tvClear = ViewBindings.findChildViewById(rootView, id);
      if (tvClear == null) {
        break missingId;
      }

      id = R.id.tv_click_me;
      TextView tvClickMe = ViewBindings.findChildViewById(rootView, id);
      if (tvClickMe == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_open_vio;
      // findChildViewById infers ImageView from the variable. A view under this id that is not an
      // ImageView throws ClassCastException here, not the missing-view error.
      ImageView tvOpenVio = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenVio == null) {
        break missingId;
      }

      id = R.id.tv_temp_empty;
      TextView tvTempEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvTempEmpty == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_wastebasket_note;
      TextView tvWastebasketNote = ViewBindings.findChildViewById(rootView, id);
      if (tvWastebasketNote == null) {
        break missingId;
      }

      id = R.id.v_tab_divider;
      // No cast narrower than View is involved, so this lookup fails only when the id is absent.
      View vTabDivider = ViewBindings.findChildViewById(rootView, id);
      if (vTabDivider == null) {
        break missingId;
      }

      // This cast is the one place the root's type is checked. A root that is not a RelativeLayout
      // throws ClassCastException only after all twenty-three lookups have succeeded.
      return new ActivityWasteBasketBinding((RelativeLayout) rootView, contentContainer, ivBack,
          loDelete, loDeleteBottom, loSr, loTabs, loTempHistory, loTempHistoryEmpty, loTempSr,
          loTitle, loTopTips, loWasteBasketEmpty, rcyTempHistory, rcyWasteBasket, tabLayout, tvClear,
          tvClickMe, tvEmpty, tvOpenVio, tvTempEmpty, tvTitle, tvWastebasketNote, vTabDivider);
    }
    // Turns the numeric id kept from the failed lookup into a readable resource name. For example,
    // a missing lo_sr yields a name of the form package:id/lo_sr, which is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a bottom menu dialog layout: a RelativeLayout with a title area, LinearLayout groups for
 * widget, modify-time, move, delete-history and set-or-cancel-top actions, and the icons and
 * labels inside them. inflate creates the tree and passes the root to bind. bind resolves eighteen
 * child views in a fixed order and only then builds the binding. All fields are final and refer to
 * one inflated tree. Callers reach each group, image and label directly through these fields
 * instead of searching the tree.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class MainBottomMenuDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivAddWidget;

  @NonNull
  public final ImageView ivBottomSheetCancel;

  @NonNull
  public final ImageView ivCardBag;

  @NonNull
  public final ImageView ivLeftCardBag;

  @NonNull
  public final ImageView ivModifyTime;

  @NonNull
  public final ImageView ivNovelCardBag;

  @NonNull
  public final LinearLayout loAddWidget;

  /**
   * loCreateTitle is the only lo field typed RelativeLayout. If the layout declares
   * lo_create_title as another view type, the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout loCreateTitle;

  @NonNull
  public final LinearLayout loDeleteHistory;

  @NonNull
  public final LinearLayout loModifyTime;

  @NonNull
  public final LinearLayout loMove;

  @NonNull
  public final LinearLayout loSetOrCancelTop;

  @NonNull
  public final TextView tvAddWidget;

  @NonNull
  public final TextView tvMainItemTitle;

  @NonNull
  public final TextView tvModifyTime;

  @NonNull
  public final TextView tvNovelItemTitle;

  @NonNull
  public final TextView tvOperateName;

  @NonNull
  public final TextView tvSetTop;

  /**
   * Parameters follow field order and bind passes them by position. Many of them share a type, so
   * swapping two ImageViews or two TextViews would still compile but bind the wrong views.
   */
  private MainBottomMenuDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivAddWidget, @NonNull ImageView ivBottomSheetCancel,
      @NonNull ImageView ivCardBag, @NonNull ImageView ivLeftCardBag,
      @NonNull ImageView ivModifyTime, @NonNull ImageView ivNovelCardBag,
      @NonNull LinearLayout loAddWidget, @NonNull RelativeLayout loCreateTitle,
      @NonNull LinearLayout loDeleteHistory, @NonNull LinearLayout loModifyTime,
      @NonNull LinearLayout loMove, @NonNull LinearLayout loSetOrCancelTop,
      @NonNull TextView tvAddWidget, @NonNull TextView tvMainItemTitle,
      @NonNull TextView tvModifyTime, @NonNull TextView tvNovelItemTitle,
      @NonNull TextView tvOperateName, @NonNull TextView tvSetTop) {
    this.rootView = rootView;
    this.ivAddWidget = ivAddWidget;
    this.ivBottomSheetCancel = ivBottomSheetCancel;
    this.ivCardBag = ivCardBag;
    this.ivLeftCardBag = ivLeftCardBag;
    this.ivModifyTime = ivModifyTime;
    this.ivNovelCardBag = ivNovelCardBag;
    this.loAddWidget = loAddWidget;
    this.loCreateTitle = loCreateTitle;
    this.loDeleteHistory = loDeleteHistory;
    this.loModifyTime = loModifyTime;
    this.loMove = loMove;
    this.loSetOrCancelTop = loSetOrCancelTop;
    this.tvAddWidget = tvAddWidget;
    this.tvMainItemTitle = tvMainItemTitle;
    this.tvModifyTime = tvModifyTime;
    this.tvNovelItemTitle = tvNovelItemTitle;
    this.tvOperateName = tvOperateName;
    this.tvSetTop = tvSetTop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the view given to bind, typed as RelativeLayout.
    return rootView;
  }

  @NonNull
  public static MainBottomMenuDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBottomMenuDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and the following branch does the attaching. Because
    // that branch calls addView on the parent, the parent must be non-null whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.main_bottom_menu_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBottomMenuDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The eighteen lookups run in field order and the block is left at the first null. For
    // example, if lo_move is absent, the first ten lookups succeed, id holds R.id.lo_move, and the
    // remaining seven views are never searched. The message then names lo_move alone.
    missingId: {
      id = R.id.iv_add_widget;
      ImageView ivAddWidget = ViewBindings.findChildViewById(rootView, id);
      if (ivAddWidget == null) {
        break missingId;
      }

      id = R.id.iv_bottom_sheet_cancel;
      ImageView ivBottomSheetCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomSheetCancel == null) {
        break missingId;
      }

      id = R.id.iv_card_bag;
      ImageView ivCardBag = ViewBindings.findChildViewById(rootView, id);
      if (ivCardBag == null) {
        break missingId;
      }

      id = R.id.iv_left_card_bag;
      ImageView ivLeftCardBag = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftCardBag == null) {
        break missingId;
      }

      id = R.id.iv_modify_time;
      ImageView ivModifyTime = ViewBindings.findChildViewById(rootView, id);
      if (ivModifyTime == null) {
        break missingId;
      }

      id = R.id.iv_novel_card_bag;
      ImageView ivNovelCardBag = ViewBindings.findChildViewById(rootView, id);
      if (ivNovelCardBag == null) {
        break missingId;
      }

      id = R.id.lo_add_widget;
      LinearLayout loAddWidget = ViewBindings.findChildViewById(rootView, id);
      if (loAddWidget == null) {
        break missingId;
      }

      id = R.id.lo_create_title;
      // Typed as RelativeLayout to match the loCreateTitle field, unlike the LinearLayout lookups
      // around it.
      RelativeLayout loCreateTitle = ViewBindings.findChildViewById(rootView, id);
      if (loCreateTitle == null) {
        break missingId;
      }

      id = R.id.lo_delete_history;
      LinearLayout loDeleteHistory = ViewBindings.findChildViewById(rootView, id);
      if (loDeleteHistory == null) {
        break missingId;
      }

      id = R.id.lo_modify_time;
      LinearLayout loModifyTime = ViewBindings.findChildViewById(rootView, id);
      if (loModifyTime == null) {
        break missingId;
      }

      id = R.id.lo_move;
      LinearLayout loMove = ViewBindings.findChildViewById(rootView, id);
      if (loMove == null) {
        break missingId;
      }

      id = R.id.lo_set_or_cancel_top;
      LinearLayout loSetOrCancelTop = ViewBindings.findChildViewById(rootView, id);
      if (loSetOrCancelTop == null) {
        break missingId;
      }

      id = R.id.tv_add_widget;
      TextView tvAddWidget = ViewBindings.findChildViewById(rootView, id);
      if (tvAddWidget == null) {
        break missingId;
      }

      id = R.id.tv_main_item_title;
      TextView tvMainItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMainItemTitle == null) {
        break missingId;
      }

      id = R.id.tv_modify_time;
      TextView tvModifyTime = ViewBindings.findChildViewById(rootView, id);
      if (tvModifyTime == null) {
        break missingId;
      }

      id = R.id.tv_novel_item_title;
      TextView tvNovelItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNovelItemTitle == null) {
        break missingId;
      }

      id = R.id.tv_operate_name;
      TextView tvOperateName = ViewBindings.findChildViewById(rootView, id);
      if (tvOperateName == null) {
        break missingId;
      }

      id = R.id.tv_set_top;
      TextView tvSetTop = ViewBindings.findChildViewById(rootView, id);
      if (tvSetTop == null) {
        break missingId;
      }

      // Reached only when all eighteen views were found. The root cast throws ClassCastException
      // if the layout root is not a RelativeLayout.
      return new MainBottomMenuDialogBinding((RelativeLayout) rootView, ivAddWidget,
          ivBottomSheetCancel, ivCardBag, ivLeftCardBag, ivModifyTime, ivNovelCardBag, loAddWidget,
          loCreateTitle, loDeleteHistory, loModifyTime, loMove, loSetOrCancelTop, tvAddWidget,
          tvMainItemTitle, tvModifyTime, tvNovelItemTitle, tvOperateName, tvSetTop);
    }
    // getResourceName gives the full name of the id still held from the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here, instead of returning null, ensures no binding is ever built with a missing
    // view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

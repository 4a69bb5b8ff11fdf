/*
 * Holds typed references to the views of the activity_category layout, so callers need no id
 * lookups of their own. Either inflate overload inflates the layout and passes its root to bind,
 * and bind can also be called on a root that is already inflated. bind resolves every required
 * child by id in a fixed order and builds the instance only when all are present. Otherwise it
 * throws, naming the first id that was missing. All fields are final and set once, so they keep
 * pointing at the same views for the binding's lifetime.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.view.FoldInListView;

public final class ActivityCategoryBinding implements ViewBinding {
  /**
   * Same LinearLayout object as categoryRoot, because bind passes the cast root for both
   * parameters.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btEmptyCreate;

  @NonNull
  public final ImageView addRecordImage;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final ImageView ivFoldExpand;

  @NonNull
  public final ImageView ivReturn;

  @NonNull
  public final RelativeLayout loEmpty;

  @NonNull
  public final FoldInListView loFoldIn;

  @NonNull
  public final SwipeRefreshLayout loSr;

  @NonNull
  public final RelativeLayout relaTitle;

  @NonNull
  public final LinearLayout categoryRoot;

  @NonNull
  public final RecyclerView rcyHistory;

  @NonNull
  public final TextView tvAddNoteInFold;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final RelativeLayout vCategoryMain;

  @NonNull
  public final View viewTransparentTop;

  /**
   * Private, so instances come only from bind; it stores each argument unchecked and relies on
   * bind having already rejected nulls.
   */
  private ActivityCategoryBinding(@NonNull LinearLayout rootView, @NonNull Button btEmptyCreate,
      @NonNull ImageView addRecordImage, @NonNull ImageView backImage,
      @NonNull ImageView ivEmpty, @NonNull ImageView ivFoldExpand, @NonNull ImageView ivReturn,
      @NonNull RelativeLayout loEmpty, @NonNull FoldInListView loFoldIn,
      @NonNull SwipeRefreshLayout loSr, @NonNull RelativeLayout relaTitle,
      @NonNull LinearLayout categoryRoot, @NonNull RecyclerView rcyHistory,
      @NonNull TextView tvAddNoteInFold, @NonNull TextView tvEmpty, @NonNull TextView tvTitle,
      @NonNull RelativeLayout vCategoryMain, @NonNull View viewTransparentTop) {
    this.rootView = rootView;
    this.btEmptyCreate = btEmptyCreate;
    this.addRecordImage = addRecordImage;
    this.backImage = backImage;
    this.ivEmpty = ivEmpty;
    this.ivFoldExpand = ivFoldExpand;
    this.ivReturn = ivReturn;
    this.loEmpty = loEmpty;
    this.loFoldIn = loFoldIn;
    this.loSr = loSr;
    this.relaTitle = relaTitle;
    this.categoryRoot = categoryRoot;
    this.rcyHistory = rcyHistory;
    this.tvAddNoteInFold = tvAddNoteInFold;
    this.tvEmpty = tvEmpty;
    this.tvTitle = tvTitle;
    this.vCategoryMain = vCategoryMain;
    this.viewTransparentTop = viewTransparentTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; when attachToParent is true, parent is
   * dereferenced.
   */
  @NonNull
  public static ActivityCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so that LayoutParams are built from the layout's attributes, but
    // attachToRoot is false so that the call returns the inflated root rather than parent;
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a view is missing the exception is thrown while the root
    // already sits inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityCategoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id lives outside the labelled block, so after any break it still holds the id whose lookup
    // failed, and the message after the block names it.
    missingId: {
      // Lookups run in this order and stop at the first null, so if both bt_empty_create and
      // tv_empty are missing, only bt_empty_create is reported.
      id = R.id.bt_empty_create;
      Button btEmptyCreate = ViewBindings.findChildViewById(rootView, id);
      if (btEmptyCreate == null) {
        break missingId;
      }

      // Field names need not match ids: addRecordImage comes from iv_add_record, backImage from
      // iv_back and relaTitle from lo_title, so search the layout by the id.
      id = R.id.iv_add_record;
      ImageView addRecordImage = ViewBindings.findChildViewById(rootView, id);
      if (addRecordImage == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.iv_empty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.iv_fold_expand;
      ImageView ivFoldExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivFoldExpand == null) {
        break missingId;
      }

      id = R.id.iv_return;
      ImageView ivReturn = ViewBindings.findChildViewById(rootView, id);
      if (ivReturn == null) {
        break missingId;
      }

      id = R.id.lo_empty;
      RelativeLayout loEmpty = ViewBindings.findChildViewById(rootView, id);
      if (loEmpty == null) {
        break missingId;
      }

      id = R.id.lo_fold_in;
      FoldInListView loFoldIn = ViewBindings.findChildViewById(rootView, id);
      if (loFoldIn == null) {
        break missingId;
      }

      id = R.id.lo_sr;
      SwipeRefreshLayout loSr = ViewBindings.findChildViewById(rootView, id);
      if (loSr == null) {
        break missingId;
      }

      id = R.id.lo_title;
      RelativeLayout relaTitle = ViewBindings.findChildViewById(rootView, id);
      if (relaTitle == null) {
        break missingId;
      }

      // The root is cast rather than looked up, and only after ten lookups have succeeded, so a
      // missing child is reported before a wrongly typed root.
      LinearLayout categoryRoot = (LinearLayout) rootView;

      id = R.id.rcy_history;
      RecyclerView rcyHistory = ViewBindings.findChildViewById(rootView, id);
      if (rcyHistory == null) {
        break missingId;
      }

      id = R.id.tv_add_note_in_fold;
      TextView tvAddNoteInFold = ViewBindings.findChildViewById(rootView, id);
      if (tvAddNoteInFold == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_category_main;
      RelativeLayout vCategoryMain = ViewBindings.findChildViewById(rootView, id);
      if (vCategoryMain == null) {
        break missingId;
      }

      id = R.id.view_transparent_top;
      View viewTransparentTop = ViewBindings.findChildViewById(rootView, id);
      if (viewTransparentTop == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded.
      return new ActivityCategoryBinding(categoryRoot, btEmptyCreate, addRecordImage, backImage,
          ivEmpty, ivFoldExpand, ivReturn, loEmpty, loFoldIn, loSr, relaTitle, categoryRoot,
          rcyHistory, tvAddNoteInFold, tvEmpty, tvTitle, vCategoryMain, viewTransparentTop);
    }
    // Turns the numeric id left by the failed break into its package:type/entry resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so callers never receive a binding that has an absent
    // view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

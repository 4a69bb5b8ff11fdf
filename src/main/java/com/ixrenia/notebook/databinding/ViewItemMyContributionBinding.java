/*
 * Binds the children of the view_item_my_contribution layout to typed, non-null fields so callers
 * can reach each view without repeated lookups. Either inflate overload builds the view tree and
 * hands its root to bind. bind can also be called directly on a tree inflated elsewhere. It finds
 * all twenty required children by ID and passes them to the private constructor. A missing child
 * stops binding with an exception that names its ID, so a binding that is returned always holds
 * every view. Because each field is final and set once, one binding stays tied to one view tree.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class ViewItemMyContributionBinding implements ViewBinding {
  /**
   * Root of the bound tree, exposed only through getRoot. bind casts whatever view it receives to
   * RelativeLayout, so the layout's root must be of that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cvContent;

  @NonNull
  public final ImageView ivCollect;

  @NonNull
  public final ImageView ivLike;

  @NonNull
  public final ImageView ivQr;

  @NonNull
  public final ImageView ivReaderLogo;

  @NonNull
  public final LinearLayout loApprove;

  @NonNull
  public final RelativeLayout loCardContent;

  @NonNull
  public final LinearLayout loCollect;

  @NonNull
  public final LinearLayout loJumpReader;

  @NonNull
  public final TextView tvArticleContent;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvCollect;

  @NonNull
  public final TextView tvLike;

  @NonNull
  public final TextView tvPass;

  @NonNull
  public final TextView tvReaderJump;

  @NonNull
  public final TextView tvTheme;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vDivider;

  @NonNull
  public final View vDivider2;

  /**
   * Private, so instances come only from bind after every lookup has succeeded. The parameter
   * order must match the argument order of the call at the end of bind, because several parameters
   * share a type and a swap would still compile.
   */
  private ViewItemMyContributionBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView cvContent, @NonNull ImageView ivCollect, @NonNull ImageView ivLike,
      @NonNull ImageView ivQr, @NonNull ImageView ivReaderLogo,
      @NonNull LinearLayout loApprove, @NonNull RelativeLayout loCardContent,
      @NonNull LinearLayout loCollect, @NonNull LinearLayout loJumpReader,
      @NonNull TextView tvArticleContent, @NonNull TextView tvAuthor, @NonNull TextView tvCollect,
      @NonNull TextView tvLike, @NonNull TextView tvPass, @NonNull TextView tvReaderJump,
      @NonNull TextView tvTheme, @NonNull TextView tvTime, @NonNull TextView tvTitle,
      @NonNull View vDivider, @NonNull View vDivider2) {
    this.rootView = rootView;
    this.cvContent = cvContent;
    this.ivCollect = ivCollect;
    this.ivLike = ivLike;
    this.ivQr = ivQr;
    this.ivReaderLogo = ivReaderLogo;
    this.loApprove = loApprove;
    this.loCardContent = loCardContent;
    this.loCollect = loCollect;
    this.loJumpReader = loJumpReader;
    this.tvArticleContent = tvArticleContent;
    this.tvAuthor = tvAuthor;
    this.tvCollect = tvCollect;
    this.tvLike = tvLike;
    this.tvPass = tvPass;
    this.tvReaderJump = tvReaderJump;
    this.tvTheme = tvTheme;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.vDivider = vDivider;
    this.vDivider2 = vDivider2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the exact view passed to bind. When attachToParent was false, this is the detached
    // root that the caller must place in a container itself.
    return rootView;
  }

  @NonNull
  public static ViewItemMyContributionBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflater has no container from which to build layout params for the
    // root, and nothing is attached. The caller must add getRoot to a view group itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewItemMyContributionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching. The parent only supplies
    // matching layout params, and the inflater returns the layout's own root rather than the
    // parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.view_item_my_contribution, parent, false);
    // Attaching here with addView keeps root pointing at the layout's own view. Passing true
    // requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attachment, so a missing child throws with the root already added to the
    // parent.
    return bind(root);
  }

  @NonNull
  public static ViewItemMyContributionBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    // The block ends either in the return or in a break. The code after it is reached only by a
    // break, and at that point id holds the ID whose lookup just failed.
    missingId: {
      id = R.id.cv_content;
      // id is assigned before each lookup so that a break reports the right ID. The lookups run in
      // this fixed order, so when several views are missing only the first is named: with both
      // iv_like and tv_title absent, the message names iv_like.
      CardView cvContent = ViewBindings.findChildViewById(rootView, id);
      if (cvContent == null) {
        break missingId;
      }

      id = R.id.iv_collect;
      ImageView ivCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivCollect == null) {
        break missingId;
      }

      id = R.id.iv_like;
      ImageView ivLike = ViewBindings.findChildViewById(rootView, id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.iv_qr;
      ImageView ivQr = ViewBindings.findChildViewById(rootView, id);
      if (ivQr == null) {
        break missingId;
      }

      id = R.id.iv_reader_logo;
      ImageView ivReaderLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivReaderLogo == null) {
        break missingId;
      }

      id = R.id.lo_approve;
      LinearLayout loApprove = ViewBindings.findChildViewById(rootView, id);
      if (loApprove == null) {
        break missingId;
      }

      id = R.id.lo_card_content;
      RelativeLayout loCardContent = ViewBindings.findChildViewById(rootView, id);
      if (loCardContent == null) {
        break missingId;
      }

      id = R.id.lo_collect;
      LinearLayout loCollect = ViewBindings.findChildViewById(rootView, id);
      if (loCollect == null) {
        break missingId;
      }

      id = R.id.lo_jump_reader;
      LinearLayout loJumpReader = ViewBindings.findChildViewById(rootView, id);
      if (loJumpReader == null) {
        break missingId;
      }

      id = R.id.tv_article_content;
      TextView tvArticleContent = ViewBindings.findChildViewById(rootView, id);
      if (tvArticleContent == null) {
        break missingId;
      }

      id = R.id.tv_author;
      TextView tvAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthor == null) {
        break missingId;
      }

      id = R.id.tv_collect;
      TextView tvCollect = ViewBindings.findChildViewById(rootView, id);
      if (tvCollect == null) {
        break missingId;
      }

      id = R.id.tv_like;
      TextView tvLike = ViewBindings.findChildViewById(rootView, id);
      if (tvLike == null) {
        break missingId;
      }

      id = R.id.tv_pass;
      TextView tvPass = ViewBindings.findChildViewById(rootView, id);
      if (tvPass == null) {
        break missingId;
      }

      id = R.id.tv_reader_jump;
      TextView tvReaderJump = ViewBindings.findChildViewById(rootView, id);
      if (tvReaderJump == null) {
        break missingId;
      }

      id = R.id.tv_theme;
      TextView tvTheme = ViewBindings.findChildViewById(rootView, id);
      if (tvTheme == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_divider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      id = R.id.v_divider2;
      View vDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (vDivider2 == null) {
        break missingId;
      }

      // The cast runs only after all twenty children are found. If bind is given a root that is
      // not a RelativeLayout, it throws ClassCastException here rather than the missing-view
      // exception.
      return new ViewItemMyContributionBinding((RelativeLayout) rootView, cvContent, ivCollect,
          ivLike, ivQr, ivReaderLogo, loApprove, loCardContent, loCollect, loJumpReader,
          tvArticleContent, tvAuthor, tvCollect, tvLike, tvPass, tvReaderJump, tvTheme, tvTime,
          tvTitle, vDivider, vDivider2);
    }
    // getResourceName returns the full package:type/entry form, so a missing tv_pass gives a
    // message ending in id/tv_pass.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails with NullPointerException instead of returning null, which keeps the @NonNull result
    // of bind true for every caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

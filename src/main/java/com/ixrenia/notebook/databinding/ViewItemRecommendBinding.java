/*
 * Binds the view_item_recommend layout to a holder whose twenty public fields each reference a
 * required child view. The inflate overloads build the tree and call bind. bind can also wrap a
 * tree inflated elsewhere. It resolves the children one by one in a fixed order, and the first
 * failed lookup ends binding with an exception that names the ID. Only a complete set of views
 * reaches the private constructor, so every field of a returned binding is non-null.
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

public final class ViewItemRecommendBinding implements ViewBinding {
  /**
   * Holds the root view given to bind and is read back through getRoot. Its declared type means
   * the layout root must be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cvContent;

  @NonNull
  public final ImageView ivCollect;

  @NonNull
  public final ImageView ivCopy;

  @NonNull
  public final ImageView ivLike;

  @NonNull
  public final ImageView ivQr;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final LinearLayout loApprove;

  @NonNull
  public final RelativeLayout loCardContent;

  @NonNull
  public final LinearLayout loCollect;

  @NonNull
  public final LinearLayout loCopy;

  @NonNull
  public final LinearLayout loShare;

  @NonNull
  public final TextView tvArticleContent;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvCollect;

  @NonNull
  public final TextView tvLike;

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
   * Private, so bind is the only way to construct a binding, and only after each lookup has
   * passed. Many parameters share the ImageView, LinearLayout and TextView types, so a reordering
   * here must be mirrored exactly in the call at the end of bind or views would silently land in
   * the wrong fields.
   */
  private ViewItemRecommendBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView cvContent, @NonNull ImageView ivCollect, @NonNull ImageView ivCopy,
      @NonNull ImageView ivLike, @NonNull ImageView ivQr, @NonNull ImageView ivShare,
      @NonNull LinearLayout loApprove, @NonNull RelativeLayout loCardContent,
      @NonNull LinearLayout loCollect, @NonNull LinearLayout loCopy, @NonNull LinearLayout loShare,
      @NonNull TextView tvArticleContent, @NonNull TextView tvAuthor, @NonNull TextView tvCollect,
      @NonNull TextView tvLike, @NonNull TextView tvTheme, @NonNull TextView tvTime,
      @NonNull TextView tvTitle, @NonNull View vDivider, @NonNull View vDivider2) {
    this.rootView = rootView;
    this.cvContent = cvContent;
    this.ivCollect = ivCollect;
    this.ivCopy = ivCopy;
    this.ivLike = ivLike;
    this.ivQr = ivQr;
    this.ivShare = ivShare;
    this.loApprove = loApprove;
    this.loCardContent = loCardContent;
    this.loCollect = loCollect;
    this.loCopy = loCopy;
    this.loShare = loShare;
    this.tvArticleContent = tvArticleContent;
    this.tvAuthor = tvAuthor;
    this.tvCollect = tvCollect;
    this.tvLike = tvLike;
    this.tvTheme = tvTheme;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.vDivider = vDivider;
    this.vDivider2 = vDivider2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the view passed to bind, unchanged.
    return rootView;
  }

  @NonNull
  public static ViewItemRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the caller places getRoot into a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewItemRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns this layout's root. The parent, when
    // given, only provides layout params, and attaching is left to the step below.
    View root = inflater.inflate(R.layout.view_item_recommend, parent, false);
    // Adding the root before bind means a later missing-view failure leaves it already inside the
    // parent. attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewItemRecommendBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    // The return at the end of the block is the only normal exit, so the statements after it run
    // only after a break. At that point id names the lookup that returned null.
    missingId: {
      id = R.id.cv_content;
      // Each step first sets id and then searches beneath rootView, so id always matches the view
      // being looked for. Order decides which ID is reported: with iv_copy and lo_share both
      // missing, iv_copy is named because it is checked earlier.
      CardView cvContent = ViewBindings.findChildViewById(rootView, id);
      if (cvContent == null) {
        break missingId;
      }

      id = R.id.iv_collect;
      ImageView ivCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivCollect == null) {
        break missingId;
      }

      id = R.id.iv_copy;
      ImageView ivCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivCopy == null) {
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

      id = R.id.iv_share;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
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

      id = R.id.lo_copy;
      LinearLayout loCopy = ViewBindings.findChildViewById(rootView, id);
      if (loCopy == null) {
        break missingId;
      }

      id = R.id.lo_share;
      LinearLayout loShare = ViewBindings.findChildViewById(rootView, id);
      if (loShare == null) {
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

      // Reached only when all twenty lookups succeeded. The cast throws ClassCastException if the
      // root passed to bind is not a RelativeLayout.
      return new ViewItemRecommendBinding((RelativeLayout) rootView, cvContent, ivCollect, ivCopy,
          ivLike, ivQr, ivShare, loApprove, loCardContent, loCollect, loCopy, loShare,
          tvArticleContent, tvAuthor, tvCollect, tvLike, tvTheme, tvTime, tvTitle, vDivider,
          vDivider2);
    }
    // Converts the numeric ID to its package:type/entry name, so an absent lo_copy produces a
    // message ending in id/lo_copy.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here keeps bind from ever returning null or a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the ten required children of the view_item_short layout to public final fields. inflate
 * builds the tree and calls bind, which looks up each child by ID, stops at the first one not
 * found, and throws with that view's resource name. Only a complete set of views reaches the
 * private constructor.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class ViewItemShortBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cvContent;

  @NonNull
  public final ImageView ivTop;

  @NonNull
  public final RelativeLayout loCardContent;

  @NonNull
  public final TextView tvArticleIntro;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvPass;

  @NonNull
  public final TextView tvReadCount;

  @NonNull
  public final TextView tvTheme;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so every instance comes from bind with all lookups already passed. Its argument order
   * must match the call in bind, because most parameters are TextView and a swap would still
   * compile.
   */
  private ViewItemShortBinding(@NonNull RelativeLayout rootView, @NonNull CardView cvContent,
      @NonNull ImageView ivTop, @NonNull RelativeLayout loCardContent,
      @NonNull TextView tvArticleIntro, @NonNull TextView tvAuthor, @NonNull TextView tvPass,
      @NonNull TextView tvReadCount, @NonNull TextView tvTheme, @NonNull TextView tvTime,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cvContent = cvContent;
    this.ivTop = ivTop;
    this.loCardContent = loCardContent;
    this.tvArticleIntro = tvArticleIntro;
    this.tvAuthor = tvAuthor;
    this.tvPass = tvPass;
    this.tvReadCount = tvReadCount;
    this.tvTheme = tvTheme;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the view handed to bind, detached unless inflate attached it.
    return rootView;
  }

  @NonNull
  public static ViewItemShortBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is unattached and receives no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewItemShortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is this layout's root. The parent, if present,
    // only supplies layout params.
    View root = inflater.inflate(R.layout.view_item_short, parent, false);
    // A true attachToParent requires a non-null parent. The root is added before bind, so a
    // binding failure leaves it attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewItemShortBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    // Control leaves this block only through the return or a break. After a break, id holds the ID
    // whose lookup failed.
    missingId: {
      id = R.id.cv_content;
      // id is set before each lookup and the lookups run in a fixed order, so only the first
      // missing view is reported. For example, with iv_top and tv_read_count both absent, the
      // message names iv_top.
      CardView cvContent = ViewBindings.findChildViewById(rootView, id);
      if (cvContent == null) {
        break missingId;
      }

      id = R.id.iv_top;
      ImageView ivTop = ViewBindings.findChildViewById(rootView, id);
      if (ivTop == null) {
        break missingId;
      }

      id = R.id.lo_card_content;
      RelativeLayout loCardContent = ViewBindings.findChildViewById(rootView, id);
      if (loCardContent == null) {
        break missingId;
      }

      id = R.id.tv_article_intro;
      TextView tvArticleIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvArticleIntro == null) {
        break missingId;
      }

      id = R.id.tv_author;
      TextView tvAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthor == null) {
        break missingId;
      }

      id = R.id.tv_pass;
      TextView tvPass = ViewBindings.findChildViewById(rootView, id);
      if (tvPass == null) {
        break missingId;
      }

      id = R.id.tv_read_count;
      TextView tvReadCount = ViewBindings.findChildViewById(rootView, id);
      if (tvReadCount == null) {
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

      // The cast needs a RelativeLayout root; a root of another type throws ClassCastException
      // here.
      return new ViewItemShortBinding((RelativeLayout) rootView, cvContent, ivTop, loCardContent,
          tvArticleIntro, tvAuthor, tvPass, tvReadCount, tvTheme, tvTime, tvTitle);
    }
    // getResourceName yields the package:type/entry form, so a missing tv_read_count gives a
    // message ending in id/tv_read_count.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

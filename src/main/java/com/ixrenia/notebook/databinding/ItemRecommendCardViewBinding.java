/*
 * Gives typed access to the item_recommend_card_view layout: a RelativeLayout root with a
 * CardView, two nested RelativeLayouts, two ImageViews, six TextViews and a plain divider View.
 * The inflate overloads create the layout and hand its root to bind, and bind can also wrap a tree
 * inflated elsewhere. bind looks up the twelve children by ID in a fixed order and constructs the
 * binding only when every lookup succeeds, so callers can use each public field without null
 * checks.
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

public final class ItemRecommendCardViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * Typed as the AndroidX CardView; a view of another class under cv_content makes the assignment
   * in bind throw ClassCastException.
   */
  @NonNull
  public final CardView cvContent;

  @NonNull
  public final ImageView ivQr;

  @NonNull
  public final ImageView ivShareTop;

  /**
   * loCardContent and loMainContent are both typed RelativeLayout, so each ID must resolve to a
   * RelativeLayout or subclass.
   */
  @NonNull
  public final RelativeLayout loCardContent;

  @NonNull
  public final RelativeLayout loMainContent;

  @NonNull
  public final TextView tvPreviewAuthor;

  @NonNull
  public final TextView tvPreviewContent;

  @NonNull
  public final TextView tvPreviewTheme;

  @NonNull
  public final TextView tvSlogan;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as plain View, so any view class under v_divider passes the lookup.
   */
  @NonNull
  public final View vDivider;

  /**
   * Called only from bind, after all twelve lookups have returned non-null values.
   */
  private ItemRecommendCardViewBinding(@NonNull RelativeLayout rootLayout,
      @NonNull CardView cvContent, @NonNull ImageView ivQr, @NonNull ImageView ivShareTop,
      @NonNull RelativeLayout loCardContent, @NonNull RelativeLayout loMainContent,
      @NonNull TextView tvPreviewAuthor, @NonNull TextView tvPreviewContent,
      @NonNull TextView tvPreviewTheme, @NonNull TextView tvSlogan, @NonNull TextView tvTime,
      @NonNull TextView tvTitle, @NonNull View vDivider) {
    this.rootLayout = rootLayout;
    this.cvContent = cvContent;
    this.ivQr = ivQr;
    this.ivShareTop = ivShareTop;
    this.loCardContent = loCardContent;
    this.loMainContent = loMainContent;
    this.tvPreviewAuthor = tvPreviewAuthor;
    this.tvPreviewContent = tvPreviewContent;
    this.tvPreviewTheme = tvPreviewTheme;
    this.tvSlogan = tvSlogan;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ItemRecommendCardViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommendCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is forced to false so the returned view is the item root, which bind requires,
    // even when parent is given for layout params.
    View root = inflater.inflate(R.layout.item_recommend_card_view, parent, false);
    // parent must be non-null here, as addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run from cv_content to v_divider and stop at the first gap. For example, if tv_slogan
   * is missing, the first eight succeed, id holds R.id.tv_slogan at the break, and the message
   * names it; views after the gap are never looked up.
   */
  @NonNull
  public static ItemRecommendCardViewBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be named in the exception.
    int id;
    // A break leaves this block and skips the return, so control falls to the throw with id still
    // set to the failing lookup.
    missingId: {
      id = R.id.cv_content;
      CardView cvContent = ViewBindings.findChildViewById(rootView, id);
      if (cvContent == null) {
        break missingId;
      }

      id = R.id.iv_qr;
      ImageView ivQr = ViewBindings.findChildViewById(rootView, id);
      if (ivQr == null) {
        break missingId;
      }

      id = R.id.iv_share_top;
      ImageView ivShareTop = ViewBindings.findChildViewById(rootView, id);
      if (ivShareTop == null) {
        break missingId;
      }

      id = R.id.lo_card_content;
      RelativeLayout loCardContent = ViewBindings.findChildViewById(rootView, id);
      if (loCardContent == null) {
        break missingId;
      }

      id = R.id.lo_main_content;
      RelativeLayout loMainContent = ViewBindings.findChildViewById(rootView, id);
      if (loMainContent == null) {
        break missingId;
      }

      id = R.id.tv_preview_author;
      TextView tvPreviewAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewAuthor == null) {
        break missingId;
      }

      id = R.id.tv_preview_content;
      TextView tvPreviewContent = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewContent == null) {
        break missingId;
      }

      id = R.id.tv_preview_theme;
      TextView tvPreviewTheme = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewTheme == null) {
        break missingId;
      }

      id = R.id.tv_slogan;
      TextView tvSlogan = ViewBindings.findChildViewById(rootView, id);
      if (tvSlogan == null) {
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

      // The root is cast here, so a root that is not a RelativeLayout throws ClassCastException
      // even when all children were found.
      return new ItemRecommendCardViewBinding((RelativeLayout) rootView, cvContent, ivQr,
          ivShareTop, loCardContent, loMainContent, tvPreviewAuthor, tvPreviewContent,
          tvPreviewTheme, tvSlogan, tvTime, tvTitle, vDivider);
    }
    // getResourceName gives the full package:type/name of the missing ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

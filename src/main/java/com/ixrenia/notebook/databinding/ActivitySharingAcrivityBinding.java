/*
 * Gives typed access to the nineteen views of the activity_sharing_acrivity layout. Both inflate
 * methods end in bind, and a caller can also pass an already inflated root to bind directly. bind
 * looks the views up by id in a fixed order and stops at the first one it cannot find, throwing a
 * NullPointerException that names it. Because of that, a returned binding has every field set. The
 * root itself must be a RelativeLayout, and all fields are final and set once by the private
 * constructor.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class ActivitySharingAcrivityBinding implements ViewBinding {
  /**
   * Kept private and handed out by getRoot, whose return type narrows ViewBinding's View to
   * RelativeLayout so callers get the concrete root without a cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field is non-null once an instance exists, because bind calls the constructor only
   * after every lookup has succeeded. The generic lookup is cast to the declared type on
   * assignment, so a view with the right id but another class throws ClassCastException inside
   * bind.
   */
  @NonNull
  public final CardView cvContent;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivQr;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ImageView ivShareTop;

  @NonNull
  public final LinearLayout loBottom;

  @NonNull
  public final RelativeLayout loCardContent;

  @NonNull
  public final LinearLayout loChangeColor;

  @NonNull
  public final LinearLayout loChangePicture;

  @NonNull
  public final RelativeLayout loMainContent;

  @NonNull
  public final ScrollView loShareContent;

  @NonNull
  public final RelativeLayout loTitle;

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
   * Declared as a plain View, so a view of any class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View vDivider;

  private ActivitySharingAcrivityBinding(@NonNull RelativeLayout rootView, @NonNull CardView cvContent,
      @NonNull ImageView ivBack, @NonNull ImageView ivQr, @NonNull ImageView ivShare,
      @NonNull ImageView ivShareTop, @NonNull LinearLayout loBottom,
      @NonNull RelativeLayout loCardContent, @NonNull LinearLayout loChangeColor,
      @NonNull LinearLayout loChangePicture, @NonNull RelativeLayout loMainContent,
      @NonNull ScrollView loShareContent, @NonNull RelativeLayout loTitle,
      @NonNull TextView tvPreviewAuthor, @NonNull TextView tvPreviewContent,
      @NonNull TextView tvPreviewTheme, @NonNull TextView tvSlogan, @NonNull TextView tvTime,
      @NonNull TextView tvTitle, @NonNull View vDivider) {
    // The constructor is private and stores the references as given without checking them, so bind
    // is the only way to get an instance.
    this.rootView = rootView;
    this.cvContent = cvContent;
    this.ivBack = ivBack;
    this.ivQr = ivQr;
    this.ivShare = ivShare;
    this.ivShareTop = ivShareTop;
    this.loBottom = loBottom;
    this.loCardContent = loCardContent;
    this.loChangeColor = loChangeColor;
    this.loChangePicture = loChangePicture;
    this.loMainContent = loMainContent;
    this.loShareContent = loShareContent;
    this.loTitle = loTitle;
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
    return rootView;
  }

  @NonNull
  public static ActivitySharingAcrivityBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the layout root gets no layout params from a parent, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySharingAcrivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false even when attaching, so the parent only
    // supplies layout params and the view is added separately below. This way bind always receives
    // the layout root itself rather than the parent, which inflating with attach true would
    // return.
    View root = inflater.inflate(R.layout.activity_sharing_acrivity, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySharingAcrivityBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id is missing.
    int id;
    // Each id is assigned before its lookup, so after a break id still holds the first id that was
    // not found, and the later lookups are skipped. For example, if cv_content and iv_back are
    // found but iv_qr is not, the loop breaks there and the exception names iv_qr.
    missingId: {
      id = R.id.cv_content;
      CardView cvContent = ViewBindings.findChildViewById(rootView, id);
      if (cvContent == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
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

      id = R.id.iv_share_top;
      ImageView ivShareTop = ViewBindings.findChildViewById(rootView, id);
      if (ivShareTop == null) {
        break missingId;
      }

      id = R.id.lo_bottom;
      LinearLayout loBottom = ViewBindings.findChildViewById(rootView, id);
      if (loBottom == null) {
        break missingId;
      }

      id = R.id.lo_card_content;
      RelativeLayout loCardContent = ViewBindings.findChildViewById(rootView, id);
      if (loCardContent == null) {
        break missingId;
      }

      id = R.id.lo_change_color;
      LinearLayout loChangeColor = ViewBindings.findChildViewById(rootView, id);
      if (loChangeColor == null) {
        break missingId;
      }

      id = R.id.lo_change_picture;
      LinearLayout loChangePicture = ViewBindings.findChildViewById(rootView, id);
      if (loChangePicture == null) {
        break missingId;
      }

      id = R.id.lo_main_content;
      RelativeLayout loMainContent = ViewBindings.findChildViewById(rootView, id);
      if (loMainContent == null) {
        break missingId;
      }

      id = R.id.lo_share_content;
      ScrollView loShareContent = ViewBindings.findChildViewById(rootView, id);
      if (loShareContent == null) {
        break missingId;
      }

      id = R.id.lo_title;
      RelativeLayout loTitle = ViewBindings.findChildViewById(rootView, id);
      if (loTitle == null) {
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

      // This cast assumes the root is a RelativeLayout; any other root class throws
      // ClassCastException here, but only after all nineteen lookups have succeeded.
      return new ActivitySharingAcrivityBinding((RelativeLayout) rootView, cvContent, ivBack, ivQr,
          ivShare, ivShareTop, loBottom, loCardContent, loChangeColor, loChangePicture,
          loMainContent, loShareContent, loTitle, tvPreviewAuthor, tvPreviewContent,
          tvPreviewTheme, tvSlogan, tvTime, tvTitle, vDivider);
    }
    // getResourceName turns the int id into its full resource name for the message, and it throws
    // Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

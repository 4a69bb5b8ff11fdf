/*
 * Binds the diary comment-and-reply layout to typed references. These cover the diary content card
 * and comment card, the expand, cancel and title icons, the location row, the user picture, the
 * diary text, time and reply-count labels, the refreshable comment list and two divider views.
 * inflate always routes to bind, which resolves every child by id in a fixed order and hands all
 * of them to the private constructor in one call. The binding is either complete, with every field
 * non-null and fixed, or never created, because the first absent id ends bind with an exception
 * that names it.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.simiverse.view.GradientAlphaImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * The class is final with a private constructor, so every instance has passed the lookups in bind;
 * code holding one can use any field without a null check.
 */
public final class FragmentDiaryCommentReplyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cvDiaryComment;

  @NonNull
  public final CardView cvDiaryContent;

  @NonNull
  public final ImageView ivDiaryCommentCancel;

  @NonNull
  public final ImageView ivDiaryCommentExpand;

  @NonNull
  public final ImageView ivDiaryCommentTitle;

  @NonNull
  public final ImageView ivExpandIcon;

  @NonNull
  public final ImageView ivLocationIcon;

  /**
   * Typed as a custom image view from the simiverse view package. The view with this id must be
   * that class or a subclass, or the cast in bind fails.
   */
  @NonNull
  public final GradientAlphaImageView ivUserDataPic;

  @NonNull
  public final LinearLayout llDiaryLocation;

  @NonNull
  public final RecyclerView rvDiaryComment;

  /**
   * A third-party refresh container type. Like the other typed fields, the view is not created
   * here; it must already have been inflated from the layout with this exact class.
   */
  @NonNull
  public final SmartRefreshLayout srlDiaryComment;

  @NonNull
  public final TextView tvDiaryContent;

  @NonNull
  public final TextView tvDiaryLocation;

  @NonNull
  public final TextView tvDiaryReplyCount;

  @NonNull
  public final TextView tvDiaryTime;

  @NonNull
  public final TextView tvExpandDiary;

  /**
   * viewDivider and viewVerticalLine are plain View fields, so any widget type with their ids is
   * accepted.
   */
  @NonNull
  public final View viewDivider;

  @NonNull
  public final View viewVerticalLine;

  /**
   * The nineteen parameters are assigned field for field in the same order. The single call in
   * bind must keep this order, because several neighbouring parameters share a type and a swap
   * would still compile.
   */
  private FragmentDiaryCommentReplyBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cvDiaryComment, @NonNull CardView cvDiaryContent,
      @NonNull ImageView ivDiaryCommentCancel, @NonNull ImageView ivDiaryCommentExpand,
      @NonNull ImageView ivDiaryCommentTitle, @NonNull ImageView ivExpandIcon,
      @NonNull ImageView ivLocationIcon, @NonNull GradientAlphaImageView ivUserDataPic,
      @NonNull LinearLayout llDiaryLocation, @NonNull RecyclerView rvDiaryComment,
      @NonNull SmartRefreshLayout srlDiaryComment, @NonNull TextView tvDiaryContent,
      @NonNull TextView tvDiaryLocation, @NonNull TextView tvDiaryReplyCount,
      @NonNull TextView tvDiaryTime, @NonNull TextView tvExpandDiary, @NonNull View viewDivider,
      @NonNull View viewVerticalLine) {
    this.rootView = rootView;
    this.cvDiaryComment = cvDiaryComment;
    this.cvDiaryContent = cvDiaryContent;
    this.ivDiaryCommentCancel = ivDiaryCommentCancel;
    this.ivDiaryCommentExpand = ivDiaryCommentExpand;
    this.ivDiaryCommentTitle = ivDiaryCommentTitle;
    this.ivExpandIcon = ivExpandIcon;
    this.ivLocationIcon = ivLocationIcon;
    this.ivUserDataPic = ivUserDataPic;
    this.llDiaryLocation = llDiaryLocation;
    this.rvDiaryComment = rvDiaryComment;
    this.srlDiaryComment = srlDiaryComment;
    this.tvDiaryContent = tvDiaryContent;
    this.tvDiaryLocation = tvDiaryLocation;
    this.tvDiaryReplyCount = tvDiaryReplyCount;
    this.tvDiaryTime = tvDiaryTime;
    this.tvExpandDiary = tvExpandDiary;
    this.viewDivider = viewDivider;
    this.viewVerticalLine = viewVerticalLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiaryCommentReplyBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not resolved into layout params, and the
    // caller is responsible for attaching the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiaryCommentReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params here. Attaching is done by addView below, so
    // attachToParent true with a null parent throws before any view is bound.
    View root = inflater.inflate(R.layout.fragment_diary_comment_reply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiaryCommentReplyBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks to the throw after this block, leaving id on the failing entry. If
    // rv_diary_comment were absent, the nine lookups before it succeed, id equals
    // R.id.rv_diary_comment, and the later ids such as srl_diary_comment are never checked.
    missingId: {
      id = R.id.cv_diary_comment;
      // The generic lookup returns null only when no view with the id exists. A view that exists
      // with the wrong class passes the null check and fails with ClassCastException on assignment
      // instead.
      CardView cvDiaryComment = ViewBindings.findChildViewById(rootView, id);
      if (cvDiaryComment == null) {
        break missingId;
      }

      id = R.id.cv_diary_content;
      CardView cvDiaryContent = ViewBindings.findChildViewById(rootView, id);
      if (cvDiaryContent == null) {
        break missingId;
      }

      id = R.id.iv_diary_comment_cancel;
      ImageView ivDiaryCommentCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivDiaryCommentCancel == null) {
        break missingId;
      }

      id = R.id.iv_diary_comment_expand;
      ImageView ivDiaryCommentExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivDiaryCommentExpand == null) {
        break missingId;
      }

      id = R.id.iv_diary_comment_title;
      ImageView ivDiaryCommentTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivDiaryCommentTitle == null) {
        break missingId;
      }

      id = R.id.iv_expand_icon;
      ImageView ivExpandIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivExpandIcon == null) {
        break missingId;
      }

      id = R.id.iv_location_icon;
      ImageView ivLocationIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLocationIcon == null) {
        break missingId;
      }

      id = R.id.iv_user_data_pic;
      GradientAlphaImageView ivUserDataPic = ViewBindings.findChildViewById(rootView, id);
      if (ivUserDataPic == null) {
        break missingId;
      }

      id = R.id.ll_diary_location;
      LinearLayout llDiaryLocation = ViewBindings.findChildViewById(rootView, id);
      if (llDiaryLocation == null) {
        break missingId;
      }

      id = R.id.rv_diary_comment;
      RecyclerView rvDiaryComment = ViewBindings.findChildViewById(rootView, id);
      if (rvDiaryComment == null) {
        break missingId;
      }

      id = R.id.srl_diary_comment;
      SmartRefreshLayout srlDiaryComment = ViewBindings.findChildViewById(rootView, id);
      if (srlDiaryComment == null) {
        break missingId;
      }

      id = R.id.tv_diary_content;
      TextView tvDiaryContent = ViewBindings.findChildViewById(rootView, id);
      if (tvDiaryContent == null) {
        break missingId;
      }

      id = R.id.tv_diary_location;
      TextView tvDiaryLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvDiaryLocation == null) {
        break missingId;
      }

      id = R.id.tv_diary_reply_count;
      TextView tvDiaryReplyCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiaryReplyCount == null) {
        break missingId;
      }

      id = R.id.tv_diary_time;
      TextView tvDiaryTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDiaryTime == null) {
        break missingId;
      }

      id = R.id.tv_expand_diary;
      TextView tvExpandDiary = ViewBindings.findChildViewById(rootView, id);
      if (tvExpandDiary == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      id = R.id.view_vertical_line;
      View viewVerticalLine = ViewBindings.findChildViewById(rootView, id);
      if (viewVerticalLine == null) {
        break missingId;
      }

      // The root is cast, not looked up, so it is checked only here. A layout whose top view is
      // not a ConstraintLayout fails with ClassCastException after all the child lookups have
      // succeeded.
      return new FragmentDiaryCommentReplyBinding((ConstraintLayout) rootView, cvDiaryComment,
          cvDiaryContent, ivDiaryCommentCancel, ivDiaryCommentExpand, ivDiaryCommentTitle,
          ivExpandIcon, ivLocationIcon, ivUserDataPic, llDiaryLocation, rvDiaryComment,
          srlDiaryComment, tvDiaryContent, tvDiaryLocation, tvDiaryReplyCount, tvDiaryTime,
          tvExpandDiary, viewDivider, viewVerticalLine);
    }
    // Reached only through a break. The message joins the fixed prefix with the resource's full
    // package:type/name form, and getResourceName throws its own exception if the id cannot be
    // resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

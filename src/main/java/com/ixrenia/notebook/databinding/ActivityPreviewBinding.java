/*
 * Binds the activity_preview layout: a RelativeLayout root with six ImageViews, two
 * RelativeLayouts and a ViewPager2, all held in final fields. Both inflate overloads end in bind,
 * which finds each child by ID and hands the nine views to the private constructor. Lookups run in
 * alphabetical ID order and stop at the first one not found, throwing a NullPointerException that
 * names it. A binding is returned only when all nine views are present.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.ixrenia.notebook.R;

public final class ActivityPreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCopy;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final ImageView ivIndLeft;

  @NonNull
  public final ImageView ivIndRight;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final RelativeLayout loInd;

  @NonNull
  public final RelativeLayout loTitle;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityPreviewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivCopy, @NonNull ImageView ivEdit, @NonNull ImageView ivIndLeft,
      @NonNull ImageView ivIndRight, @NonNull ImageView ivShare, @NonNull RelativeLayout loInd,
      @NonNull RelativeLayout loTitle, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivCopy = ivCopy;
    this.ivEdit = ivEdit;
    this.ivIndLeft = ivIndLeft;
    this.ivIndRight = ivIndRight;
    this.ivShare = ivShare;
    this.loInd = loInd;
    this.loTitle = loTitle;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the caller must add the returned root to a view
    // tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so a parent, if given, only supplies layout params here. The
    // addView step attaches the root when requested and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreviewBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before searching, so a break leaves the failing ID in id. If
    // iv_ind_left and viewPager are both absent, only iv_ind_left is reported because the search
    // ends there.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_copy;
      ImageView ivCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivCopy == null) {
        break missingId;
      }

      id = R.id.iv_edit;
      ImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.iv_ind_left;
      ImageView ivIndLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivIndLeft == null) {
        break missingId;
      }

      id = R.id.iv_ind_right;
      ImageView ivIndRight = ViewBindings.findChildViewById(rootView, id);
      if (ivIndRight == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.lo_ind;
      RelativeLayout loInd = ViewBindings.findChildViewById(rootView, id);
      if (loInd == null) {
        break missingId;
      }

      id = R.id.lo_title;
      RelativeLayout loTitle = ViewBindings.findChildViewById(rootView, id);
      if (loTitle == null) {
        break missingId;
      }

      id = R.id.viewPager;
      // The cast to ViewPager2 happens on assignment, so a view with this ID of another type
      // raises ClassCastException rather than the exception below.
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed. The root is cast, not searched, so it must be
      // a RelativeLayout.
      return new ActivityPreviewBinding((RelativeLayout) rootView, ivBack, ivCopy, ivEdit, ivIndLeft,
          ivIndRight, ivShare, loInd, loTitle, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

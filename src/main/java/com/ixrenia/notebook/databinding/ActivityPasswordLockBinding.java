/*
 * Binds the activity_password_lock layout: a RelativeLayout root with three ImageViews, a
 * RelativeLayout, a PasswordLockView and two TextViews as children. inflate builds the tree, and
 * bind resolves all seven children by ID before the private constructor stores them, so no field
 * is null on a constructed binding. The seven IDs are checked in alphabetical order, and the first
 * one not found is reported by name in a NullPointerException.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.view.PasswordLockView;

public final class ActivityPasswordLockBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final RelativeLayout loTitle;

  @NonNull
  public final PasswordLockView numLock;

  @NonNull
  public final TextView tvSettingPasswordTips;

  @NonNull
  public final TextView tvTitle;

  private ActivityPasswordLockBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivEdit, @NonNull ImageView ivShare, @NonNull RelativeLayout loTitle,
      @NonNull PasswordLockView numLock, @NonNull TextView tvSettingPasswordTips,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivEdit = ivEdit;
    this.ivShare = ivShare;
    this.loTitle = loTitle;
    this.numLock = numLock;
    this.tvSettingPasswordTips = tvSettingPasswordTips;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPasswordLockBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPasswordLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached. addView then attaches the root when asked, which requires parent
    // to be non-null.
    View root = inflater.inflate(R.layout.activity_password_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPasswordLockBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every lookup so that a break leaves it pointing at the view that
    // failed, and the code after the block can name it.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_edit;
      ImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.lo_title;
      RelativeLayout loTitle = ViewBindings.findChildViewById(rootView, id);
      if (loTitle == null) {
        break missingId;
      }

      id = R.id.num_lock;
      // Assigned as PasswordLockView through the generic lookup. A num_lock view of another class
      // fails with ClassCastException instead of a break.
      PasswordLockView numLock = ViewBindings.findChildViewById(rootView, id);
      if (numLock == null) {
        break missingId;
      }

      id = R.id.tv_setting_password_tips;
      TextView tvSettingPasswordTips = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingPasswordTips == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root itself is not looked up, only cast, so a layout whose root is not a
      // RelativeLayout fails here.
      return new ActivityPasswordLockBinding((RelativeLayout) rootView, ivBack, ivEdit, ivShare,
          loTitle, numLock, tvSettingPasswordTips, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

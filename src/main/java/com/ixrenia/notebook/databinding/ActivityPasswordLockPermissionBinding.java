/*
 * Binds the activity_password_lock_permission layout, exposing a PasswordLockView and a tips
 * TextView under a RelativeLayout root. inflate builds the tree and bind looks both children up by
 * ID, so a binding exists only when both are found. Otherwise the first absent ID is named in a
 * NullPointerException.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.view.PasswordLockView;

public final class ActivityPasswordLockPermissionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PasswordLockView numLock;

  @NonNull
  public final TextView tvSettingPasswordTips;

  private ActivityPasswordLockPermissionBinding(@NonNull RelativeLayout rootView,
      @NonNull PasswordLockView numLock, @NonNull TextView tvSettingPasswordTips) {
    this.rootView = rootView;
    this.numLock = numLock;
    this.tvSettingPasswordTips = tvSettingPasswordTips;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPasswordLockPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPasswordLockPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching. addView below attaches the root only when attachToParent is
    // true, and in that case parent must be non-null.
    View root = inflater.inflate(R.layout.activity_password_lock_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPasswordLockPermissionBinding bind(@NonNull View rootView) {
    int id;
    // id holds the ID being looked up, so after a break it shows which of the two views was not
    // found. If both are absent it is num_lock, since that one is checked first.
    missingId: {
      id = R.id.num_lock;
      PasswordLockView numLock = ViewBindings.findChildViewById(rootView, id);
      if (numLock == null) {
        break missingId;
      }

      id = R.id.tv_setting_password_tips;
      TextView tvSettingPasswordTips = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingPasswordTips == null) {
        break missingId;
      }

      return new ActivityPasswordLockPermissionBinding((RelativeLayout) rootView, numLock,
          tvSettingPasswordTips);
    }
    // Resolves the int ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

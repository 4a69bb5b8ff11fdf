/*
 * Gives typed access to the views of the activity_reset_password layout: two buttons, four text
 * inputs, a back image, three RelativeLayouts and three TextViews, all under a RelativeLayout
 * root. Control runs from either inflate method to bind. bind resolves the thirteen IDs in a fixed
 * order and calls the private constructor only when all of them are found. The binding stores no
 * text or listeners, so reading input from edPassword or edPasswordAgain goes straight to the live
 * EditText objects.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class ActivityResetPasswordBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btResetPassword;

  @NonNull
  public final Button btVerifyEmail;

  /**
   * edEmail, edPassword, edPasswordAgain and edVerifyCode are plain EditText references. This
   * binding sets no input type and does no comparison of the two password fields.
   */
  @NonNull
  public final EditText edEmail;

  @NonNull
  public final EditText edPassword;

  @NonNull
  public final EditText edPasswordAgain;

  @NonNull
  public final EditText edVerifyCode;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout loForgetMain;

  @NonNull
  public final RelativeLayout loResetPassword;

  @NonNull
  public final RelativeLayout loTitle;

  @NonNull
  public final TextView tvGetVerifyCode;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTitle;

  /**
   * Takes views that bind has already checked for null and stores them unchanged.
   */
  private ActivityResetPasswordBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btResetPassword, @NonNull Button btVerifyEmail, @NonNull EditText edEmail,
      @NonNull EditText edPassword, @NonNull EditText edPasswordAgain, @NonNull EditText edVerifyCode,
      @NonNull ImageView ivBack, @NonNull RelativeLayout loForgetMain,
      @NonNull RelativeLayout loResetPassword, @NonNull RelativeLayout loTitle,
      @NonNull TextView tvGetVerifyCode, @NonNull TextView tvTips, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btResetPassword = btResetPassword;
    this.btVerifyEmail = btVerifyEmail;
    this.edEmail = edEmail;
    this.edPassword = edPassword;
    this.edPasswordAgain = edPasswordAgain;
    this.edVerifyCode = edVerifyCode;
    this.ivBack = ivBack;
    this.loForgetMain = loForgetMain;
    this.loResetPassword = loResetPassword;
    this.loTitle = loTitle;
    this.tvGetVerifyCode = tvGetVerifyCode;
    this.tvTips = tvTips;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching; the caller is responsible for putting getRoot() on
   * screen.
   */
  @NonNull
  public static ActivityResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater apply the root's layout attributes, while attaching is
    // always left to the step below. Because of this, the returned view is the layout root itself.
    View root = inflater.inflate(R.layout.activity_reset_password, parent, false);
    // If attachToParent is true and parent is null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout that holds all thirteen IDs. If it is not, this throws
   * NullPointerException for the first absent ID, or ClassCastException at the cast.
   */
  @NonNull
  public static ActivityResetPasswordBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    // Lookups run in the order written. If both ed_password and tv_tips are absent, the error
    // names ed_password, the earlier one, and tv_tips is never searched.
    missingId: {
      id = R.id.bt_reset_password;
      Button btResetPassword = ViewBindings.findChildViewById(rootView, id);
      if (btResetPassword == null) {
        break missingId;
      }

      id = R.id.bt_verify_email;
      Button btVerifyEmail = ViewBindings.findChildViewById(rootView, id);
      if (btVerifyEmail == null) {
        break missingId;
      }

      id = R.id.ed_email;
      EditText edEmail = ViewBindings.findChildViewById(rootView, id);
      if (edEmail == null) {
        break missingId;
      }

      id = R.id.ed_password;
      EditText edPassword = ViewBindings.findChildViewById(rootView, id);
      if (edPassword == null) {
        break missingId;
      }

      id = R.id.ed_password_again;
      EditText edPasswordAgain = ViewBindings.findChildViewById(rootView, id);
      if (edPasswordAgain == null) {
        break missingId;
      }

      id = R.id.ed_verify_code;
      EditText edVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (edVerifyCode == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.lo_forget_main;
      RelativeLayout loForgetMain = ViewBindings.findChildViewById(rootView, id);
      if (loForgetMain == null) {
        break missingId;
      }

      id = R.id.lo_reset_password;
      RelativeLayout loResetPassword = ViewBindings.findChildViewById(rootView, id);
      if (loResetPassword == null) {
        break missingId;
      }

      id = R.id.lo_title;
      RelativeLayout loTitle = ViewBindings.findChildViewById(rootView, id);
      if (loTitle == null) {
        break missingId;
      }

      id = R.id.tv_get_verify_code;
      TextView tvGetVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (tvGetVerifyCode == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Every lookup matched, so the thirteen views and the cast root go to the constructor in the
      // same order as its parameters.
      return new ActivityResetPasswordBinding((RelativeLayout) rootView, btResetPassword,
          btVerifyEmail, edEmail, edPassword, edPasswordAgain, edVerifyCode, ivBack, loForgetMain,
          loResetPassword, loTitle, tvGetVerifyCode, tvTips, tvTitle);
    }
    // For example, if tv_get_verify_code is missing, id still holds that value and the message
    // ends with package-name:id/tv_get_verify_code.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

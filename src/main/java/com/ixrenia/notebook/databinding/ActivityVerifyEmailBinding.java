/*
 * Ties R.layout.activity_verify_email to typed view references. inflate loads the layout,
 * optionally adds it to a parent, and passes the root to bind. bind finds each required child
 * under that root and gives them to the private constructor. Both loHasVerify and loNotVerify are
 * required, so bind fails unless the layout contains both containers at once.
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

public final class ActivityVerifyEmailBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to RelativeLayout only when building the
   * instance.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btVerifyEmail;

  /**
   * edEmail and edVerifyCode are EditText children. The binding only holds them; reading or
   * checking their text is left to the code that uses it.
   */
  @NonNull
  public final EditText edEmail;

  @NonNull
  public final EditText edVerifyCode;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final RelativeLayout loHasVerify;

  @NonNull
  public final RelativeLayout loNotVerify;

  @NonNull
  public final RelativeLayout loTitle;

  @NonNull
  public final TextView tvGetVerifyCode;

  @NonNull
  public final TextView tvHasVerifiedEmail;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private; instances come only from bind, after every child has been found.
   */
  private ActivityVerifyEmailBinding(@NonNull RelativeLayout rootView, @NonNull Button btVerifyEmail,
      @NonNull EditText edEmail, @NonNull EditText edVerifyCode, @NonNull ImageView ivBack,
      @NonNull ImageView ivEdit, @NonNull ImageView ivShare, @NonNull RelativeLayout loHasVerify,
      @NonNull RelativeLayout loNotVerify, @NonNull RelativeLayout loTitle,
      @NonNull TextView tvGetVerifyCode, @NonNull TextView tvHasVerifiedEmail,
      @NonNull TextView tvTips, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btVerifyEmail = btVerifyEmail;
    this.edEmail = edEmail;
    this.edVerifyCode = edVerifyCode;
    this.ivBack = ivBack;
    this.ivEdit = ivEdit;
    this.ivShare = ivShare;
    this.loHasVerify = loHasVerify;
    this.loNotVerify = loNotVerify;
    this.loTitle = loTitle;
    this.tvGetVerifyCode = tvGetVerifyCode;
    this.tvHasVerifiedEmail = tvHasVerifiedEmail;
    this.tvTips = tvTips;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so layout_ attributes on the layout's root element
   * are not applied.
   */
  @NonNull
  public static ActivityVerifyEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true; otherwise parent.addView throws
   * NullPointerException.
   */
  @NonNull
  public static ActivityVerifyEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_verify_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws here after an attach, the view stays added to parent.
    return bind(root);
  }

  /**
   * A view found under one of these ids but of another class makes its assignment fail with
   * ClassCastException instead of the missing-id error.
   */
  @NonNull
  public static ActivityVerifyEmailBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // A break out of this block skips the return and reaches the throw below, with id naming the
    // failed lookup. For example, a layout without tv_tips gets past the first eleven lookups and
    // reports tv_tips.
    missingId: {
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

      id = R.id.lo_has_verify;
      RelativeLayout loHasVerify = ViewBindings.findChildViewById(rootView, id);
      if (loHasVerify == null) {
        break missingId;
      }

      id = R.id.lo_not_verify;
      RelativeLayout loNotVerify = ViewBindings.findChildViewById(rootView, id);
      if (loNotVerify == null) {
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

      id = R.id.tv_has_verified_email;
      TextView tvHasVerifiedEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvHasVerifiedEmail == null) {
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

      // Reached only when all lookups succeeded; rootView is cast only now.
      return new ActivityVerifyEmailBinding((RelativeLayout) rootView, btVerifyEmail, edEmail,
          edVerifyCode, ivBack, ivEdit, ivShare, loHasVerify, loNotVerify, loTitle, tvGetVerifyCode,
          tvHasVerifiedEmail, tvTips, tvTitle);
    }
    // getResourceName turns id into its package:id/entry name for the message. The exception takes
    // the place of a null result, so no partial binding escapes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

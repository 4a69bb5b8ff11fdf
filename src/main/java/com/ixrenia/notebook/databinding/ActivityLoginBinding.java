/*
 * Binds the activity_login layout to typed view references. The inflate methods build the view
 * tree from the layout resource, optionally attach it to a parent, and hand the root to bind. bind
 * looks up each of 25 child views by id and passes them to the private constructor. Because bind
 * builds an instance only after every lookup succeeds, each instance holds a non-null reference in
 * every field. A missing id ends binding with a NullPointerException naming the resource. A view
 * whose class differs from its field's type, or a root that is not a RelativeLayout, fails with a
 * ClassCastException instead.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.ixrenia.notebook.R;

/**
 * Its only state is the final view references captured once in the constructor, so a binding stays
 * tied to the one view tree it was built from and never re-reads the layout.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout; the cast in bind is what makes that type hold.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field is non-null because bind throws before construction if any lookup returns
   * null, so callers need no null checks on these references.
   */
  @NonNull
  public final FrameLayout btChooseEmail;

  @NonNull
  public final FrameLayout btChooseQq;

  @NonNull
  public final FrameLayout btChooseWechat;

  @NonNull
  public final ImageView btLoginQQ;

  @NonNull
  public final ImageView btLoginWeChat;

  @NonNull
  public final TextView btPrivate;

  @NonNull
  public final CheckBox cbAgree;

  /**
   * The declared type must match the class the layout uses for this id, since the lookup in bind
   * casts to it on assignment.
   */
  @NonNull
  public final AutoCompleteTextView email;

  @NonNull
  public final LinearLayout emailLoginForm;

  @NonNull
  public final Button emailSignInButton;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivName;

  @NonNull
  public final LinearLayout loBottom;

  @NonNull
  public final FrameLayout loginContent;

  @NonNull
  public final LinearLayout loginMethodPanel;

  @NonNull
  public final ProgressBar loginProgress;

  @NonNull
  public final LinearLayout otherLoginContainer;

  @NonNull
  public final EditText password;

  @NonNull
  public final TextInputLayout tl1;

  @NonNull
  public final TextInputLayout tl2;

  @NonNull
  public final TextView tvChooseEmail;

  @NonNull
  public final TextView tvChooseQq;

  @NonNull
  public final TextView tvChooseWechat;

  @NonNull
  public final TextView tvForgetPassword;

  @NonNull
  public final TextView tvGuestLogin;

  /**
   * Private, so bind is the only way in, and every instance has passed all 25 lookups and the root
   * cast.
   */
  private ActivityLoginBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout btChooseEmail,
      @NonNull FrameLayout btChooseQq, @NonNull FrameLayout btChooseWechat,
      @NonNull ImageView btLoginQQ, @NonNull ImageView btLoginWeChat, @NonNull TextView btPrivate,
      @NonNull CheckBox cbAgree, @NonNull AutoCompleteTextView email,
      @NonNull LinearLayout emailLoginForm, @NonNull Button emailSignInButton,
      @NonNull ImageView ivLogo, @NonNull ImageView ivName, @NonNull LinearLayout loBottom,
      @NonNull FrameLayout loginContent, @NonNull LinearLayout loginMethodPanel,
      @NonNull ProgressBar loginProgress, @NonNull LinearLayout otherLoginContainer,
      @NonNull EditText password, @NonNull TextInputLayout tl1, @NonNull TextInputLayout tl2,
      @NonNull TextView tvChooseEmail, @NonNull TextView tvChooseQq,
      @NonNull TextView tvChooseWechat, @NonNull TextView tvForgetPassword,
      @NonNull TextView tvGuestLogin) {
    this.rootView = rootView;
    this.btChooseEmail = btChooseEmail;
    this.btChooseQq = btChooseQq;
    this.btChooseWechat = btChooseWechat;
    this.btLoginQQ = btLoginQQ;
    this.btLoginWeChat = btLoginWeChat;
    this.btPrivate = btPrivate;
    this.cbAgree = cbAgree;
    this.email = email;
    this.emailLoginForm = emailLoginForm;
    this.emailSignInButton = emailSignInButton;
    this.ivLogo = ivLogo;
    this.ivName = ivName;
    this.loBottom = loBottom;
    this.loginContent = loginContent;
    this.loginMethodPanel = loginMethodPanel;
    this.loginProgress = loginProgress;
    this.otherLoginContainer = otherLoginContainer;
    this.password = password;
    this.tl1 = tl1;
    this.tl2 = tl2;
    this.tvChooseEmail = tvChooseEmail;
    this.tvChooseQq = tvChooseQq;
    this.tvChooseWechat = tvChooseWechat;
    this.tvForgetPassword = tvForgetPassword;
    this.tvGuestLogin = tvGuestLogin;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same view that was passed to bind, not a fresh lookup, so it is the root of
    // whatever tree this binding was built from.
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent is allowed here only because attachToParent is false, so the addView call
    // below is never reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, because attaching inside the inflater would return
    // the parent instead of the layout's own root, and bind needs that root for its lookups and
    // its RelativeLayout cast. Passing parent still lets the inflater build layout params for the
    // root.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it directly
    // before binding.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups run in a fixed order starting with bt_choose_email, and the first absent id ends the
    // block, so when several views are missing only the earliest in this order is reported.
    missingId: {
      id = R.id.bt_choose_email;
      // The generic result is cast to FrameLayout on assignment; a view of another class under
      // this id throws ClassCastException here rather than yielding null.
      FrameLayout btChooseEmail = ViewBindings.findChildViewById(rootView, id);
      if (btChooseEmail == null) {
        break missingId;
      }

      id = R.id.bt_choose_qq;
      FrameLayout btChooseQq = ViewBindings.findChildViewById(rootView, id);
      if (btChooseQq == null) {
        break missingId;
      }

      id = R.id.bt_choose_wechat;
      FrameLayout btChooseWechat = ViewBindings.findChildViewById(rootView, id);
      if (btChooseWechat == null) {
        break missingId;
      }

      id = R.id.bt_LoginQQ;
      ImageView btLoginQQ = ViewBindings.findChildViewById(rootView, id);
      if (btLoginQQ == null) {
        break missingId;
      }

      id = R.id.bt_LoginWeChat;
      ImageView btLoginWeChat = ViewBindings.findChildViewById(rootView, id);
      if (btLoginWeChat == null) {
        break missingId;
      }

      id = R.id.bt_private;
      TextView btPrivate = ViewBindings.findChildViewById(rootView, id);
      if (btPrivate == null) {
        break missingId;
      }

      id = R.id.cb_agree;
      CheckBox cbAgree = ViewBindings.findChildViewById(rootView, id);
      if (cbAgree == null) {
        break missingId;
      }

      id = R.id.email;
      AutoCompleteTextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.email_login_form;
      LinearLayout emailLoginForm = ViewBindings.findChildViewById(rootView, id);
      if (emailLoginForm == null) {
        break missingId;
      }

      id = R.id.email_sign_in_button;
      Button emailSignInButton = ViewBindings.findChildViewById(rootView, id);
      if (emailSignInButton == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.iv_name;
      ImageView ivName = ViewBindings.findChildViewById(rootView, id);
      if (ivName == null) {
        break missingId;
      }

      id = R.id.lo_bottom;
      LinearLayout loBottom = ViewBindings.findChildViewById(rootView, id);
      if (loBottom == null) {
        break missingId;
      }

      id = R.id.login_content;
      FrameLayout loginContent = ViewBindings.findChildViewById(rootView, id);
      if (loginContent == null) {
        break missingId;
      }

      id = R.id.login_method_panel;
      LinearLayout loginMethodPanel = ViewBindings.findChildViewById(rootView, id);
      if (loginMethodPanel == null) {
        break missingId;
      }

      id = R.id.login_progress;
      ProgressBar loginProgress = ViewBindings.findChildViewById(rootView, id);
      if (loginProgress == null) {
        break missingId;
      }

      id = R.id.other_login_container;
      LinearLayout otherLoginContainer = ViewBindings.findChildViewById(rootView, id);
      if (otherLoginContainer == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.tl1;
      TextInputLayout tl1 = ViewBindings.findChildViewById(rootView, id);
      if (tl1 == null) {
        break missingId;
      }

      id = R.id.tl2;
      TextInputLayout tl2 = ViewBindings.findChildViewById(rootView, id);
      if (tl2 == null) {
        break missingId;
      }

      id = R.id.tv_choose_email;
      TextView tvChooseEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvChooseEmail == null) {
        break missingId;
      }

      id = R.id.tv_choose_qq;
      TextView tvChooseQq = ViewBindings.findChildViewById(rootView, id);
      if (tvChooseQq == null) {
        break missingId;
      }

      id = R.id.tv_choose_wechat;
      TextView tvChooseWechat = ViewBindings.findChildViewById(rootView, id);
      if (tvChooseWechat == null) {
        break missingId;
      }

      id = R.id.tv_forget_password;
      TextView tvForgetPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetPassword == null) {
        break missingId;
      }

      id = R.id.tv_guest_login;
      TextView tvGuestLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvGuestLogin == null) {
        break missingId;
      }

      // Reaching this line means all 25 lookups returned non-null; the root cast still requires
      // the layout's top view to be a RelativeLayout.
      return new ActivityLoginBinding((RelativeLayout) rootView, btChooseEmail, btChooseQq,
          btChooseWechat, btLoginQQ, btLoginWeChat, btPrivate, cbAgree, email, emailLoginForm,
          emailSignInButton, ivLogo, ivName, loBottom, loginContent, loginMethodPanel, loginProgress,
          otherLoginContainer, password, tl1, tl2, tvChooseEmail, tvChooseQq, tvChooseWechat,
          tvForgetPassword, tvGuestLogin);
    }
    // Reached only through a break, so id still holds the last id assigned, which is the one that
    // failed. For example, if the password view is absent, the first 17 lookups succeed, id is
    // R.id.password, and getResourceName yields the package:type/entry form ending in id/password.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here keeps the non-null contract on every field instead of returning a binding with
    // a hole in it; the resource name in the message identifies the view without decoding a
    // numeric id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

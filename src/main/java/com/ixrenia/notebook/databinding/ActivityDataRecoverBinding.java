/*
 * Gives typed fields for the views in the activity_data_recover layout, so calling code can use
 * them without its own id lookups. There are two ways in: the inflate methods build the view tree
 * and then call bind, or bind takes a tree that already exists. bind looks up eleven child views
 * by id in a fixed order. It builds the instance only if all eleven are found, and otherwise
 * throws an error that names the first id that was absent. Every field is final and points into
 * the tree returned by getRoot.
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

public final class ActivityDataRecoverBinding implements ViewBinding {
  /**
   * The top view of the tree and the value getRoot returns. It is the same object bind received,
   * cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btSyncData;

  @NonNull
  public final EditText edEmail;

  @NonNull
  public final EditText edVerifyCode;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout loRecover;

  @NonNull
  public final RelativeLayout loSyncSuccess;

  @NonNull
  public final RelativeLayout loTitle;

  @NonNull
  public final TextView tvGetVerifyCode;

  @NonNull
  public final TextView tvHasSyn;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so an instance can only come from bind, which passes each argument only after
   * checking that it is not null.
   */
  private ActivityDataRecoverBinding(@NonNull RelativeLayout rootView, @NonNull Button btSyncData,
      @NonNull EditText edEmail, @NonNull EditText edVerifyCode, @NonNull ImageView ivBack,
      @NonNull RelativeLayout loRecover, @NonNull RelativeLayout loSyncSuccess,
      @NonNull RelativeLayout loTitle, @NonNull TextView tvGetVerifyCode,
      @NonNull TextView tvHasSyn, @NonNull TextView tvTips, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btSyncData = btSyncData;
    this.edEmail = edEmail;
    this.edVerifyCode = edVerifyCode;
    this.ivBack = ivBack;
    this.loRecover = loRecover;
    this.loSyncSuccess = loSyncSuccess;
    this.loTitle = loTitle;
    this.tvGetVerifyCode = tvGetVerifyCode;
    this.tvHasSyn = tvHasSyn;
    this.tvTips = tvTips;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDataRecoverBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false. The tree is built with no parent layout params and is not
    // attached anywhere, so the caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDataRecoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params, with attach always false. The root is then
    // added by hand, so root stays the layout's own top view, which is what bind expects. Passing
    // attachToParent as true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_data_recover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDataRecoverBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each step sets id before its lookup and leaves this labelled block at the first null. The
    // code after the block therefore knows which id failed. Because the checks run in this order,
    // only the first absent view is reported.
    missingId: {
      id = R.id.bt_sync_data;
      Button btSyncData = ViewBindings.findChildViewById(rootView, id);
      if (btSyncData == null) {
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

      id = R.id.lo_recover;
      RelativeLayout loRecover = ViewBindings.findChildViewById(rootView, id);
      if (loRecover == null) {
        break missingId;
      }

      id = R.id.lo_sync_success;
      RelativeLayout loSyncSuccess = ViewBindings.findChildViewById(rootView, id);
      if (loSyncSuccess == null) {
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

      id = R.id.tv_has_syn;
      TextView tvHasSyn = ViewBindings.findChildViewById(rootView, id);
      if (tvHasSyn == null) {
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

      // Reached only when all eleven lookups succeeded. The cast throws ClassCastException if the
      // layout's top view is not a RelativeLayout.
      return new ActivityDataRecoverBinding((RelativeLayout) rootView, btSyncData, edEmail,
          edVerifyCode, ivBack, loRecover, loSyncSuccess, loTitle, tvGetVerifyCode, tvHasSyn,
          tvTips, tvTitle);
    }
    // Turns the failing int id into its full resource name. For example, R.id.ed_email would read
    // as something like com.ixrenia.notebook:id/ed_email.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so a caller never gets a binding with an unset field. The
    // message is the fixed prefix followed by that name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

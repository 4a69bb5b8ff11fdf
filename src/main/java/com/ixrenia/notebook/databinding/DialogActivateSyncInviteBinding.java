/*
 * Binds the dialog_activate_sync_invite layout, exposing its LinearLayout root and twelve child
 * views as final fields: a Button, an EditText, a FrameLayout, an ImageView, a ProgressBar and
 * seven TextViews. Instances come only from bind, which is reached either directly with an
 * inflated view or through the inflate overloads. bind checks each child id one at a time in
 * declaration order. The first absent child stops the search and raises a NullPointerException
 * naming that id, so either all twelve fields are set or no binding is returned.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class DialogActivateSyncInviteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Public and final, like every view field here: set once by the private constructor and never
   * reassigned, so callers read them directly.
   */
  @NonNull
  public final Button btInviteActivate;

  @NonNull
  public final EditText etInviteCode;

  @NonNull
  public final FrameLayout flInviteCodeInput;

  @NonNull
  public final ImageView ivInviteClose;

  @NonNull
  public final ProgressBar pbInviteActivation;

  /**
   * tvInviteCode1 through tvInviteCode6 are six separate TextViews, each with its own id. bind
   * looks them up in numeric order, right after the progress bar.
   */
  @NonNull
  public final TextView tvInviteCode1;

  @NonNull
  public final TextView tvInviteCode2;

  @NonNull
  public final TextView tvInviteCode3;

  @NonNull
  public final TextView tvInviteCode4;

  @NonNull
  public final TextView tvInviteCode5;

  @NonNull
  public final TextView tvInviteCode6;

  @NonNull
  public final TextView tvInviteCodeError;

  /**
   * Private, so bind is the only caller. It passes the views in the same order the fields are
   * declared, and a reordering there would put views into the wrong fields wherever their types
   * match.
   */
  private DialogActivateSyncInviteBinding(@NonNull LinearLayout rootView,
      @NonNull Button btInviteActivate, @NonNull EditText etInviteCode,
      @NonNull FrameLayout flInviteCodeInput, @NonNull ImageView ivInviteClose,
      @NonNull ProgressBar pbInviteActivation, @NonNull TextView tvInviteCode1,
      @NonNull TextView tvInviteCode2, @NonNull TextView tvInviteCode3,
      @NonNull TextView tvInviteCode4, @NonNull TextView tvInviteCode5,
      @NonNull TextView tvInviteCode6, @NonNull TextView tvInviteCodeError) {
    this.rootView = rootView;
    this.btInviteActivate = btInviteActivate;
    this.etInviteCode = etInviteCode;
    this.flInviteCodeInput = flInviteCodeInput;
    this.ivInviteClose = ivInviteClose;
    this.pbInviteActivation = pbInviteActivation;
    this.tvInviteCode1 = tvInviteCode1;
    this.tvInviteCode2 = tvInviteCode2;
    this.tvInviteCode3 = tvInviteCode3;
    this.tvInviteCode4 = tvInviteCode4;
    this.tvInviteCode5 = tvInviteCode5;
    this.tvInviteCode6 = tvInviteCode6;
    this.tvInviteCodeError = tvInviteCodeError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same object that was given to bind, typed as the LinearLayout it was cast to.
    return rootView;
  }

  @NonNull
  public static DialogActivateSyncInviteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout_ attributes on the layout's root are not turned into
    // layout params until the view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogActivateSyncInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching is requested, because the view is added below
    // by addView. That call needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_activate_sync_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogActivateSyncInviteBinding bind(@NonNull View rootView) {
    // id is set before each lookup so a missing view can be reported by its resource name.
    int id;
    // Each lookup repeats the same three steps: set id, find the child, break out if it is null. A
    // new view in this layout needs a field, a constructor parameter, a lookup here, and a
    // matching slot in the constructor call below.
    missingId: {
      id = R.id.bt_invite_activate;
      Button btInviteActivate = ViewBindings.findChildViewById(rootView, id);
      if (btInviteActivate == null) {
        break missingId;
      }

      id = R.id.et_invite_code;
      EditText etInviteCode = ViewBindings.findChildViewById(rootView, id);
      if (etInviteCode == null) {
        break missingId;
      }

      id = R.id.fl_invite_code_input;
      FrameLayout flInviteCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (flInviteCodeInput == null) {
        break missingId;
      }

      id = R.id.iv_invite_close;
      ImageView ivInviteClose = ViewBindings.findChildViewById(rootView, id);
      if (ivInviteClose == null) {
        break missingId;
      }

      id = R.id.pb_invite_activation;
      ProgressBar pbInviteActivation = ViewBindings.findChildViewById(rootView, id);
      if (pbInviteActivation == null) {
        break missingId;
      }

      id = R.id.tv_invite_code_1;
      TextView tvInviteCode1 = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteCode1 == null) {
        break missingId;
      }

      id = R.id.tv_invite_code_2;
      TextView tvInviteCode2 = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteCode2 == null) {
        break missingId;
      }

      // Example: if tv_invite_code_3 is absent, the seven lookups before it succeed, id becomes
      // R.id.tv_invite_code_3, the null check breaks out, and the remaining ids are never
      // searched.
      id = R.id.tv_invite_code_3;
      TextView tvInviteCode3 = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteCode3 == null) {
        break missingId;
      }

      id = R.id.tv_invite_code_4;
      TextView tvInviteCode4 = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteCode4 == null) {
        break missingId;
      }

      id = R.id.tv_invite_code_5;
      TextView tvInviteCode5 = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteCode5 == null) {
        break missingId;
      }

      id = R.id.tv_invite_code_6;
      TextView tvInviteCode6 = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteCode6 == null) {
        break missingId;
      }

      id = R.id.tv_invite_code_error;
      TextView tvInviteCodeError = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteCodeError == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned a view. The cast requires the layout's root
      // to be a LinearLayout.
      return new DialogActivateSyncInviteBinding((LinearLayout) rootView, btInviteActivate,
          etInviteCode, flInviteCodeInput, ivInviteClose, pbInviteActivation, tvInviteCode1,
          tvInviteCode2, tvInviteCode3, tvInviteCode4, tvInviteCode5, tvInviteCode6,
          tvInviteCodeError);
    }
    // Reached only through a break, when id holds the single child that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps bind's @NonNull contract for every call that
    // returns.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

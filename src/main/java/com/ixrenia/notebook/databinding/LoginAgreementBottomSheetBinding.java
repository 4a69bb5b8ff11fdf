/*
 * Provides typed access to a login agreement sheet whose root is a FrameLayout holding agreement
 * text, a close icon, and cancel and confirm buttons. Callers either inflate, which passes the new
 * root to bind, or call bind directly on a tree they already inflated. bind resolves all four
 * children or throws. The constructor is private, so bind is the only way to obtain a binding.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class LoginAgreementBottomSheetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btAgreementCancel;

  @NonNull
  public final Button btAgreementConfirm;

  @NonNull
  public final ImageView ivAgreementSheetClose;

  @NonNull
  public final TextView tvAgreementContent;

  private LoginAgreementBottomSheetBinding(@NonNull FrameLayout rootView,
      @NonNull Button btAgreementCancel, @NonNull Button btAgreementConfirm,
      @NonNull ImageView ivAgreementSheetClose, @NonNull TextView tvAgreementContent) {
    this.rootView = rootView;
    this.btAgreementCancel = btAgreementCancel;
    this.btAgreementConfirm = btAgreementConfirm;
    this.ivAgreementSheetClose = ivAgreementSheetClose;
    this.tvAgreementContent = tvAgreementContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the bind argument itself, typed as FrameLayout, rather than a looked-up child.
    return rootView;
  }

  @NonNull
  public static LoginAgreementBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent layout params applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginAgreementBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The next branch attaches the root, and it requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.login_agreement_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginAgreementBottomSheetBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups stop at the first null. With bt_agreement_confirm absent, that id is reported even
    // if later views are also absent.
    missingId: {
      id = R.id.bt_agreement_cancel;
      Button btAgreementCancel = ViewBindings.findChildViewById(rootView, id);
      if (btAgreementCancel == null) {
        break missingId;
      }

      id = R.id.bt_agreement_confirm;
      Button btAgreementConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btAgreementConfirm == null) {
        break missingId;
      }

      id = R.id.iv_agreement_sheet_close;
      ImageView ivAgreementSheetClose = ViewBindings.findChildViewById(rootView, id);
      if (ivAgreementSheetClose == null) {
        break missingId;
      }

      id = R.id.tv_agreement_content;
      TextView tvAgreementContent = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementContent == null) {
        break missingId;
      }

      // The cast to FrameLayout throws ClassCastException for a root of any other type, after all
      // four lookups have already passed.
      return new LoginAgreementBottomSheetBinding((FrameLayout) rootView, btAgreementCancel,
          btAgreementConfirm, ivAgreementSheetClose, tvAgreementContent);
    }
    // Converts the failed id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

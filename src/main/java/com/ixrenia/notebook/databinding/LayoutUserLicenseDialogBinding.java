/*
 * Binds layout_user_license_dialog, which has a LinearLayout root, to typed fields: a title, a
 * message, a ScrollView and TextViews bound from bt_dialog_left and bt_dialog_right. inflate
 * produces the root unattached and hands it to bind. bind finds the five children in order and
 * throws a NullPointerException naming the first missing id. The root cast comes last, so a wrong
 * root type shows up as ClassCastException only when every child exists.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class LayoutUserLicenseDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btDialogLeft;

  @NonNull
  public final TextView btDialogRight;

  /**
   * Typed as ScrollView, so bind needs the view with id lo_service to be a ScrollView.
   */
  @NonNull
  public final ScrollView loService;

  @NonNull
  public final TextView tvDialogMessage;

  @NonNull
  public final TextView tvDialogTitle;

  /**
   * Private, so only bind creates instances, after all five lookups succeed.
   */
  private LayoutUserLicenseDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btDialogLeft, @NonNull TextView btDialogRight, @NonNull ScrollView loService,
      @NonNull TextView tvDialogMessage, @NonNull TextView tvDialogTitle) {
    this.rootView = rootView;
    this.btDialogLeft = btDialogLeft;
    this.btDialogRight = btDialogRight;
    this.loService = loService;
    this.tvDialogMessage = tvDialogMessage;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutUserLicenseDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutUserLicenseDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so this call returns the layout root rather than the parent. addView
    // below handles attaching.
    View root = inflater.inflate(R.layout.layout_user_license_dialog, parent, false);
    // Calls addView on parent directly, so a true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutUserLicenseDialogBinding bind(@NonNull View rootView) {
    // Holds the id being checked. After a break it is the first id that was not found.
    int id;
    missingId: {
      // The lookup searches only the root passed in, so these ids can repeat in other layouts such
      // as the update dialog.
      id = R.id.bt_dialog_left;
      TextView btDialogLeft = ViewBindings.findChildViewById(rootView, id);
      if (btDialogLeft == null) {
        break missingId;
      }

      id = R.id.bt_dialog_right;
      TextView btDialogRight = ViewBindings.findChildViewById(rootView, id);
      if (btDialogRight == null) {
        break missingId;
      }

      id = R.id.lo_service;
      ScrollView loService = ViewBindings.findChildViewById(rootView, id);
      if (loService == null) {
        break missingId;
      }

      id = R.id.tv_dialog_message;
      TextView tvDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogMessage == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException.
      return new LayoutUserLicenseDialogBinding((LinearLayout) rootView, btDialogLeft, btDialogRight,
          loService, tvDialogMessage, tvDialogTitle);
    }
    // Turns the int id into its package:type/name string for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

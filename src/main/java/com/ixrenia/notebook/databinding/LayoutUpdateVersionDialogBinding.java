/*
 * Binds layout_update_version_dialog to typed fields under a RelativeLayout root: two titled text
 * views, TextViews bound from bt_dialog_left and bt_dialog_right, a close image, a ScrollView and
 * two LinearLayouts. Both inflate overloads inflate the layout unattached, add it to the parent
 * when asked, and pass the root to bind. bind checks eight children in a fixed order and creates
 * the instance only if all of them exist. Otherwise it throws a NullPointerException naming the
 * first missing id.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class LayoutUpdateVersionDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btDialogLeft;

  @NonNull
  public final TextView btDialogRight;

  @NonNull
  public final LinearLayout dialogContentContainer;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout loBottom;

  @NonNull
  public final ScrollView svDialogMessage;

  @NonNull
  public final TextView tvDialogMessage;

  @NonNull
  public final TextView tvDialogTitle;

  /**
   * Private, so only bind constructs instances, and only after every child lookup has returned
   * non-null.
   */
  private LayoutUpdateVersionDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView btDialogLeft, @NonNull TextView btDialogRight,
      @NonNull LinearLayout dialogContentContainer, @NonNull ImageView ivClose,
      @NonNull LinearLayout loBottom, @NonNull ScrollView svDialogMessage,
      @NonNull TextView tvDialogMessage, @NonNull TextView tvDialogTitle) {
    this.rootView = rootView;
    this.btDialogLeft = btDialogLeft;
    this.btDialogRight = btDialogRight;
    this.dialogContentContainer = dialogContentContainer;
    this.ivClose = ivClose;
    this.loBottom = loBottom;
    this.svDialogMessage = svDialogMessage;
    this.tvDialogMessage = tvDialogMessage;
    this.tvDialogTitle = tvDialogTitle;
  }

  /**
   * Returns the root typed as RelativeLayout, matching the cast in bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root's layout_ attributes give it no layout params until a caller adds
   * it to a container.
   */
  @NonNull
  public static LayoutUpdateVersionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutUpdateVersionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so this call returns the layout root for bind. The parent, if given, only
    // decides the root's layout params.
    View root = inflater.inflate(R.layout.layout_update_version_dialog, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutUpdateVersionDialogBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup. After a break it is the first missing id, used in the
    // message below.
    int id;
    // A null lookup breaks here and falls through to the throw. Success always leaves through the
    // return inside the block.
    missingId: {
      // bt_dialog_left and bt_dialog_right are also bound by LayoutUserLicenseDialogBinding.
      // Sharing the ids works because each lookup only searches the root passed to bind.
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

      id = R.id.dialog_content_container;
      LinearLayout dialogContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogContentContainer == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.lo_bottom;
      LinearLayout loBottom = ViewBindings.findChildViewById(rootView, id);
      if (loBottom == null) {
        break missingId;
      }

      id = R.id.sv_dialog_message;
      ScrollView svDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (svDialogMessage == null) {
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

      // The root is cast only after all eight children are found. A non-RelativeLayout root
      // therefore fails with ClassCastException, not NullPointerException.
      return new LayoutUpdateVersionDialogBinding((RelativeLayout) rootView, btDialogLeft,
          btDialogRight, dialogContentContainer, ivClose, loBottom, svDialogMessage, tvDialogMessage,
          tvDialogTitle);
    }
    // Converts the int id to its package:type/name string, so the message names the view instead
    // of showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the more-link dialog layout to its RelativeLayout root and five children: a button, a text
 * input, a cancel image, a bottom container and a title. The layout has no left button; the
 * dialog's controls are bt_dialog_right and the cancel image. inflate builds the tree, optionally
 * adds it to a parent, and calls bind. bind looks up each id in turn and either returns the
 * complete binding or throws, naming the first id not found.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class LayoutMoreLinkDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found under bt_dialog_right; the input under ed_dialog_message and the image under
   * iv_more_cancel_img.
   */
  @NonNull
  public final Button rightButton;

  @NonNull
  public final EditText messageInput;

  @NonNull
  public final ImageView cancelImage;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final TextView titleText;

  private LayoutMoreLinkDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull Button rightButton, @NonNull EditText messageInput, @NonNull ImageView cancelImage,
      @NonNull LinearLayout bottomLayout, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.rightButton = rightButton;
    this.messageInput = messageInput;
    this.cancelImage = cancelImage;
    this.bottomLayout = bottomLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMoreLinkDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, giving a detached root without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMoreLinkDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is kept from the inflater so it returns this layout's root; attaching happens
    // on the next lines instead.
    View root = inflater.inflate(R.layout.layout_more_link_dialog, parent, false);
    // parent must be non-null when this is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMoreLinkDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // The first failed lookup sets id and leaves the block; later ids are never checked, so only
    // one missing view is reported per call.
    missingId: {
      id = R.id.bt_dialog_right;
      Button rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.ed_dialog_message;
      EditText messageInput = ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) {
        break missingId;
      }

      id = R.id.iv_more_cancel_img;
      // The lookup casts to ImageView on assignment; a view of another class under
      // iv_more_cancel_img throws ClassCastException instead of reaching the missing-id path.
      ImageView cancelImage = ViewBindings.findChildViewById(rootView, id);
      if (cancelImage == null) {
        break missingId;
      }

      id = R.id.lo_bottom;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root cast happens only after all five lookups succeed, so a missing child is reported
      // before a wrong root type.
      return new LayoutMoreLinkDialogBinding((RelativeLayout) rootView, rightButton, messageInput,
          cancelImage, bottomLayout, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

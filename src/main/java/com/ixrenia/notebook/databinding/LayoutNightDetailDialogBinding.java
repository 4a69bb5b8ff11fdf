/*
 * Binds the night-detail dialog layout to its RelativeLayout root and four children: one button, a
 * bottom container, a message text and a title text. inflate creates the tree, optionally adds it
 * to a parent, and calls bind. bind checks the four ids in turn and constructs the binding only
 * when every lookup returns a view. The first missing id stops the checks and its name goes into
 * the thrown exception.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class LayoutNightDetailDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found under bt_dialog_right; there is no left button in this layout.
   */
  @NonNull
  public final Button rightButton;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView titleText;

  private LayoutNightDetailDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull Button rightButton, @NonNull LinearLayout bottomLayout,
      @NonNull TextView messageText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.rightButton = rightButton;
    this.bottomLayout = bottomLayout;
    this.messageText = messageText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNightDetailDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false give a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNightDetailDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the inflater returns this layout's root; the parent, if any, only supplies layout
    // params.
    View root = inflater.inflate(R.layout.layout_night_detail_dialog, parent, false);
    // parent must be non-null when this is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNightDetailDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // If both the button and tv_dialog_title are missing, bt_dialog_right is reported because it
      // is checked first.
      id = R.id.bt_dialog_right;
      Button rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.lo_bottom;
      // The lookup casts on assignment, so a lo_bottom that is not a LinearLayout throws
      // ClassCastException rather than the missing-id error.
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.tv_dialog_message;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new LayoutNightDetailDialogBinding((RelativeLayout) rootView, rightButton, bottomLayout,
          messageText, titleText);
    }
    // For example, a missing tv_dialog_message gives a message ending in ":id/tv_dialog_message".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the six child views of the layout_dialog resource to typed fields. The inflate overloads
 * build the tree and hand its root to bind, which can also be called with an existing root. bind
 * looks the children up by ID in a fixed order, from the two buttons down to the title text. It
 * throws at the first missing one, naming its resource; otherwise it passes all six to the private
 * constructor. The object keeps those final references and does not look them up again.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class LayoutDialogBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. bind casts it to RelativeLayout, so another root
   * type fails there.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The public fields below are each set once from a lookup bind has checked, so none is null on a
   * constructed object.
   */
  @NonNull
  public final Button leftButton;

  @NonNull
  public final Button rightButton;

  @NonNull
  public final ImageView messageImage;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView titleText;

  private LayoutDialogBinding(@NonNull RelativeLayout rootView, @NonNull Button leftButton,
      @NonNull Button rightButton, @NonNull ImageView messageImage,
      @NonNull LinearLayout bottomLayout, @NonNull TextView messageText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.leftButton = leftButton;
    this.rightButton = rightButton;
    this.messageImage = messageImage;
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
  public static LayoutDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater receives parent only to build layout parameters and never attaches. The root is
   * added here only when attachToParent is true, which requires a non-null parent.
   */
  @NonNull
  public static LayoutDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so after a break it names the absent view. For example, if
    // tv_dialog_message is missing, id is R.id.tv_dialog_message after four earlier lookups
    // succeeded.
    int id;
    missingId: {
      id = R.id.bt_dialog_left;
      Button leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.bt_dialog_right;
      Button rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.iv_dialog_message;
      ImageView messageImage = ViewBindings.findChildViewById(rootView, id);
      if (messageImage == null) {
        break missingId;
      }

      id = R.id.lo_bottom;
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

      // The cast runs only once all six lookups pass, so a non-RelativeLayout root with every
      // child present throws ClassCastException instead.
      return new LayoutDialogBinding((RelativeLayout) rootView, leftButton, rightButton,
          messageImage, bottomLayout, messageText, titleText);
    }
    // Reached only through a break. getResourceName gives the full resource name of id for the
    // message and throws Resources.NotFoundException if it is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

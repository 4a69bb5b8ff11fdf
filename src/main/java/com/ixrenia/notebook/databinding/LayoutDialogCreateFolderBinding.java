/*
 * Wraps the inflated create-folder dialog layout and holds typed references to its RelativeLayout
 * root and five child views, so callers never look them up again. Both inflate overloads build the
 * view tree and pass its root to bind. bind finds each child by id in a fixed order and builds the
 * binding only when every one is present. Otherwise it throws, naming the first id it could not
 * find; every field is final and set once in the private constructor.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class LayoutDialogCreateFolderBinding implements ViewBinding {
  /**
   * Root of the inflated tree, and the view getRoot returns; bind casts it to RelativeLayout, so a
   * layout with any other root type fails there with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button leftButton;

  @NonNull
  public final Button rightButton;

  @NonNull
  public final EditText folderNameInput;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final TextView titleText;

  /**
   * Called only from bind, after every lookup has returned a view, so none of the arguments can be
   * null.
   */
  private LayoutDialogCreateFolderBinding(@NonNull RelativeLayout rootView,
      @NonNull Button leftButton, @NonNull Button rightButton,
      @NonNull EditText folderNameInput, @NonNull LinearLayout bottomLayout,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.leftButton = leftButton;
    this.rightButton = rightButton;
    this.folderNameInput = folderNameInput;
    this.bottomLayout = bottomLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no container-derived layout params and stays
   * detached.
   */
  @NonNull
  public static LayoutDialogCreateFolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogCreateFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params for the root's layout attributes; with
    // false the inflater returns the inflated root itself, which is what bind needs.
    View root = inflater.inflate(R.layout.layout_dialog_create_folder, parent, false);
    // Attaching is done by hand after inflation, so parent must be non-null whenever
    // attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogCreateFolderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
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

      id = R.id.ed_folder_name;
      EditText folderNameInput = ViewBindings.findChildViewById(rootView, id);
      if (folderNameInput == null) {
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

      return new LayoutDialogCreateFolderBinding((RelativeLayout) rootView, leftButton, rightButton,
          folderNameInput, bottomLayout, titleText);
    }
    // getResourceName gives the full resource name; for example, a missing bt_dialog_right yields
    // a message ending in ":id/bt_dialog_right".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

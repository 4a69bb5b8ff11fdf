/*
 * Binds the children of the activity_move_location layout, whose root is a LinearLayout, into
 * typed final references. Both inflate overloads end in bind, which checks the seven required
 * children in a fixed order and throws on the first one absent, naming it by resource name.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

/**
 * Only bind creates instances, so all seven public fields are non-null once the object is
 * constructed.
 */
public final class ActivityMoveLocationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final RelativeLayout loBottom;

  @NonNull
  public final RelativeLayout loTitle;

  @NonNull
  public final RecyclerView rcyFoldLocation;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final RelativeLayout vMoveLocationMain;

  @NonNull
  public final View viewTransparentTop;

  private ActivityMoveLocationBinding(@NonNull LinearLayout rootLayout,
      @NonNull RelativeLayout loBottom, @NonNull RelativeLayout loTitle,
      @NonNull RecyclerView rcyFoldLocation, @NonNull TextView tvCancel,
      @NonNull TextView tvConfirm, @NonNull RelativeLayout vMoveLocationMain,
      @NonNull View viewTransparentTop) {
    this.rootLayout = rootLayout;
    this.loBottom = loBottom;
    this.loTitle = loTitle;
    this.rcyFoldLocation = rcyFoldLocation;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.vMoveLocationMain = vMoveLocationMain;
    this.viewTransparentTop = viewTransparentTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityMoveLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater only so it can build layout params, then attaches by hand, so
   * bind gets the layout root. parent must be non-null when attachToParent is true.
   */
  @NonNull
  public static ActivityMoveLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_move_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMoveLocationBinding bind(@NonNull View rootView) {
    // id keeps the last id looked up, and the labelled block exits to the error path on the first
    // null lookup. For example, with tv_cancel absent, the lookups for lo_bottom, lo_title and
    // rcy_fold_location succeed and the message names tv_cancel.
    int id;
    missingId: {
      id = R.id.lo_bottom;
      RelativeLayout loBottom = ViewBindings.findChildViewById(rootView, id);
      if (loBottom == null) {
        break missingId;
      }

      id = R.id.lo_title;
      RelativeLayout loTitle = ViewBindings.findChildViewById(rootView, id);
      if (loTitle == null) {
        break missingId;
      }

      id = R.id.rcy_fold_location;
      RecyclerView rcyFoldLocation = ViewBindings.findChildViewById(rootView, id);
      if (rcyFoldLocation == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.v_move_location_main;
      RelativeLayout vMoveLocationMain = ViewBindings.findChildViewById(rootView, id);
      if (vMoveLocationMain == null) {
        break missingId;
      }

      id = R.id.view_transparent_top;
      View viewTransparentTop = ViewBindings.findChildViewById(rootView, id);
      if (viewTransparentTop == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException even though every
      // child was found.
      return new ActivityMoveLocationBinding((LinearLayout) rootView, loBottom, loTitle,
          rcyFoldLocation, tvCancel, tvConfirm, vMoveLocationMain, viewTransparentTop);
    }
    // getResourceName gives the full package:type/entry name for the error message, and the value
    // is reached only through a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

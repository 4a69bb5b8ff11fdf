/*
 * Binds the home pet overlay layout, which is inflated straight into a caller's parent. That
 * parent serves as the root, and getRoot returns it. inflate attaches the layout's views and binds
 * the parent. bind finds the close area, the custom HomeVipPetImageView and the drag area, or
 * throws with the first missing view's resource name. The constructor's parameter order differs
 * from the field order, so callers and bind must follow the parameter list.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.view.HomeVipPetImageView;

import java.util.Objects;

public final class ViewHomeVipPetBinding implements ViewBinding {
  /**
   * This is the caller's parent, not a view from this layout, and so it is typed as a plain View.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout closeLayout;

  @NonNull
  public final FrameLayout dragAreaLayout;

  @NonNull
  public final HomeVipPetImageView petImageView;

  /**
   * Parameters come in lookup order, with the pet image before the drag area, even though the
   * fields declare the drag area first.
   */
  private ViewHomeVipPetBinding(@NonNull View rootView, @NonNull FrameLayout closeLayout,
      @NonNull HomeVipPetImageView petImageView, @NonNull FrameLayout dragAreaLayout) {
    this.rootView = rootView;
    this.closeLayout = closeLayout;
    this.petImageView = petImageView;
    this.dragAreaLayout = dragAreaLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHomeVipPetBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with the message "parent", before anything is inflated.
    Objects.requireNonNull(parent, "parent");
    // Attaches the inflated views directly to parent, because a non-null root is passed without an
    // attach flag.
    inflater.inflate(R.layout.view_home_vip_pet, parent);
    // Binds the parent, so the lookups cover every descendant of parent, including any views it
    // held before.
    return bind(parent);
  }

  @NonNull
  public static ViewHomeVipPetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_home_vip_pet_close;
      FrameLayout closeLayout = ViewBindings.findChildViewById(rootView, id);
      if (closeLayout == null) {
        break missingId;
      }

      id = R.id.iv_home_vip_pet_image;
      // findChildViewById is generic, so the result is cast to HomeVipPetImageView on assignment.
      // A view of another type with this id throws ClassCastException here.
      HomeVipPetImageView petImageView = ViewBindings.findChildViewById(rootView, id);
      if (petImageView == null) {
        break missingId;
      }

      id = R.id.v_home_vip_pet_drag_area;
      FrameLayout dragAreaLayout = ViewBindings.findChildViewById(rootView, id);
      if (dragAreaLayout == null) {
        break missingId;
      }

      // rootView is passed through uncast, so any View type is accepted as the root.
      return new ViewHomeVipPetBinding(rootView, closeLayout, petImageView, dragAreaLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

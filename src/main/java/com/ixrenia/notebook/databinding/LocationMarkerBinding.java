/*
 * Gives typed access to a marker layout, a RelativeLayout holding two image views. inflate builds
 * the tree and passes its root to bind, which must find both images before a binding exists.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class LocationMarkerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivMapUser;

  @NonNull
  public final ImageView markerBackground;

  private LocationMarkerBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivMapUser,
      @NonNull ImageView markerBackground) {
    this.rootView = rootView;
    this.ivMapUser = ivMapUser;
    this.markerBackground = markerBackground;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationMarkerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached, so the caller decides where to place
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here. Attaching is done by addView below, which needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.location_marker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationMarkerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // If iv_map_user is missing, the block exits before marker_background is searched, so the
    // message names iv_map_user.
    missingId: {
      id = R.id.iv_map_user;
      ImageView ivMapUser = ViewBindings.findChildViewById(rootView, id);
      if (ivMapUser == null) {
        break missingId;
      }

      id = R.id.marker_background;
      ImageView markerBackground = ViewBindings.findChildViewById(rootView, id);
      if (markerBackground == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a RelativeLayout, even if both
      // images were found.
      return new LocationMarkerBinding((RelativeLayout) rootView, ivMapUser, markerBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

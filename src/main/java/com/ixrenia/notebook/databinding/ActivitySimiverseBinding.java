/*
 * Wraps the activity_simiverse layout, whose only bound child is the RelativeLayout lo_map. The
 * inflate methods create the layout and pass its root to bind. bind checks that single lookup
 * directly and throws a NullPointerException naming lo_map if it is absent, then casts the root to
 * RelativeLayout.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class ActivitySimiverseBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout loMap;

  private ActivitySimiverseBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout loMap) {
    this.rootView = rootView;
    this.loMap = loMap;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySimiverseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySimiverseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_simiverse, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySimiverseBinding bind(@NonNull View rootView) {
    // With only one view to find, the lookup is checked in place instead of through a labelled
    // block, and lo_map is named directly in the error.
    RelativeLayout loMap = ViewBindings.findChildViewById(rootView, R.id.lo_map);
    if (loMap == null) {
      String missingId = rootView.getResources().getResourceName(R.id.lo_map);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Reached only when lo_map was found; the root must also be a RelativeLayout, or the cast
    // throws ClassCastException.
    return new ActivitySimiverseBinding((RelativeLayout) rootView, loMap);
  }
}

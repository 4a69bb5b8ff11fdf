/*
 * Wraps the activity_simiverse_tips layout, whose root RelativeLayout is exposed both as the root
 * and as tipsLayout, plus one TextView. inflate creates the layout and calls bind. bind does not
 * look up the root by id; it casts the given view, then finds tv_tips and throws a
 * NullPointerException naming it if it is missing.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class ActivitySimiverseTipsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Rootview
   */
  @NonNull
  public final RelativeLayout tipsLayout;

  /**
   * Show the tips text
   */
  @NonNull
  public final TextView tvTips;

  private ActivitySimiverseTipsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout tipsLayout, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.tipsLayout = tipsLayout;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySimiverseTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySimiverseTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the layout root, which it needs for tipsLayout.
    // When attachToParent is true, the view is added through a non-null parent.
    View root = inflater.inflate(R.layout.activity_simiverse_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySimiverseTipsBinding bind(@NonNull View rootView) {
    // The root is cast rather than looked up, so tipsLayout and rootView are the same object. The
    // cast runs before any lookup, so a root of another class fails with ClassCastException even
    // when tv_tips exists.
    RelativeLayout tipsLayout = (RelativeLayout) rootView;
    int id;
    missingId: {
      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // The same RelativeLayout is passed for both rootView and tipsLayout, so getRoot and
      // tipsLayout return one object.
      return new ActivitySimiverseTipsBinding(tipsLayout, tipsLayout, tvTips);
    }
    // Only tv_tips can be missing here, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds layout_trophy_generic, whose RelativeLayout root holds an image and a text, to typed
 * fields. Both inflate overloads pass the root to bind, which looks up the image and then the
 * text, and throws a NullPointerException naming the first one absent.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class LayoutTrophyGenericBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Bound from iv_trophy_body. These field names do not match the ids, so trace views by id.
   */
  @NonNull
  public final ImageView trophyBody;

  /**
   * Bound from tv_trophy_year, not from an id named trophy_year.
   */
  @NonNull
  public final TextView trophyYear;

  private LayoutTrophyGenericBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView trophyBody, @NonNull TextView trophyYear) {
    this.rootView = rootView;
    this.trophyBody = trophyBody;
    this.trophyYear = trophyYear;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTrophyGenericBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTrophyGenericBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflated root, not the parent, reaches bind. The parent only
    // shapes layout params.
    View root = inflater.inflate(R.layout.layout_trophy_generic, parent, false);
    // Needs a non-null parent when true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTrophyGenericBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_trophy_body;
      ImageView trophyBody = ViewBindings.findChildViewById(rootView, id);
      if (trophyBody == null) {
        break missingId;
      }

      id = R.id.tv_trophy_year;
      TextView trophyYear = ViewBindings.findChildViewById(rootView, id);
      if (trophyYear == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails here with ClassCastException, after both lookups
      // have passed.
      return new LayoutTrophyGenericBinding((RelativeLayout) rootView, trophyBody, trophyYear);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

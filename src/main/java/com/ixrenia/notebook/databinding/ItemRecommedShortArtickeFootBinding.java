/*
 * Wraps the item_recommed_short_articke_foot layout, exposing just its RelativeLayout root with no
 * child views looked up. The inflate overloads create the layout and pass its root to bind, which
 * null-checks and casts it.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixrenia.notebook.R;

public final class ItemRecommedShortArtickeFootBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  private ItemRecommedShortArtickeFootBinding(@NonNull RelativeLayout rootLayout) {
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ItemRecommedShortArtickeFootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommedShortArtickeFootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the inflated root, not parent, while still
    // taking layout params from parent when one is given.
    View root = inflater.inflate(R.layout.item_recommed_short_articke_foot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommedShortArtickeFootBinding bind(@NonNull View rootView) {
    // Rejects null explicitly, since the annotation alone does not stop it at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemRecommedShortArtickeFootBinding((RelativeLayout) rootView);
  }
}

/*
 * Holds typed references to the FrameLayout root of the fragment_short_article_list layout, its
 * rcRecommed RecyclerView and its refresh layout. Callers either inflate the layout through one of
 * the inflate overloads, which both end in bind, or call bind directly on a root that is already
 * inflated. bind looks up every child before the private constructor runs, so a built instance
 * never holds a null field.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentShortArticleListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rcRecommed;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  private FragmentShortArticleListBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rcRecommed, @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.rcRecommed = rcRecommed;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShortArticleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShortArticleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets parent supply layout parameters. The view is
    // added to parent only afterwards, when attachToParent is true, and that case requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_short_article_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShortArticleListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // Breaking out of this labeled block skips the return and leaves id holding the child that was
    // not found; for example, a missing refresh layout ends with id = R.id.refreshLayout.
    missingId: {
      id = R.id.rc_recommed;
      RecyclerView rcRecommed = ViewBindings.findChildViewById(rootView, id);
      if (rcRecommed == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The cast assumes rootView is this layout's FrameLayout root; any other view type fails
      // with a ClassCastException.
      return new FragmentShortArticleListBinding((FrameLayout) rootView, rcRecommed, refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

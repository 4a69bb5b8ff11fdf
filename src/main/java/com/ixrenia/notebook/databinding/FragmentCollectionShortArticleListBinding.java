/*
 * Binds the short-article collection list layout to typed view references. It inflates the layout
 * or takes an already inflated root, looks up the list and the empty-text view once, and keeps
 * them in final fields. Both inflate overloads end in bind. The caller then gets either a binding
 * whose fields are all non-null or an exception naming the view that was not found.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class FragmentCollectionShortArticleListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rcRecommed;

  @NonNull
  public final TextView tvEmpty;

  private FragmentCollectionShortArticleListBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rcRecommed, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.rcRecommed = rcRecommed;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCollectionShortArticleListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes are not turned into layout params, and the
    // view stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCollectionShortArticleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it; attaching happens
    // separately below. A true attachToParent therefore needs a non-null parent, because addView
    // is called on it.
    View root = inflater.inflate(R.layout.fragment_collection_short_article_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCollectionShortArticleListBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its resource name.
    int id;
    // Any break skips the return and falls through to the throw, with id still holding the id that
    // was just tried. For example, if tv_empty is absent, id is R.id.tv_empty and the message ends
    // with a name of the form package:id/tv_empty.
    missingId: {
      id = R.id.rc_recommed;
      RecyclerView rcRecommed = ViewBindings.findChildViewById(rootView, id);
      if (rcRecommed == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root of any type other than FrameLayout fails
      // here with ClassCastException.
      return new FragmentCollectionShortArticleListBinding((FrameLayout) rootView, rcRecommed,
          tvEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

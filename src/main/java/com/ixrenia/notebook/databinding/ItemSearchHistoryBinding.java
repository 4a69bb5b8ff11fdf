/*
 * Gives typed access to the item_search_history layout: a RelativeLayout root with a CardView, an
 * ImageView, a LinearLayout and three TextViews. Either inflate overload creates the layout and
 * passes its root to bind. bind finds the six children by ID in a fixed order and builds the
 * binding only when all are present; otherwise it throws, naming the first missing ID.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class ItemSearchHistoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * Several of these IDs also appear in the other item bindings, but bind looks them up only under
   * the root it is given.
   */
  @NonNull
  public final CardView cvContent;

  @NonNull
  public final ImageView ivImg;

  @NonNull
  public final LinearLayout loContent;

  @NonNull
  public final TextView tvHistory;

  @NonNull
  public final TextView tvHistoryTime;

  @NonNull
  public final TextView tvHistoryTitle;

  /**
   * Called only from bind once all six lookups have found a view, so no field is null.
   */
  private ItemSearchHistoryBinding(@NonNull RelativeLayout rootLayout, @NonNull CardView cvContent,
      @NonNull ImageView ivImg, @NonNull LinearLayout loContent, @NonNull TextView tvHistory,
      @NonNull TextView tvHistoryTime, @NonNull TextView tvHistoryTitle) {
    this.rootLayout = rootLayout;
    this.cvContent = cvContent;
    this.ivImg = ivImg;
    this.loContent = loContent;
    this.tvHistory = tvHistory;
    this.tvHistoryTime = tvHistoryTime;
    this.tvHistoryTitle = tvHistoryTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ItemSearchHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps attachToRoot false so the inflated item root is returned for bind, while parent, if
    // given, still supplies layout params.
    View root = inflater.inflate(R.layout.item_search_history, parent, false);
    // parent is dereferenced without a check, so it must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If, say, tv_history_time is missing, the first four lookups succeed, id is
   * R.id.tv_history_time at the break, and the exception names it. The cast at the return requires
   * a RelativeLayout root.
   */
  @NonNull
  public static ItemSearchHistoryBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.cv_content;
      CardView cvContent = ViewBindings.findChildViewById(rootView, id);
      if (cvContent == null) {
        break missingId;
      }

      id = R.id.iv_img;
      ImageView ivImg = ViewBindings.findChildViewById(rootView, id);
      if (ivImg == null) {
        break missingId;
      }

      id = R.id.lo_content;
      LinearLayout loContent = ViewBindings.findChildViewById(rootView, id);
      if (loContent == null) {
        break missingId;
      }

      id = R.id.tv_history;
      TextView tvHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvHistory == null) {
        break missingId;
      }

      id = R.id.tv_history_time;
      TextView tvHistoryTime = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryTime == null) {
        break missingId;
      }

      id = R.id.tv_history_title;
      TextView tvHistoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryTitle == null) {
        break missingId;
      }

      return new ItemSearchHistoryBinding((RelativeLayout) rootView, cvContent, ivImg, loContent,
          tvHistory, tvHistoryTime, tvHistoryTitle);
    }
    // Reached only through a break, with id holding the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

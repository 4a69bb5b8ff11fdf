/*
 * Wraps the item_award_year_indicator layout, whose LinearLayout root contains a year TextView and
 * a plain View named vInd. The inflate overloads build the tree and pass it to bind. bind finds
 * tv_year and then v_ind, and it builds the binding only when both exist; otherwise it throws with
 * the name of the missing id.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class ItemAwardYearIndicatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvYear;

  /**
   * Typed as a plain View, so any widget class carrying R.id.v_ind satisfies the lookup; no
   * narrower type is assumed.
   */
  @NonNull
  public final View vInd;

  private ItemAwardYearIndicatorBinding(@NonNull LinearLayout rootView, @NonNull TextView tvYear,
      @NonNull View vInd) {
    this.rootView = rootView;
    this.tvYear = tvYear;
    this.vInd = vInd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAwardYearIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAwardYearIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_award_year_indicator, parent, false);
    // Adding the view after inflation, rather than inflating with attachToRoot true, keeps the
    // inflated value as this layout's own root instead of the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAwardYearIndicatorBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.tv_year;
      TextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      id = R.id.v_ind;
      View vInd = ViewBindings.findChildViewById(rootView, id);
      if (vInd == null) {
        break missingId;
      }

      // The cast succeeds only when rootView is the LinearLayout root of this layout.
      return new ItemAwardYearIndicatorBinding((LinearLayout) rootView, tvYear, vInd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds fragment_award_generic's LinearLayout root: the included year indicator, wrapped in its
 * own ItemAwardYearIndicatorBinding, plus the author RecyclerView and the two text views. bind
 * finds them in the order layout_year, rv_author, tv_description, tv_title and stops at the first
 * one not found with an error naming its id. The included layout is bound as soon as it is found,
 * so a failure inside ItemAwardYearIndicatorBinding.bind surfaces before the remaining views are
 * searched.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

/**
 * Views of fragment_award_generic, the award page shared by AwardFragment and its subclasses:
 * the included year indicator, the title, the description and the author list.
 */
public final class FragmentAwardGenericBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Binding of the included year layout; its views are reached through this field, not directly on
   * this class.
   */
  @NonNull
  public final ItemAwardYearIndicatorBinding layoutYear;

  /**
   * This binding sets no adapter or layout manager on the list.
   */
  @NonNull
  public final RecyclerView rvAuthor;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private; bind builds it only after every view has been found.
   */
  private FragmentAwardGenericBinding(@NonNull LinearLayout rootView,
      @NonNull ItemAwardYearIndicatorBinding layoutYear, @NonNull RecyclerView rvAuthor,
      @NonNull TextView tvDescription, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.layoutYear = layoutYear;
    this.rvAuthor = rvAuthor;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAwardGenericBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so nothing is attached and no layout params are taken.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAwardGenericBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends only layout params here; it is attached by the addView below, and only when
    // attachToParent is true, where a null parent throws.
    View root = inflater.inflate(R.layout.fragment_award_generic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAwardGenericBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    // Breaking out skips the return, leaving id naming the view that was not found.
    missingId: {
      id = R.id.layout_year;
      View layoutYear = ViewBindings.findChildViewById(rootView, id);
      if (layoutYear == null) {
        break missingId;
      }
      ItemAwardYearIndicatorBinding binding_layoutYear = ItemAwardYearIndicatorBinding.bind(layoutYear);

      id = R.id.rv_author;
      RecyclerView rvAuthor = ViewBindings.findChildViewById(rootView, id);
      if (rvAuthor == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast to LinearLayout throws a ClassCastException here if the layout's root has another
      // type.
      return new FragmentAwardGenericBinding((LinearLayout) rootView, binding_layoutYear, rvAuthor,
          tvDescription, tvTitle);
    }
    // getResourceName gives the id's full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

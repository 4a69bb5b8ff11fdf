/*
 * Binds a layout whose root is itself a CalendarSearchView, so no child lookups are needed. bind
 * checks the root for null, casts it, and stores the same object as both the root and searchView.
 * The inflate overloads build the tree from layout_calendar_search_container and pass its root to
 * bind.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.view.CalendarSearchView;

public final class LayoutCalendarSearchContainerBinding implements ViewBinding {
  @NonNull
  private final CalendarSearchView rootView;

  /**
   * Same object as rootView; the two fields differ only in visibility.
   */
  @NonNull
  public final CalendarSearchView searchView;

  private LayoutCalendarSearchContainerBinding(@NonNull CalendarSearchView rootView,
      @NonNull CalendarSearchView searchView) {
    this.rootView = rootView;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public CalendarSearchView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCalendarSearchContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets parent only for layout parameters; the root is added here only when
   * attachToParent is true, so that case needs a non-null parent.
   */
  @NonNull
  public static LayoutCalendarSearchContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_calendar_search_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCalendarSearchContainerBinding bind(@NonNull View rootView) {
    // Needed because there is no lookup here that would fail first. A null root would pass the
    // casts and produce a binding holding nulls.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is any other view type.
    CalendarSearchView searchView = (CalendarSearchView) rootView;

    return new LayoutCalendarSearchContainerBinding((CalendarSearchView) rootView, searchView);
  }
}

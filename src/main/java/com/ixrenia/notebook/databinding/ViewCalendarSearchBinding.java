/*
 * Binds the calendar search panel, a LinearLayout root holding a year-month label, a date-switch
 * row, a close icon, a backfill label, and two RecyclerViews, one for calendar cells and one for
 * notes. Both inflate overloads end in bind. bind looks up the six children in resource-name order
 * and throws with the name of the first one missing, so a returned binding has all six set. The
 * fields are final and exist only to give callers typed access to these views.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class ViewCalendarSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backfillText;

  /**
   * This field and notesRecyclerView have the same type. Only their ids, rv_calendar and rv_notes,
   * tell them apart in bind.
   */
  @NonNull
  public final RecyclerView calendarRecyclerView;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final LinearLayout dateSwitchLayout;

  @NonNull
  public final RecyclerView notesRecyclerView;

  @NonNull
  public final TextView yearMonthText;

  /**
   * Two pairs of parameters share types, the two TextViews and the two RecyclerViews. Arguments
   * must be matched by name, because a swap still compiles.
   */
  private ViewCalendarSearchBinding(@NonNull LinearLayout rootView, @NonNull TextView backfillText,
      @NonNull RecyclerView calendarRecyclerView, @NonNull ImageView closeIcon,
      @NonNull LinearLayout dateSwitchLayout, @NonNull RecyclerView notesRecyclerView,
      @NonNull TextView yearMonthText) {
    this.rootView = rootView;
    this.backfillText = backfillText;
    this.calendarRecyclerView = calendarRecyclerView;
    this.closeIcon = closeIcon;
    this.dateSwitchLayout = dateSwitchLayout;
    this.notesRecyclerView = notesRecyclerView;
    this.yearMonthText = yearMonthText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCalendarSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCalendarSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. The returned view is this layout's own root.
    View root = inflater.inflate(R.layout.view_calendar_search, parent, false);
    // A true value with a null parent makes addView throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCalendarSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_backfill;
      // The id is requested as a TextView, and a view of another type with this id throws
      // ClassCastException at this assignment.
      TextView backfillText = ViewBindings.findChildViewById(rootView, id);
      if (backfillText == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.lo_date_switch;
      LinearLayout dateSwitchLayout = ViewBindings.findChildViewById(rootView, id);
      if (dateSwitchLayout == null) {
        break missingId;
      }

      // The calendar list is looked up before the notes list. If both are absent, rv_calendar is
      // the id reported.
      id = R.id.rv_calendar;
      RecyclerView calendarRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (calendarRecyclerView == null) {
        break missingId;
      }

      id = R.id.rv_notes;
      RecyclerView notesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (notesRecyclerView == null) {
        break missingId;
      }

      id = R.id.tv_year_month;
      TextView yearMonthText = ViewBindings.findChildViewById(rootView, id);
      if (yearMonthText == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, not the lookup order. backfillText comes first,
      // and yearMonthText, which was looked up last, comes last.
      return new ViewCalendarSearchBinding((LinearLayout) rootView, backfillText,
          calendarRecyclerView, closeIcon, dateSwitchLayout, notesRecyclerView, yearMonthText);
    }
    // Reached only through a break, with id still holding the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

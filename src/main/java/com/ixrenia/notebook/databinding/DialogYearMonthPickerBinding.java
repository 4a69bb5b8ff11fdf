/*
 * Binds the dialog_year_month_picker layout, whose root is a LinearLayout rather than a
 * RelativeLayout. It exposes two NumberPicker fields and a title TextView. Both inflate overloads
 * end in bind, which looks up monthPicker, title and yearPicker in that order. It returns an
 * instance only when all three exist and otherwise throws a NullPointerException that names the
 * first missing id.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class DialogYearMonthPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Set only through the constructor, after bind has confirmed the view exists, so it is never
   * null.
   */
  @NonNull
  public final NumberPicker monthPicker;

  @NonNull
  public final TextView title;

  @NonNull
  public final NumberPicker yearPicker;

  /**
   * Both NumberPicker parameters share a type, so swapping monthPicker and yearPicker in the call
   * from bind would compile but bind each field to the other picker.
   */
  private DialogYearMonthPickerBinding(@NonNull LinearLayout rootView,
      @NonNull NumberPicker monthPicker, @NonNull TextView title, @NonNull NumberPicker yearPicker) {
    this.rootView = rootView;
    this.monthPicker = monthPicker;
    this.title = title;
    this.yearPicker = yearPicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogYearMonthPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogYearMonthPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent contributes layout params only; attaching happens below and requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_year_month_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogYearMonthPickerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.monthPicker;
      NumberPicker monthPicker = ViewBindings.findChildViewById(rootView, id);
      if (monthPicker == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.yearPicker;
      NumberPicker yearPicker = ViewBindings.findChildViewById(rootView, id);
      if (yearPicker == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded. The cast to LinearLayout fails if the
      // layout root is changed to another type.
      return new DialogYearMonthPickerBinding((LinearLayout) rootView, monthPicker, title,
          yearPicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

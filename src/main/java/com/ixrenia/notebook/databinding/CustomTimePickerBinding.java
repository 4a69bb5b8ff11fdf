/*
 * Gives typed access to the custom_time_picker layout: a LinearLayout root holding two
 * NumberPickers and a title TextView. Both inflate overloads inflate the layout and pass the
 * result to bind, which can also be called directly on an existing view. bind looks up the three
 * children in a fixed order. It either builds the binding or throws, naming the first child it
 * could not find.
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

public final class CustomTimePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NumberPicker hourPicker;

  @NonNull
  public final NumberPicker minutePicker;

  @NonNull
  public final TextView title;

  /**
   * Private, so bind is the only way to get an instance, and an instance always has all three
   * children.
   */
  private CustomTimePickerBinding(@NonNull LinearLayout rootView, @NonNull NumberPicker hourPicker,
      @NonNull NumberPicker minutePicker, @NonNull TextView title) {
    this.rootView = rootView;
    this.hourPicker = hourPicker;
    this.minutePicker = minutePicker;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is consulted only for layout params because attachToRoot is false. With
    // attachToParent true, parent must not be null or addView fails.
    View root = inflater.inflate(R.layout.custom_time_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomTimePickerBinding bind(@NonNull View rootView) {
    // id is set before each lookup so a missing view can be reported by its resource name.
    int id;
    // The block ends in a return when every lookup succeeds, so the code after it runs only
    // through a break. For example, if hourPicker is found but minutePicker is not, id holds
    // R.id.minutePicker at the break and the exception names that id; title is never searched.
    missingId: {
      id = R.id.hourPicker;
      NumberPicker hourPicker = ViewBindings.findChildViewById(rootView, id);
      if (hourPicker == null) {
        break missingId;
      }

      id = R.id.minutePicker;
      NumberPicker minutePicker = ViewBindings.findChildViewById(rootView, id);
      if (minutePicker == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new CustomTimePickerBinding((LinearLayout) rootView, hourPicker, minutePicker, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

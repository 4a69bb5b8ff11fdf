/*
 * Binds the search bottom menu layout, a LinearLayout root with one required child, the
 * delete-history row. Both inflate overloads end in bind. If that row is missing, bind throws with
 * the row's resource name, so a binding that is returned never holds a null field.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class SearchBottomMenuDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout deleteHistoryLayout;

  private SearchBottomMenuDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout deleteHistoryLayout) {
    this.rootView = rootView;
    this.deleteHistoryLayout = deleteHistoryLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchBottomMenuDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchBottomMenuDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is left to the next step so that the
    // inflated root itself, not the parent, is what gets bound.
    View root = inflater.inflate(R.layout.search_bottom_menu_dialog, parent, false);
    // Requires a non-null parent whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchBottomMenuDialogBinding bind(@NonNull View rootView) {
    int id;
    // There is only one lookup, so a failed bind always reports lo_delete_history.
    missingId: {
      id = R.id.lo_delete_history;
      LinearLayout deleteHistoryLayout = ViewBindings.findChildViewById(rootView, id);
      if (deleteHistoryLayout == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout and throws ClassCastException for any other
      // root type.
      return new SearchBottomMenuDialogBinding((LinearLayout) rootView, deleteHistoryLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

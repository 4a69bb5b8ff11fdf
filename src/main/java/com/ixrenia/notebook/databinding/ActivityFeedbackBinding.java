/*
 * Binds the activity_feedback layout to typed fields: a button, a text input and a text view under
 * a RelativeLayout root. Both inflate methods end in bind, which looks up the three views by id
 * and throws if any of them is absent. A built instance therefore has every field set.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class ActivityFeedbackBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btFeedback;

  @NonNull
  public final EditText edFeedback;

  @NonNull
  public final TextView tvQqGroup;

  private ActivityFeedbackBinding(@NonNull RelativeLayout rootView, @NonNull Button btFeedback,
      @NonNull EditText edFeedback, @NonNull TextView tvQqGroup) {
    this.rootView = rootView;
    this.btFeedback = btFeedback;
    this.edFeedback = edFeedback;
    this.tvQqGroup = tvQqGroup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the top view of the layout is what bind receives. When the
    // caller asks to attach, the root is added to the parent by hand, so the parent must not be
    // null in that case.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each lookup records its id first and leaves the block on the first null. Only the first
    // missing view in this order is reported.
    missingId: {
      id = R.id.bt_feedback;
      Button btFeedback = ViewBindings.findChildViewById(rootView, id);
      if (btFeedback == null) {
        break missingId;
      }

      id = R.id.ed_feedback;
      EditText edFeedback = ViewBindings.findChildViewById(rootView, id);
      if (edFeedback == null) {
        break missingId;
      }

      id = R.id.tv_qq_group;
      TextView tvQqGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvQqGroup == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a RelativeLayout. If it is not,
      // ClassCastException is thrown instead of the missing-view error.
      return new ActivityFeedbackBinding((RelativeLayout) rootView, btFeedback, edFeedback,
          tvQqGroup);
    }
    // Looks up the resource name of the id that failed, so the error shows a readable name rather
    // than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

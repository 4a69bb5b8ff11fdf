/*
 * Binds the item_fold_location layout, a RelativeLayout root holding a PatternOnShapeImageView and
 * two TextViews. inflate builds the view tree and hands it to bind. bind checks iv_writing,
 * tv_writing_date and tv_writing_name in that order and returns a binding only when all three
 * exist. Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.view.PatternOnShapeImageView;

public final class ItemFoldLocationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as PatternOnShapeImageView, so the view under R.id.iv_writing must be that class or a
   * subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final PatternOnShapeImageView ivWriting;

  @NonNull
  public final TextView tvWritingDate;

  @NonNull
  public final TextView tvWritingName;

  private ItemFoldLocationBinding(@NonNull RelativeLayout rootView,
      @NonNull PatternOnShapeImageView ivWriting, @NonNull TextView tvWritingDate,
      @NonNull TextView tvWritingName) {
    this.rootView = rootView;
    this.ivWriting = ivWriting;
    this.tvWritingDate = tvWritingDate;
    this.tvWritingName = tvWritingName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFoldLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no layout parameters from a parent and no
    // attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFoldLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_fold_location, parent, false);
    // Reached only when attachToParent is true, which needs a non-null parent; the root of the
    // returned binding is then a child of parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFoldLocationBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.iv_writing;
      PatternOnShapeImageView ivWriting = ViewBindings.findChildViewById(rootView, id);
      if (ivWriting == null) {
        break missingId;
      }

      id = R.id.tv_writing_date;
      TextView tvWritingDate = ViewBindings.findChildViewById(rootView, id);
      if (tvWritingDate == null) {
        break missingId;
      }

      id = R.id.tv_writing_name;
      TextView tvWritingName = ViewBindings.findChildViewById(rootView, id);
      if (tvWritingName == null) {
        break missingId;
      }

      // The root cast requires the layout's root to be a RelativeLayout.
      return new ItemFoldLocationBinding((RelativeLayout) rootView, ivWriting, tvWritingDate,
          tvWritingName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

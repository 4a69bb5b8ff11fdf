/*
 * Gives typed access to the item_image_preview layout: a RelativeLayout root holding one PhotoView
 * from the PhotoView library. The inflate overloads build the layout and pass its root to bind,
 * which looks up the PhotoView by ID and constructs the binding only if it is found.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.ixrenia.notebook.R;

public final class ItemImagePreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * Typed as PhotoView, so a view of another class under iv_preview makes the assignment in bind
   * throw ClassCastException.
   */
  @NonNull
  public final PhotoView ivPreview;

  private ItemImagePreviewBinding(@NonNull RelativeLayout rootLayout,
      @NonNull PhotoView ivPreview) {
    this.rootLayout = rootLayout;
    this.ivPreview = ivPreview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ItemImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_image_preview, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImagePreviewBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be named in the exception.
    int id;
    // With a single lookup, reaching the throw means iv_preview was absent, and the message names
    // that resource.
    missingId: {
      id = R.id.iv_preview;
      PhotoView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      return new ItemImagePreviewBinding((RelativeLayout) rootView, ivPreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

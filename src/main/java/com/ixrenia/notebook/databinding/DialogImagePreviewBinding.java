/*
 * Wraps the dialog_image_preview layout, whose RelativeLayout root holds a single PhotoView
 * exposed as ivPreviewImage. Both inflate overloads inflate the layout and pass its root to bind.
 * bind can also be used on a view inflated elsewhere, and it throws if the PhotoView id cannot be
 * found under that root.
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

public final class DialogImagePreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Final and assigned only in the constructor, so it always refers to the PhotoView found at bind
   * time.
   */
  @NonNull
  public final PhotoView ivPreviewImage;

  private DialogImagePreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull PhotoView ivPreviewImage) {
    this.rootView = rootView;
    this.ivPreviewImage = ivPreviewImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the view is returned detached; with true, parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_image_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogImagePreviewBinding bind(@NonNull View rootView) {
    // id is set before each lookup so a missing view can be reported by its resource name.
    int id;
    // With only one lookup, the break can only mean iv_preview_image was not found, and the
    // exception names that id.
    missingId: {
      id = R.id.iv_preview_image;
      PhotoView ivPreviewImage = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewImage == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout.
      return new DialogImagePreviewBinding((RelativeLayout) rootView, ivPreviewImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

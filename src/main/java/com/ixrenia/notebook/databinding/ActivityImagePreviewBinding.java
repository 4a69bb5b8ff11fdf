/*
 * Binds the activity_image_preview layout: two image views, a text view and a FixedViewPager, all
 * inside a RelativeLayout root. inflate builds the tree and passes it to bind. bind finds the four
 * views by id in order and either returns the filled-in instance or throws, naming the first id
 * that was missing.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.view.FixedViewPager;

public final class ActivityImagePreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final ImageView ivFirst;

  @NonNull
  public final TextView tvCountIndex;

  /**
   * Declared as the app's FixedViewPager, so the view with this id in the layout must be of that
   * class or a subclass. Any other type fails with ClassCastException in bind.
   */
  @NonNull
  public final FixedViewPager vpImagePre;

  private ActivityImagePreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivDownload, @NonNull ImageView ivFirst, @NonNull TextView tvCountIndex,
      @NonNull FixedViewPager vpImagePre) {
    this.rootView = rootView;
    this.ivDownload = ivDownload;
    this.ivFirst = ivFirst;
    this.tvCountIndex = tvCountIndex;
    this.vpImagePre = vpImagePre;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false, so the layout's own top view is what bind gets. Attaching afterwards
    // by hand requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_image_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImagePreviewBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Sets id before each lookup and breaks out on the first null, so only the earliest missing
    // view in this order is reported.
    missingId: {
      id = R.id.iv_download;
      ImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.iv_first;
      ImageView ivFirst = ViewBindings.findChildViewById(rootView, id);
      if (ivFirst == null) {
        break missingId;
      }

      id = R.id.tv_count_index;
      TextView tvCountIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvCountIndex == null) {
        break missingId;
      }

      id = R.id.vp_image_pre;
      FixedViewPager vpImagePre = ViewBindings.findChildViewById(rootView, id);
      if (vpImagePre == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded. The cast requires the top view to be a
      // RelativeLayout.
      return new ActivityImagePreviewBinding((RelativeLayout) rootView, ivDownload, ivFirst,
          tvCountIndex, vpImagePre);
    }
    // Maps the failing id to its resource name so the exception message reads as package:id/name
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the item_butler_message layout: a RelativeLayout root holding an avatar
 * ImageView and a content TextView. Because the constructor is private, every instance comes from
 * bind, whether the caller starts from an inflate overload or from an existing root. bind checks
 * iv_butler_avatar first, then tv_butler_content.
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

public final class ItemButlerMessageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Set once in the constructor; bind guarantees it is non-null.
   */
  @NonNull
  public final ImageView ivButlerAvatar;

  @NonNull
  public final TextView tvButlerContent;

  private ItemButlerMessageBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivButlerAvatar, @NonNull TextView tvButlerContent) {
    this.rootView = rootView;
    this.ivButlerAvatar = ivButlerAvatar;
    this.tvButlerContent = tvButlerContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemButlerMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemButlerMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent without being attached, so a container can add it
    // itself when attachToParent is false.
    View root = inflater.inflate(R.layout.item_butler_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemButlerMessageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.iv_butler_avatar;
      ImageView ivButlerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivButlerAvatar == null) {
        break missingId;
      }

      id = R.id.tv_butler_content;
      TextView tvButlerContent = ViewBindings.findChildViewById(rootView, id);
      if (tvButlerContent == null) {
        break missingId;
      }

      return new ItemButlerMessageBinding((RelativeLayout) rootView, ivButlerAvatar,
          tvButlerContent);
    }
    // Reached only through a break, so id names the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

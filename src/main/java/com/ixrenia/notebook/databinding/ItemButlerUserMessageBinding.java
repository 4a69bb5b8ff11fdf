/*
 * Binds the item_butler_user_message layout, a RelativeLayout root with a user avatar ImageView
 * and a content TextView. Both inflate overloads delegate to bind. bind resolves iv_user_avatar
 * and tv_user_content in that order and calls the private constructor only when both are found. A
 * missing view surfaces as a NullPointerException naming its id.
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

public final class ItemButlerUserMessageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivUserAvatar;

  @NonNull
  public final TextView tvUserContent;

  /**
   * Private so that instances come only from bind, which has already checked every argument.
   */
  private ItemButlerUserMessageBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivUserAvatar, @NonNull TextView tvUserContent) {
    this.rootView = rootView;
    this.ivUserAvatar = ivUserAvatar;
    this.tvUserContent = tvUserContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemButlerUserMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, the only combination that is valid when no
    // parent is available.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemButlerUserMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_butler_user_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemButlerUserMessageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.iv_user_avatar;
      // If a view of another class carries this id, this assignment fails with a
      // ClassCastException instead of producing a null result.
      ImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.tv_user_content;
      TextView tvUserContent = ViewBindings.findChildViewById(rootView, id);
      if (tvUserContent == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout.
      return new ItemButlerUserMessageBinding((RelativeLayout) rootView, ivUserAvatar,
          tvUserContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the share-app sheet layout: a LinearLayout root with two share-target rows, qqLayout and
 * wechatLayout. The inflate overloads inflate the layout, optionally add it to a parent, and then
 * call bind. bind finds both rows under the root, or throws with the resource name of the first
 * one that is missing.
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

public final class ShareAppSheetDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout qqLayout;

  @NonNull
  public final LinearLayout wechatLayout;

  private ShareAppSheetDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout qqLayout, @NonNull LinearLayout wechatLayout) {
    this.rootView = rootView;
    this.qqLayout = qqLayout;
    this.wechatLayout = wechatLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareAppSheetDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareAppSheetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still uses the parent to create layout params, and it
    // returns the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.share_app_sheet_dialog, parent, false);
    // A null parent combined with a true attachToParent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareAppSheetDialogBinding bind(@NonNull View rootView) {
    int id;
    // lo_share_qq is checked before lo_share_wechat, so if both are absent the exception names
    // lo_share_qq.
    missingId: {
      id = R.id.lo_share_qq;
      LinearLayout qqLayout = ViewBindings.findChildViewById(rootView, id);
      if (qqLayout == null) {
        break missingId;
      }

      id = R.id.lo_share_wechat;
      LinearLayout wechatLayout = ViewBindings.findChildViewById(rootView, id);
      if (wechatLayout == null) {
        break missingId;
      }

      // The root cast must succeed, so a bound view that is not a LinearLayout throws
      // ClassCastException instead of the missing-view exception.
      return new ShareAppSheetDialogBinding((LinearLayout) rootView, qqLayout, wechatLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the team share sheet layout: a LinearLayout root holding five rows, one for saving to the
 * gallery and four for share targets. Both inflate overloads end in bind. bind checks the rows in
 * resource-name order and throws with the name of the first missing one, so any binding that comes
 * back has all five rows. The fields are final and are set only by the private constructor.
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

public final class ShareTeamSheetDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout qqLayout;

  @NonNull
  public final LinearLayout saveGalleryLayout;

  @NonNull
  public final LinearLayout sinaLayout;

  @NonNull
  public final LinearLayout wechatLayout;

  @NonNull
  public final LinearLayout wechatMomentsLayout;

  /**
   * The parameter order here differs from the order in which bind looks the rows up, and every
   * parameter has the same type. Callers must match parameters by name, because a mix-up still
   * compiles.
   */
  private ShareTeamSheetDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout qqLayout, @NonNull LinearLayout saveGalleryLayout,
      @NonNull LinearLayout sinaLayout, @NonNull LinearLayout wechatLayout,
      @NonNull LinearLayout wechatMomentsLayout) {
    this.rootView = rootView;
    this.qqLayout = qqLayout;
    this.saveGalleryLayout = saveGalleryLayout;
    this.sinaLayout = sinaLayout;
    this.wechatLayout = wechatLayout;
    this.wechatMomentsLayout = wechatMomentsLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareTeamSheetDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareTeamSheetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params. Whether the view is added is decided by
    // attachToParent on the next line.
    View root = inflater.inflate(R.layout.share_team_sheet_dialog, parent, false);
    // attachToParent true with a null parent makes addView throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareTeamSheetDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked first in resource-name order. If this row and lo_share_qq were both absent, this
      // id is the one reported.
      id = R.id.lo_save_callery;
      LinearLayout saveGalleryLayout = ViewBindings.findChildViewById(rootView, id);
      if (saveGalleryLayout == null) {
        break missingId;
      }

      id = R.id.lo_share_qq;
      LinearLayout qqLayout = ViewBindings.findChildViewById(rootView, id);
      if (qqLayout == null) {
        break missingId;
      }

      id = R.id.lo_share_sina;
      LinearLayout sinaLayout = ViewBindings.findChildViewById(rootView, id);
      if (sinaLayout == null) {
        break missingId;
      }

      id = R.id.lo_share_wechat;
      LinearLayout wechatLayout = ViewBindings.findChildViewById(rootView, id);
      if (wechatLayout == null) {
        break missingId;
      }

      id = R.id.lo_share_wechat_pyq;
      LinearLayout wechatMomentsLayout = ViewBindings.findChildViewById(rootView, id);
      if (wechatMomentsLayout == null) {
        break missingId;
      }

      // The rows are passed in constructor order, with qqLayout first, not in the order they were
      // looked up.
      return new ShareTeamSheetDialogBinding((LinearLayout) rootView, qqLayout, saveGalleryLayout,
          sinaLayout, wechatLayout, wechatMomentsLayout);
    }
    // The message carries the full resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

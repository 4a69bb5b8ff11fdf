/*
 * Ties R.layout.activity_vip_comparison to typed references: a WebView, a ProgressBar and a title
 * bar found under the root. inflate loads the layout, optionally adds it to a parent, and calls
 * bind. Unlike the other children, containerWebview is not looked up by id. It is the root itself,
 * so containerWebview and getRoot() return the same object.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class ActivityVipComparisonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView; bind assigns the cast root here instead of searching for a child.
   */
  @NonNull
  public final RelativeLayout containerWebview;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout loTitle;

  @NonNull
  public final ProgressBar progressBarVip;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WebView webviewVip;

  private ActivityVipComparisonBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout containerWebview, @NonNull ImageView ivBack,
      @NonNull RelativeLayout loTitle, @NonNull ProgressBar progressBarVip,
      @NonNull TextView tvTitle, @NonNull WebView webviewVip) {
    this.rootView = rootView;
    this.containerWebview = containerWebview;
    this.ivBack = ivBack;
    this.loTitle = loTitle;
    this.progressBarVip = progressBarVip;
    this.tvTitle = tvTitle;
    this.webviewVip = webviewVip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attachment, so the root element's layout_ attributes are not applied.
   */
  @NonNull
  public static ActivityVipComparisonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, since parent.addView is called directly.
   */
  @NonNull
  public static ActivityVipComparisonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_vip_comparison, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVipComparisonBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a RelativeLayout throws
      // ClassCastException before any id is checked.
      RelativeLayout containerWebview = (RelativeLayout) rootView;

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.lo_title;
      RelativeLayout loTitle = ViewBindings.findChildViewById(rootView, id);
      if (loTitle == null) {
        break missingId;
      }

      id = R.id.progressBar_vip;
      ProgressBar progressBarVip = ViewBindings.findChildViewById(rootView, id);
      if (progressBarVip == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.webview_vip;
      WebView webviewVip = ViewBindings.findChildViewById(rootView, id);
      if (webviewVip == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as containerWebview.
      return new ActivityVipComparisonBinding((RelativeLayout) rootView, containerWebview, ivBack,
          loTitle, progressBarVip, tvTitle, webviewVip);
    }
    // Reports the failed id by its resource name. For example, a layout without webview_vip gets
    // through the first four lookups and reports webview_vip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the activity_vip_service layout: a RelativeLayout root
 * holding an ImageView, a title RelativeLayout with a TextView, a ProgressBar and a WebView.
 * Callers get an instance from inflate, which builds the view tree and passes its root to bind, or
 * they call bind directly on a tree that already exists. bind resolves every child id before the
 * private constructor runs, so a returned object never holds a null view.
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

public final class ActivityVipServiceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView. bind casts the root itself instead of looking up a child, so the
   * layout's root is also exposed publicly under this name.
   */
  @NonNull
  public final RelativeLayout rootContainer;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout loTitle;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WebView wbServer;

  private ActivityVipServiceBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rootContainer, @NonNull ImageView ivBack,
      @NonNull RelativeLayout loTitle, @NonNull ProgressBar progressBar,
      @NonNull TextView tvTitle, @NonNull WebView wbServer) {
    this.rootView = rootView;
    this.rootContainer = rootContainer;
    this.ivBack = ivBack;
    this.loTitle = loTitle;
    this.progressBar = progressBar;
    this.tvTitle = tvTitle;
    this.wbServer = wbServer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVipServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so parent only supplies LayoutParams for the root.
   * The root is added by addView afterwards when asked. If attachToParent is true, parent must be
   * non-null, or parent.addView throws NullPointerException.
   */
  @NonNull
  public static ActivityVipServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_vip_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVipServiceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported below.
    int id;
    missingId: {
      // This cast throws ClassCastException before any lookup runs if the root of the given tree
      // is not a RelativeLayout.
      RelativeLayout rootContainer = (RelativeLayout) rootView;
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

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.wb_server;
      WebView wbServer = ViewBindings.findChildViewById(rootView, id);
      if (wbServer == null) {
        break missingId;
      }

      return new ActivityVipServiceBinding((RelativeLayout) rootView, rootContainer, ivBack,
          loTitle, progressBar, tvTitle, wbServer);
    }
    // Reached only through a break, with id holding the first lookup that returned null. For
    // example, a tree that has iv_back but lacks lo_title reports lo_title, and getResourceName
    // gives a name of the form package:id/lo_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the activity_application_statement_web layout in a binding whose fields hold its child
 * views. inflate creates the view tree and calls bind, which checks eight child ids in order and
 * throws naming the first one missing. contentLayout is not looked up but taken from the root
 * itself, so root and contentLayout hold the same object.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

/**
 * A view binding for the layout file
 * {@code R.layout.activity_application_statement_web}.
 */
public final class ActivityApplicationStatementWebBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout loTab;

  @NonNull
  public final RelativeLayout loTitle;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvPravicy;

  @NonNull
  public final TextView tvService;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WebView wbServer;

  /**
   * Reached only from bind; the first two arguments are the same RelativeLayout.
   */
  private ActivityApplicationStatementWebBinding(@NonNull RelativeLayout root,
      @NonNull RelativeLayout contentLayout, @NonNull ImageView ivBack,
      @NonNull LinearLayout loTab, @NonNull RelativeLayout loTitle,
      @NonNull ProgressBar progressBar, @NonNull TextView tvPravicy, @NonNull TextView tvService,
      @NonNull TextView tvTitle, @NonNull WebView wbServer) {
    this.root = root;
    this.contentLayout = contentLayout;
    this.ivBack = ivBack;
    this.loTab = loTab;
    this.loTitle = loTitle;
    this.progressBar = progressBar;
    this.tvPravicy = tvPravicy;
    this.tvService = tvService;
    this.tvTitle = tvTitle;
    this.wbServer = wbServer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityApplicationStatementWebBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the result is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityApplicationStatementWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach=false and then adding manually lets the parent supply layout params;
    // if attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_application_statement_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityApplicationStatementWebBinding bind(@NonNull View rootView) {
    int id;
    // On any failed lookup, control breaks out of this block with id set to the id just tried.
    missingId: {
      // The root view itself is also exposed as the content layout
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      // The cast above throws ClassCastException before any lookup if the root is not a
      // RelativeLayout.
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.lo_tab;
      LinearLayout loTab = ViewBindings.findChildViewById(rootView, id);
      if (loTab == null) {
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

      id = R.id.tv_pravicy;
      TextView tvPravicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPravicy == null) {
        break missingId;
      }

      id = R.id.tv_service;
      TextView tvService = ViewBindings.findChildViewById(rootView, id);
      if (tvService == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.wb_server;
      // The WebView lookup behaves like the rest: it gives null when absent and throws nothing
      // here.
      WebView wbServer = ViewBindings.findChildViewById(rootView, id);
      if (wbServer == null) {
        break missingId;
      }

      // rootView is passed twice, once as root and once as contentLayout.
      return new ActivityApplicationStatementWebBinding((RelativeLayout) rootView, contentLayout,
          ivBack, loTab, loTitle, progressBar, tvPravicy, tvService, tvTitle, wbServer);
    }
    // getResourceName resolves the failed id to its resource name, so the message identifies the
    // absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

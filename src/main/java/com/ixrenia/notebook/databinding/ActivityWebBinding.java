/*
 * Binds the activity_web layout, a RelativeLayout root holding a ProgressBar and a WebView.
 * inflate creates the tree and passes it to bind. bind finds the two children, reuses the root as
 * rootContainer and then builds the object.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class ActivityWebBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same object as rootView, since bind assigns the cast root here instead of
   * searching for a child.
   */
  @NonNull
  public final RelativeLayout rootContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView wbServer;

  private ActivityWebBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rootContainer, @NonNull ProgressBar progressBar,
      @NonNull WebView wbServer) {
    this.rootView = rootView;
    this.rootContainer = rootContainer;
    this.progressBar = progressBar;
    this.wbServer = wbServer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but never attached by the inflater itself. Attaching happens below
    // only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported below.
    int id;
    missingId: {
      // Casting here means a root that is not a RelativeLayout fails with ClassCastException
      // before either lookup runs.
      RelativeLayout rootContainer = (RelativeLayout) rootView;
      // progressBar is resolved before wb_server, so when both are missing the error names
      // progressBar.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.wb_server;
      WebView wbServer = ViewBindings.findChildViewById(rootView, id);
      if (wbServer == null) {
        break missingId;
      }

      return new ActivityWebBinding((RelativeLayout) rootView, rootContainer, progressBar, wbServer);
    }
    // id holds whichever of the two lookups returned null, and the message carries its resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

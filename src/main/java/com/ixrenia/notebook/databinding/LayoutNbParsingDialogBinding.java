/*
 * Binds the parsing dialog layout to its RelativeLayout root and five children: a cancel image, a
 * progress bar, an inner RelativeLayout, a message text and a plain guide view. inflate creates
 * the tree and calls bind. bind resolves each id in order and builds the binding once all are
 * found. Otherwise it throws with the name of the first absent id.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class LayoutNbParsingDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView cancelImage;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A separate RelativeLayout found by id below the root, not the root itself, since
   * findChildViewById does not match the view it starts from.
   */
  @NonNull
  public final RelativeLayout parsingLayout;

  @NonNull
  public final TextView messageText;

  /**
   * Typed as plain View, so any widget class under v_guide satisfies the lookup without a cast
   * failure.
   */
  @NonNull
  public final View guideView;

  private LayoutNbParsingDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView cancelImage, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout parsingLayout, @NonNull TextView messageText,
      @NonNull View guideView) {
    this.rootView = rootView;
    this.cancelImage = cancelImage;
    this.progressBar = progressBar;
    this.parsingLayout = parsingLayout;
    this.messageText = messageText;
    this.guideView = guideView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNbParsingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false, so the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNbParsingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns this layout's root for bind.
    View root = inflater.inflate(R.layout.layout_nb_parsing_dialog, parent, false);
    // A null parent with attachToParent true throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNbParsingDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The order of lookups decides which id is named when several are missing; iv_cancel is
      // checked first.
      id = R.id.iv_cancel;
      ImageView cancelImage = ViewBindings.findChildViewById(rootView, id);
      if (cancelImage == null) {
        break missingId;
      }

      id = R.id.pg_loading;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rl_dialog_parsing_main;
      RelativeLayout parsingLayout = ViewBindings.findChildViewById(rootView, id);
      if (parsingLayout == null) {
        break missingId;
      }

      id = R.id.tv_dialog_message;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.v_guide;
      View guideView = ViewBindings.findChildViewById(rootView, id);
      if (guideView == null) {
        break missingId;
      }

      // Reached only when all five children exist; the root cast can still throw
      // ClassCastException for a non-RelativeLayout root.
      return new LayoutNbParsingDialogBinding((RelativeLayout) rootView, cancelImage, progressBar,
          parsingLayout, messageText, guideView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

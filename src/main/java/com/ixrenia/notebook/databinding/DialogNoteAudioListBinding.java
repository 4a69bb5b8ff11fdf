/*
 * Exposes the dialog_note_audio_list layout as typed fields: a LinearLayout root containing an
 * ImageView, a second LinearLayout and two TextViews. Callers either inflate through one of the
 * two inflate overloads, which both end in bind, or call bind on a view they already have. bind
 * resolves the four children in a fixed order and returns a complete binding, or throws, naming
 * the first child that is absent.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class DialogNoteAudioListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDialogClose;

  /**
   * A LinearLayout inside the root, kept separate from the private rootView field of the same
   * type; getRoot returns the outer one.
   */
  @NonNull
  public final LinearLayout loAudioItems;

  @NonNull
  public final TextView tvDialogHint;

  @NonNull
  public final TextView tvDialogTitle;

  /**
   * Private; bind supplies the views in field order, and the two LinearLayout parameters must not
   * be swapped because the compiler cannot tell them apart.
   */
  private DialogNoteAudioListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivDialogClose, @NonNull LinearLayout loAudioItems,
      @NonNull TextView tvDialogHint, @NonNull TextView tvDialogTitle) {
    this.rootView = rootView;
    this.ivDialogClose = ivDialogClose;
    this.loAudioItems = loAudioItems;
    this.tvDialogHint = tvDialogHint;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNoteAudioListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoteAudioListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only shapes the layout params; attaching is done by the
    // next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_note_audio_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNoteAudioListBinding bind(@NonNull View rootView) {
    // id is set before each lookup so a missing view can be reported by its resource name.
    int id;
    // Order of lookups: iv_dialog_close, lo_audio_items, tv_dialog_hint, tv_dialog_title. If
    // tv_dialog_hint is missing, the first two succeed, id ends as R.id.tv_dialog_hint, and
    // tv_dialog_title is never checked.
    missingId: {
      id = R.id.iv_dialog_close;
      ImageView ivDialogClose = ViewBindings.findChildViewById(rootView, id);
      if (ivDialogClose == null) {
        break missingId;
      }

      id = R.id.lo_audio_items;
      LinearLayout loAudioItems = ViewBindings.findChildViewById(rootView, id);
      if (loAudioItems == null) {
        break missingId;
      }

      id = R.id.tv_dialog_hint;
      TextView tvDialogHint = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogHint == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new DialogNoteAudioListBinding((LinearLayout) rootView, ivDialogClose, loAudioItems,
          tvDialogHint, tvDialogTitle);
    }
    // Reached only by a break, so id holds the id of the one child that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

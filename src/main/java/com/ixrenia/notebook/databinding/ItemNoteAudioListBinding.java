/*
 * Gives typed access to the item_note_audio_list layout, whose root is a LinearLayout holding an
 * ImageView and two TextViews. Either inflate overload creates the layout and passes its root to
 * bind. bind looks the three children up by ID in a fixed order and throws on the first one
 * missing, so a returned binding has all three references set.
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

public final class ItemNoteAudioListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final ImageView ivAudioIcon;

  @NonNull
  public final TextView tvAudioDuration;

  @NonNull
  public final TextView tvAudioName;

  private ItemNoteAudioListBinding(@NonNull LinearLayout rootLayout,
      @NonNull ImageView ivAudioIcon, @NonNull TextView tvAudioDuration,
      @NonNull TextView tvAudioName) {
    this.rootLayout = rootLayout;
    this.ivAudioIcon = ivAudioIcon;
    this.tvAudioDuration = tvAudioDuration;
    this.tvAudioName = tvAudioName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ItemNoteAudioListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNoteAudioListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToRoot false keeps parent's layout params while returning
    // the item root itself, which bind needs.
    View root = inflater.inflate(R.layout.item_note_audio_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * For example, if only tv_audio_name is absent, the icon and duration lookups succeed, id is
   * left at R.id.tv_audio_name and the exception names it. The root must be a LinearLayout, or the
   * cast at the return throws ClassCastException.
   */
  @NonNull
  public static ItemNoteAudioListBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.iv_audio_icon;
      ImageView ivAudioIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAudioIcon == null) {
        break missingId;
      }

      id = R.id.tv_audio_duration;
      TextView tvAudioDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioDuration == null) {
        break missingId;
      }

      id = R.id.tv_audio_name;
      TextView tvAudioName = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioName == null) {
        break missingId;
      }

      return new ItemNoteAudioListBinding((LinearLayout) rootView, ivAudioIcon, tvAudioDuration,
          tvAudioName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

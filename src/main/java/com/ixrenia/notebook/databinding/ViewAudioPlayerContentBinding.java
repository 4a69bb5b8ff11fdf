/*
 * Binds a player content layout that is inflated straight into an existing parent, so the binding
 * has no root of its own and getRoot returns that parent. inflate attaches the layout's views to
 * the parent and then binds the parent. bind finds the close button, play-pause button and title
 * under that parent, or throws with the resource name of the first one missing.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

import java.util.Objects;

public final class ViewAudioPlayerContentBinding implements ViewBinding {
  /**
   * Typed as a plain View because it is the caller's parent, not a root that comes from this
   * layout.
   */
  @NonNull
  private final View rootView;

  /**
   * Typed ImageView, so both the ImageButton and ImageView ids used by the other player layout
   * will bind here.
   */
  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView playPauseButton;

  @NonNull
  public final TextView audioTitle;

  private ViewAudioPlayerContentBinding(@NonNull View rootView, @NonNull ImageView closeButton,
      @NonNull ImageView playPauseButton, @NonNull TextView audioTitle) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.playPauseButton = playPauseButton;
    this.audioTitle = audioTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no overload without a parent, because the layout needs a container to be inflated
   * into.
   */
  @NonNull
  public static ViewAudioPlayerContentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with a NullPointerException whose message is "parent", before anything is
    // inflated.
    Objects.requireNonNull(parent, "parent");
    // With a non-null root, this two-argument inflate attaches the inflated views to parent and
    // returns parent.
    inflater.inflate(R.layout.view_audio_player_content, parent);
    // The parent is bound, so the lookups search all of parent's descendants, not only the views
    // just added.
    return bind(parent);
  }

  @NonNull
  public static ViewAudioPlayerContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_close;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.btn_play_pause;
      ImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.tv_audio_title;
      TextView audioTitle = ViewBindings.findChildViewById(rootView, id);
      if (audioTitle == null) {
        break missingId;
      }

      // rootView is stored without a cast, so any View is accepted as the root.
      return new ViewAudioPlayerContentBinding(rootView, closeButton, playPauseButton, audioTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the audio player layout, whose root is a CardView holding close and play-pause buttons, an
 * icon and a title. Both inflate overloads end in bind. bind looks up each child and gives the
 * same root card to the constructor twice, once as the root and once as playerCard. If any child
 * is missing, bind throws with that child's resource name, so a binding that is returned has no
 * null fields.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class ViewAudioPlayerBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ImageButton playPauseButton;

  /**
   * The same object that getRoot returns, so changes made through either reference affect one
   * card.
   */
  @NonNull
  public final CardView playerCard;

  @NonNull
  public final ImageView audioIcon;

  @NonNull
  public final TextView audioTitle;

  /**
   * The first and fourth parameters receive the same CardView in bind.
   */
  private ViewAudioPlayerBinding(@NonNull CardView rootView, @NonNull ImageButton closeButton,
      @NonNull ImageButton playPauseButton, @NonNull CardView playerCard,
      @NonNull ImageView audioIcon, @NonNull TextView audioTitle) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.playPauseButton = playPauseButton;
    this.playerCard = playerCard;
    this.audioIcon = audioIcon;
    this.audioTitle = audioTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAudioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own CardView root, which bind then
    // casts and searches.
    View root = inflater.inflate(R.layout.view_audio_player, parent, false);
    // Requires a non-null parent when true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAudioPlayerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The buttons are requested as ImageButton. A view with this id of any other type makes the
      // assignment throw ClassCastException.
      id = R.id.btn_close;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.btn_play_pause;
      ImageButton playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      // The root card is exposed both as the root and as its own field
      CardView playerCard = (CardView) rootView;

      // This lookup runs only after the cast to CardView above has succeeded. A root of another
      // type therefore throws ClassCastException before this point, not the missing-view
      // exception.
      id = R.id.iv_audio_icon;
      ImageView audioIcon = ViewBindings.findChildViewById(rootView, id);
      if (audioIcon == null) {
        break missingId;
      }

      id = R.id.tv_audio_title;
      TextView audioTitle = ViewBindings.findChildViewById(rootView, id);
      if (audioTitle == null) {
        break missingId;
      }

      // Both root arguments are the cast CardView, not rootView itself, so the root and playerCard
      // fields are typed as CardView.
      return new ViewAudioPlayerBinding(playerCard, closeButton, playPauseButton, playerCard,
          audioIcon, audioTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

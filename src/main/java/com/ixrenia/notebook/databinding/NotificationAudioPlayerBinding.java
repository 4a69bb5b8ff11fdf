/*
 * Binds an audio player notification layout, a RelativeLayout holding an icon, title and content
 * text, and play/pause and stop image buttons. inflate produces the tree and passes its root to
 * bind. bind finds all five children or throws before any binding is built. Each field is final
 * and assigned once in the private constructor.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class NotificationAudioPlayerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as ImageButton, so the lookup in bind fails with ClassCastException if btn_play_pause is
   * declared as a different view type.
   */
  @NonNull
  public final ImageButton btnPlayPause;

  @NonNull
  public final ImageButton btnStop;

  @NonNull
  public final ImageView ivNotificationIcon;

  @NonNull
  public final TextView tvNotificationContent;

  @NonNull
  public final TextView tvNotificationTitle;

  private NotificationAudioPlayerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnPlayPause, @NonNull ImageButton btnStop,
      @NonNull ImageView ivNotificationIcon, @NonNull TextView tvNotificationContent,
      @NonNull TextView tvNotificationTitle) {
    this.rootView = rootView;
    this.btnPlayPause = btnPlayPause;
    this.btnStop = btnStop;
    this.ivNotificationIcon = ivNotificationIcon;
    this.tvNotificationContent = tvNotificationContent;
    this.tvNotificationTitle = tvNotificationTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root given to bind, typed as RelativeLayout.
    return rootView;
  }

  @NonNull
  public static NotificationAudioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params only, and addView in the next branch does the attaching. So
    // attachToParent true with a null parent throws at that call.
    View root = inflater.inflate(R.layout.notification_audio_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationAudioPlayerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in field order. If both btn_stop and tv_notification_title are missing, only
    // btn_stop is reported, because the block exits at the first null.
    missingId: {
      id = R.id.btn_play_pause;
      ImageButton btnPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayPause == null) {
        break missingId;
      }

      id = R.id.btn_stop;
      ImageButton btnStop = ViewBindings.findChildViewById(rootView, id);
      if (btnStop == null) {
        break missingId;
      }

      id = R.id.iv_notification_icon;
      ImageView ivNotificationIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivNotificationIcon == null) {
        break missingId;
      }

      id = R.id.tv_notification_content;
      TextView tvNotificationContent = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationContent == null) {
        break missingId;
      }

      id = R.id.tv_notification_title;
      TextView tvNotificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationTitle == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout and throws ClassCastException
      // otherwise.
      return new NotificationAudioPlayerBinding((RelativeLayout) rootView, btnPlayPause, btnStop,
          ivNotificationIcon, tvNotificationContent, tvNotificationTitle);
    }
    // Resolves the id that failed to its full resource name so that the message identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the activity_voice_transcription_status layout: a LinearLayout root
 * holding an ImageView and two TextViews. inflate creates the tree and delegates to bind. bind
 * looks up the three children in order and builds the object only when all of them are found.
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

public final class ActivityVoiceTranscriptionStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView voiceStatusAction;

  @NonNull
  public final TextView voiceStatusText;

  /**
   * Private, so the only way to get an instance is through bind, which ensures no argument is
   * null.
   */
  private ActivityVoiceTranscriptionStatusBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivBack, @NonNull TextView voiceStatusAction,
      @NonNull TextView voiceStatusText) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.voiceStatusAction = voiceStatusAction;
    this.voiceStatusText = voiceStatusText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVoiceTranscriptionStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, the root is added as the parent's last child. A null parent in that
   * case throws from addView.
   */
  @NonNull
  public static ActivityVoiceTranscriptionStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_voice_transcription_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoiceTranscriptionStatusBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported below.
    int id;
    missingId: {
      // The three lookups run in the order iv_back, voice_status_action, voice_status_text. The
      // first null result stops the rest and leaves its id for the error below.
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.voice_status_action;
      TextView voiceStatusAction = ViewBindings.findChildViewById(rootView, id);
      if (voiceStatusAction == null) {
        break missingId;
      }

      id = R.id.voice_status_text;
      TextView voiceStatusText = ViewBindings.findChildViewById(rootView, id);
      if (voiceStatusText == null) {
        break missingId;
      }

      // The LinearLayout cast is the only check on the root's type, so a tree with any other root
      // type fails here with ClassCastException.
      return new ActivityVoiceTranscriptionStatusBinding((LinearLayout) rootView, ivBack,
          voiceStatusAction, voiceStatusText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

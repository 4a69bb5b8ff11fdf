/*
 * Wraps the activity_voice_transcription_recovery layout, whose root is a ScrollView, and exposes
 * five TextViews. An instance is built by inflate, then bind, then the private constructor, or by
 * bind alone for an existing tree. bind stops at the first id it cannot find and reports that id.
 * All fields are final and set once, so the references stay tied to the tree passed to bind.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class ActivityVoiceTranscriptionRecoveryBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView voiceRecoveryCancel;

  @NonNull
  public final TextView voiceRecoveryDelete;

  @NonNull
  public final TextView voiceRecoveryMessage;

  @NonNull
  public final TextView voiceRecoveryRetry;

  @NonNull
  public final TextView voiceRecoveryTitle;

  private ActivityVoiceTranscriptionRecoveryBinding(@NonNull ScrollView rootView,
      @NonNull TextView voiceRecoveryCancel, @NonNull TextView voiceRecoveryDelete,
      @NonNull TextView voiceRecoveryMessage, @NonNull TextView voiceRecoveryRetry,
      @NonNull TextView voiceRecoveryTitle) {
    this.rootView = rootView;
    this.voiceRecoveryCancel = voiceRecoveryCancel;
    this.voiceRecoveryDelete = voiceRecoveryDelete;
    this.voiceRecoveryMessage = voiceRecoveryMessage;
    this.voiceRecoveryRetry = voiceRecoveryRetry;
    this.voiceRecoveryTitle = voiceRecoveryTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVoiceTranscriptionRecoveryBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the root is returned
    // detached and without LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoiceTranscriptionRecoveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. parent, if given, only shapes the root's LayoutParams, and
    // a true attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_voice_transcription_recovery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups search below rootView and skip rootView itself, so the root is never matched by these
   * ids. The root must also be a ScrollView for the final cast.
   */
  @NonNull
  public static ActivityVoiceTranscriptionRecoveryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported below.
    int id;
    missingId: {
      // If voice_recovery_cancel and voice_recovery_delete are present but voice_recovery_message
      // is absent, id still holds R.id.voice_recovery_message when the break runs, and the retry
      // and title lookups are skipped.
      id = R.id.voice_recovery_cancel;
      TextView voiceRecoveryCancel = ViewBindings.findChildViewById(rootView, id);
      if (voiceRecoveryCancel == null) {
        break missingId;
      }

      id = R.id.voice_recovery_delete;
      TextView voiceRecoveryDelete = ViewBindings.findChildViewById(rootView, id);
      if (voiceRecoveryDelete == null) {
        break missingId;
      }

      id = R.id.voice_recovery_message;
      TextView voiceRecoveryMessage = ViewBindings.findChildViewById(rootView, id);
      if (voiceRecoveryMessage == null) {
        break missingId;
      }

      id = R.id.voice_recovery_retry;
      TextView voiceRecoveryRetry = ViewBindings.findChildViewById(rootView, id);
      if (voiceRecoveryRetry == null) {
        break missingId;
      }

      id = R.id.voice_recovery_title;
      TextView voiceRecoveryTitle = ViewBindings.findChildViewById(rootView, id);
      if (voiceRecoveryTitle == null) {
        break missingId;
      }

      return new ActivityVoiceTranscriptionRecoveryBinding((ScrollView) rootView,
          voiceRecoveryCancel, voiceRecoveryDelete, voiceRecoveryMessage, voiceRecoveryRetry,
          voiceRecoveryTitle);
    }
    // The exception is a NullPointerException even though nothing was dereferenced. Code that
    // catches it finds the missing view's resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

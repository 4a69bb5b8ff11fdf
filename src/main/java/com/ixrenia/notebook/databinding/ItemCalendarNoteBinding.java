/*
 * Gives typed access to the item_calendar_note layout: a LinearLayout root with a content
 * FrameLayout, two ImageViews and four TextViews. The inflate overloads inflate the layout and
 * pass the root to bind. bind looks up all seven children in the order they are declared and
 * constructs the binding only after every lookup succeeds. The lookup stops at the first null, so
 * a layout missing several of these ids reports only the earliest one, and restoring that view can
 * reveal the next missing one.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class ItemCalendarNoteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the container found by R.id.fl_content_container; it is a child of the root, not the
   * root.
   */
  @NonNull
  public final FrameLayout flContentContainer;

  @NonNull
  public final ImageView ivAudioPlay;

  @NonNull
  public final ImageView ivImg;

  @NonNull
  public final TextView tvHistory;

  @NonNull
  public final TextView tvHistoryTime;

  @NonNull
  public final TextView tvHistoryTitle;

  @NonNull
  public final TextView tvSetTop;

  /**
   * The argument order mirrors the lookup order in bind; changing one requires changing the
   * constructor call at the end of bind.
   */
  private ItemCalendarNoteBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flContentContainer, @NonNull ImageView ivAudioPlay,
      @NonNull ImageView ivImg, @NonNull TextView tvHistory, @NonNull TextView tvHistoryTime,
      @NonNull TextView tvHistoryTitle, @NonNull TextView tvSetTop) {
    this.rootView = rootView;
    this.flContentContainer = flContentContainer;
    this.ivAudioPlay = ivAudioPlay;
    this.ivImg = ivImg;
    this.tvHistory = tvHistory;
    this.tvHistoryTime = tvHistoryTime;
    this.tvHistoryTitle = tvHistoryTitle;
    this.tvSetTop = tvSetTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCalendarNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCalendarNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_calendar_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCalendarNoteBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // For example, if iv_img and tv_set_top were both absent, id would be R.id.iv_img when the
    // break fires, because iv_img is checked third and tv_set_top last.
    missingId: {
      id = R.id.fl_content_container;
      FrameLayout flContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContentContainer == null) {
        break missingId;
      }

      id = R.id.iv_audio_play;
      ImageView ivAudioPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivAudioPlay == null) {
        break missingId;
      }

      id = R.id.iv_img;
      ImageView ivImg = ViewBindings.findChildViewById(rootView, id);
      if (ivImg == null) {
        break missingId;
      }

      id = R.id.tv_history;
      TextView tvHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvHistory == null) {
        break missingId;
      }

      id = R.id.tv_history_time;
      TextView tvHistoryTime = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryTime == null) {
        break missingId;
      }

      id = R.id.tv_history_title;
      TextView tvHistoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryTitle == null) {
        break missingId;
      }

      id = R.id.tv_set_top;
      TextView tvSetTop = ViewBindings.findChildViewById(rootView, id);
      if (tvSetTop == null) {
        break missingId;
      }

      // All seven locals are non-null here, so every public field of the new instance is non-null.
      return new ItemCalendarNoteBinding((LinearLayout) rootView, flContentContainer, ivAudioPlay,
          ivImg, tvHistory, tvHistoryTime, tvHistoryTitle, tvSetTop);
    }
    // The message is built from the resource name; for example, it ends in :id/tv_history_time
    // when that TextView is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

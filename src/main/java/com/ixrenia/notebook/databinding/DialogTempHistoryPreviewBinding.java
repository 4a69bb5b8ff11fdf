/*
 * Binds the dialog_temp_history_preview layout: both inflate overloads inflate the layout detached
 * and hand its root to bind. bind looks up eleven child views, including a RichEditor, a
 * ScrollView and a loading LinearLayout, in a fixed order. Only when all of them are found does it
 * build an instance whose public fields are guaranteed non-null. The first id that cannot be found
 * is reported by name through a NullPointerException.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

import jp.wasabeef.richeditor.RichEditor;

public final class DialogTempHistoryPreviewBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns this same RelativeLayout on every call.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as the richeditor library's RichEditor. If the layout declares a different view class at
   * ed_preview_content, the assignment in bind throws ClassCastException rather than reporting a
   * missing view.
   */
  @NonNull
  public final RichEditor edPreviewContent;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RelativeLayout loHeader;

  @NonNull
  public final LinearLayout loLoading;

  @NonNull
  public final ScrollView scrollContent;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final TextView tvRestore;

  @NonNull
  public final TextView tvSnapshotTime;

  @NonNull
  public final TextView tvSnapshotTitle;

  @NonNull
  public final TextView tvUnavailable;

  @NonNull
  public final TextView tvWordCount;

  /**
   * Reachable only from bind. Arguments are positional, and seven are TextViews, so the order here
   * must stay in step with the constructor call in bind.
   */
  private DialogTempHistoryPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull RichEditor edPreviewContent, @NonNull ImageView ivClose,
      @NonNull RelativeLayout loHeader, @NonNull LinearLayout loLoading,
      @NonNull ScrollView scrollContent, @NonNull TextView tvDialogTitle,
      @NonNull TextView tvRestore, @NonNull TextView tvSnapshotTime,
      @NonNull TextView tvSnapshotTitle, @NonNull TextView tvUnavailable,
      @NonNull TextView tvWordCount) {
    this.rootView = rootView;
    this.edPreviewContent = edPreviewContent;
    this.ivClose = ivClose;
    this.loHeader = loHeader;
    this.loLoading = loLoading;
    this.scrollContent = scrollContent;
    this.tvDialogTitle = tvDialogTitle;
    this.tvRestore = tvRestore;
    this.tvSnapshotTime = tvSnapshotTime;
    this.tvSnapshotTitle = tvSnapshotTitle;
    this.tvUnavailable = tvUnavailable;
    this.tvWordCount = tvWordCount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTempHistoryPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTempHistoryPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent only supplies layout params; attachment is done below by hand, so the
    // returned root is always the layout's own RelativeLayout. The parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_temp_history_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTempHistoryPreviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      // The first lookup; the lookups follow field order, so if both ed_preview_content and
      // iv_close were missing, only ed_preview_content would appear in the error.
      id = R.id.ed_preview_content;
      RichEditor edPreviewContent = ViewBindings.findChildViewById(rootView, id);
      if (edPreviewContent == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.lo_header;
      RelativeLayout loHeader = ViewBindings.findChildViewById(rootView, id);
      if (loHeader == null) {
        break missingId;
      }

      id = R.id.lo_loading;
      LinearLayout loLoading = ViewBindings.findChildViewById(rootView, id);
      if (loLoading == null) {
        break missingId;
      }

      id = R.id.scroll_content;
      ScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      id = R.id.tv_restore;
      TextView tvRestore = ViewBindings.findChildViewById(rootView, id);
      if (tvRestore == null) {
        break missingId;
      }

      id = R.id.tv_snapshot_time;
      TextView tvSnapshotTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSnapshotTime == null) {
        break missingId;
      }

      id = R.id.tv_snapshot_title;
      TextView tvSnapshotTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSnapshotTitle == null) {
        break missingId;
      }

      id = R.id.tv_unavailable;
      TextView tvUnavailable = ViewBindings.findChildViewById(rootView, id);
      if (tvUnavailable == null) {
        break missingId;
      }

      id = R.id.tv_word_count;
      TextView tvWordCount = ViewBindings.findChildViewById(rootView, id);
      if (tvWordCount == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed. The cast requires the layout root to be a
      // RelativeLayout.
      return new DialogTempHistoryPreviewBinding((RelativeLayout) rootView, edPreviewContent,
          ivClose, loHeader, loLoading, scrollContent, tvDialogTitle, tvRestore, tvSnapshotTime,
          tvSnapshotTitle, tvUnavailable, tvWordCount);
    }
    // id still holds the last id assigned before the break, which is the one that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the item_history layout so callers need not look each one
 * up by ID. Either inflate overload creates the layout and hands its root to bind, or a caller
 * passes an existing root to bind directly. bind finds sixteen child views by ID in a fixed order
 * and builds the instance only if every one is present. The root itself must be a RelativeLayout,
 * and every reference is final and set once by the private constructor.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class ItemHistoryBinding implements ViewBinding {
  /**
   * Root of the bound tree: the rootView given to bind, cast to RelativeLayout, and returned
   * unchanged by getRoot.
   */
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final FrameLayout flContentContainer;

  /**
   * Declared as RecyclerView, so the view under gv_tag must be a RecyclerView or subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RecyclerView gvTag;

  @NonNull
  public final ImageView ivAudioPlay;

  @NonNull
  public final ImageView ivImg;

  @NonNull
  public final LinearLayout loContent;

  @NonNull
  public final LinearLayout loDate;

  @NonNull
  public final LinearLayout loDivider;

  @NonNull
  public final LinearLayout loDividerBottom;

  @NonNull
  public final TextView tvDay;

  @NonNull
  public final TextView tvHistory;

  @NonNull
  public final TextView tvHistoryTime;

  @NonNull
  public final TextView tvHistoryTitle;

  @NonNull
  public final TextView tvMonthyear;

  @NonNull
  public final TextView tvSetTop;

  @NonNull
  public final TextView tvXiaojianSource;

  /**
   * Typed as plain View, so any view class with ID v_divider_top satisfies the lookup.
   */
  @NonNull
  public final View vDividerTop;

  /**
   * Only bind calls this, after every lookup has returned non-null, so none of the stored
   * references is null.
   */
  private ItemHistoryBinding(@NonNull RelativeLayout rootLayout,
      @NonNull FrameLayout flContentContainer, @NonNull RecyclerView gvTag,
      @NonNull ImageView ivAudioPlay, @NonNull ImageView ivImg, @NonNull LinearLayout loContent,
      @NonNull LinearLayout loDate, @NonNull LinearLayout loDivider,
      @NonNull LinearLayout loDividerBottom, @NonNull TextView tvDay, @NonNull TextView tvHistory,
      @NonNull TextView tvHistoryTime, @NonNull TextView tvHistoryTitle,
      @NonNull TextView tvMonthyear, @NonNull TextView tvSetTop,
      @NonNull TextView tvXiaojianSource, @NonNull View vDividerTop) {
    this.rootLayout = rootLayout;
    this.flContentContainer = flContentContainer;
    this.gvTag = gvTag;
    this.ivAudioPlay = ivAudioPlay;
    this.ivImg = ivImg;
    this.loContent = loContent;
    this.loDate = loDate;
    this.loDivider = loDivider;
    this.loDividerBottom = loDividerBottom;
    this.tvDay = tvDay;
    this.tvHistory = tvHistory;
    this.tvHistoryTime = tvHistoryTime;
    this.tvHistoryTitle = tvHistoryTitle;
    this.tvMonthyear = tvMonthyear;
    this.tvSetTop = tvSetTop;
    this.tvXiaojianSource = tvXiaojianSource;
    this.vDividerTop = vDividerTop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  /**
   * With no parent, the root gets no layout params from a container and is not attached anywhere.
   */
  @NonNull
  public static ItemHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is forced to false so the inflater returns the item root rather than parent,
    // which bind needs, while parent still supplies layout params; attaching is then done by hand.
    View root = inflater.inflate(R.layout.item_history, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Stops at the first missing child: if tv_day is absent, the eight earlier lookups succeed, id
   * holds R.id.tv_day at the break, and the exception names that resource. A root that is not a
   * RelativeLayout fails the cast at the return with ClassCastException.
   */
  @NonNull
  public static ItemHistoryBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be named in the exception.
    int id;
    // Each break leaves this block and skips the return; the label shares its name with the String
    // below, which is allowed because labels have their own namespace.
    missingId: {
      id = R.id.fl_content_container;
      FrameLayout flContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContentContainer == null) {
        break missingId;
      }

      id = R.id.gv_tag;
      RecyclerView gvTag = ViewBindings.findChildViewById(rootView, id);
      if (gvTag == null) {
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

      id = R.id.lo_content;
      LinearLayout loContent = ViewBindings.findChildViewById(rootView, id);
      if (loContent == null) {
        break missingId;
      }

      id = R.id.lo_date;
      LinearLayout loDate = ViewBindings.findChildViewById(rootView, id);
      if (loDate == null) {
        break missingId;
      }

      id = R.id.lo_divider;
      LinearLayout loDivider = ViewBindings.findChildViewById(rootView, id);
      if (loDivider == null) {
        break missingId;
      }

      id = R.id.lo_divider_bottom;
      LinearLayout loDividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (loDividerBottom == null) {
        break missingId;
      }

      id = R.id.tv_day;
      TextView tvDay = ViewBindings.findChildViewById(rootView, id);
      if (tvDay == null) {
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

      id = R.id.tv_monthyear;
      TextView tvMonthyear = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthyear == null) {
        break missingId;
      }

      id = R.id.tv_set_top;
      TextView tvSetTop = ViewBindings.findChildViewById(rootView, id);
      if (tvSetTop == null) {
        break missingId;
      }

      id = R.id.tv_xiaojian_source;
      TextView tvXiaojianSource = ViewBindings.findChildViewById(rootView, id);
      if (tvXiaojianSource == null) {
        break missingId;
      }

      id = R.id.v_divider_top;
      View vDividerTop = ViewBindings.findChildViewById(rootView, id);
      if (vDividerTop == null) {
        break missingId;
      }

      return new ItemHistoryBinding((RelativeLayout) rootView, flContentContainer, gvTag,
          ivAudioPlay, ivImg, loContent, loDate, loDivider, loDividerBottom, tvDay, tvHistory,
          tvHistoryTime, tvHistoryTitle, tvMonthyear, tvSetTop, tvXiaojianSource, vDividerTop);
    }
    // id still holds the ID whose lookup returned null; getResourceName gives its full
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the ten required children of the view_item_note_message layout to typed fields, three of
 * them typed as the project's own view classes. The inflate overloads create the tree and delegate
 * to bind, which looks up each child by ID, stops at the first one absent, and throws with its
 * resource name. On success it passes every view to the private constructor, so a returned binding
 * never holds a null field.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.simiverse.view.FadeTextView;
import com.ixrenia.notebook.simiverse.view.GradientAlphaImageView;
import com.ixrenia.notebook.simiverse.view.LoadingBorderView;

public final class ViewItemNoteMessageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as LoadingBorderView, so the layout must declare that class at item_loading_border.
   * Otherwise the implicit cast in bind fails with ClassCastException.
   */
  @NonNull
  public final LoadingBorderView itemLoadingBorder;

  @NonNull
  public final ImageView ivUserAvatar;

  @NonNull
  public final GradientAlphaImageView ivUserMapDataPic;

  @NonNull
  public final LinearLayout llMessageContent;

  @NonNull
  public final RelativeLayout loItemContent;

  @NonNull
  public final FadeTextView tvMessageContent;

  @NonNull
  public final TextView tvMessageTime;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final View viewDivider;

  @NonNull
  public final View viewUnreadDot;

  /**
   * Reachable only from bind, once every view has been found. Arguments are matched by position,
   * so this order and the call in bind must change together.
   */
  private ViewItemNoteMessageBinding(@NonNull RelativeLayout rootView,
      @NonNull LoadingBorderView itemLoadingBorder, @NonNull ImageView ivUserAvatar,
      @NonNull GradientAlphaImageView ivUserMapDataPic,
      @NonNull LinearLayout llMessageContent, @NonNull RelativeLayout loItemContent,
      @NonNull FadeTextView tvMessageContent, @NonNull TextView tvMessageTime,
      @NonNull TextView tvUserName, @NonNull View viewDivider, @NonNull View viewUnreadDot) {
    this.rootView = rootView;
    this.itemLoadingBorder = itemLoadingBorder;
    this.ivUserAvatar = ivUserAvatar;
    this.ivUserMapDataPic = ivUserMapDataPic;
    this.llMessageContent = llMessageContent;
    this.loItemContent = loItemContent;
    this.tvMessageContent = tvMessageContent;
    this.tvMessageTime = tvMessageTime;
    this.tvUserName = tvUserName;
    this.viewDivider = viewDivider;
    this.viewUnreadDot = viewUnreadDot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same view that bind received. With the one-argument inflate, this root is not
    // attached to any parent.
    return rootView;
  }

  @NonNull
  public static ViewItemNoteMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false builds a detached tree without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewItemNoteMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the returned view is this layout's root, not the parent.
    // The parent still shapes the layout params, and attachment is done separately below.
    View root = inflater.inflate(R.layout.view_item_note_message, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewItemNoteMessageBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    // Falling out of this block happens only through a break, which leaves id set to the missing
    // view's ID for the message below.
    missingId: {
      id = R.id.item_loading_border;
      // The generic lookup casts to the declared variable type, so an item_loading_border of
      // another class fails here with ClassCastException, not with the missing-view error.
      LoadingBorderView itemLoadingBorder = ViewBindings.findChildViewById(rootView, id);
      if (itemLoadingBorder == null) {
        break missingId;
      }

      id = R.id.iv_user_avatar;
      ImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.iv_user_map_data_pic;
      GradientAlphaImageView ivUserMapDataPic = ViewBindings.findChildViewById(rootView, id);
      if (ivUserMapDataPic == null) {
        break missingId;
      }

      id = R.id.ll_message_content;
      LinearLayout llMessageContent = ViewBindings.findChildViewById(rootView, id);
      if (llMessageContent == null) {
        break missingId;
      }

      id = R.id.lo_item_content;
      RelativeLayout loItemContent = ViewBindings.findChildViewById(rootView, id);
      if (loItemContent == null) {
        break missingId;
      }

      id = R.id.tv_message_content;
      FadeTextView tvMessageContent = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageContent == null) {
        break missingId;
      }

      id = R.id.tv_message_time;
      TextView tvMessageTime = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageTime == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      id = R.id.view_unread_dot;
      View viewUnreadDot = ViewBindings.findChildViewById(rootView, id);
      if (viewUnreadDot == null) {
        break missingId;
      }

      // The root cast requires a RelativeLayout; any other root type throws ClassCastException
      // here, after every child was found.
      return new ViewItemNoteMessageBinding((RelativeLayout) rootView, itemLoadingBorder,
          ivUserAvatar, ivUserMapDataPic, llMessageContent, loItemContent, tvMessageContent,
          tvMessageTime, tvUserName, viewDivider, viewUnreadDot);
    }
    // The name comes from the ID that failed: with view_unread_dot absent, the message ends in
    // id/view_unread_dot.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

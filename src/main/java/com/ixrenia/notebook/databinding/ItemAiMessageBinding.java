/*
 * Binds the item_ai_message layout: a RelativeLayout root plus an image view, a nested
 * RelativeLayout and a text view, all exposed as final public fields. inflate creates the view
 * tree, optionally adds it to the given parent and hands it to bind. bind resolves the three
 * children in declaration order and only then constructs the binding. getRoot returns the same
 * RelativeLayout that bind was given.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class ItemAiMessageBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivRobotChat;

  /**
   * This is a different view from rootView: it is a child found by R.id.relativeLayout, not the
   * root itself.
   */
  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final TextView tvAiMsg;

  private ItemAiMessageBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivRobotChat,
      @NonNull RelativeLayout relativeLayout, @NonNull TextView tvAiMsg) {
    this.rootView = rootView;
    this.ivRobotChat = ivRobotChat;
    this.relativeLayout = relativeLayout;
    this.tvAiMsg = tvAiMsg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAiMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent, so the root gets no layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_ai_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiMessageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.iv_robot_chat;
      ImageView ivRobotChat = ViewBindings.findChildViewById(rootView, id);
      if (ivRobotChat == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.tv_ai_msg;
      TextView tvAiMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvAiMsg == null) {
        break missingId;
      }

      return new ItemAiMessageBinding((RelativeLayout) rootView, ivRobotChat, relativeLayout,
          tvAiMsg);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry, so a layout
    // lacking tv_ai_msg reports a name ending in :id/tv_ai_msg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

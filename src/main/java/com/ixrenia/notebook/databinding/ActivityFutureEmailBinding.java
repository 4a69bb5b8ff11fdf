/*
 * Binds the activity_future_email layout to typed fields for its text inputs, image views,
 * containers and text views. inflate builds the tree and passes it to bind. bind looks up eleven
 * child views in a fixed order and builds the instance only when all of them exist, throwing at
 * the first one that is absent. The top view itself is held twice, as rootView for getRoot and as
 * the public field root.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class ActivityFutureEmailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText edContent;

  @NonNull
  public final EditText edSender;

  @NonNull
  public final EditText edTitle;

  @NonNull
  public final EditText edToName;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSend;

  @NonNull
  public final RelativeLayout loTitle;

  /**
   * The same object as rootView. It is taken from the argument rather than looked up, so it is
   * never reported as missing.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final RelativeLayout scEmail;

  @NonNull
  public final TextView tvDate;

  /**
   * Typed as RelativeLayout, not TextView. The view with this id must be a RelativeLayout, or bind
   * fails with ClassCastException.
   */
  @NonNull
  public final RelativeLayout tvMain;

  @NonNull
  public final TextView tvSlogan;

  private ActivityFutureEmailBinding(@NonNull RelativeLayout rootView, @NonNull EditText edContent,
      @NonNull EditText edSender, @NonNull EditText edTitle, @NonNull EditText edToName,
      @NonNull ImageView ivBack, @NonNull ImageView ivSend, @NonNull RelativeLayout loTitle,
      @NonNull RelativeLayout root, @NonNull RelativeLayout scEmail, @NonNull TextView tvDate,
      @NonNull RelativeLayout tvMain, @NonNull TextView tvSlogan) {
    this.rootView = rootView;
    this.edContent = edContent;
    this.edSender = edSender;
    this.edTitle = edTitle;
    this.edToName = edToName;
    this.ivBack = ivBack;
    this.ivSend = ivSend;
    this.loTitle = loTitle;
    this.root = root;
    this.scEmail = scEmail;
    this.tvDate = tvDate;
    this.tvMain = tvMain;
    this.tvSlogan = tvSlogan;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFutureEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFutureEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false, so bind receives the layout's own top view. Manual attachment
    // afterwards requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_future_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFutureEmailBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // id is updated before every lookup, and a null exits this block, which leaves id holding the
    // first missing view for the message below.
    missingId: {
      id = R.id.ed_content;
      EditText edContent = ViewBindings.findChildViewById(rootView, id);
      if (edContent == null) {
        break missingId;
      }

      id = R.id.ed_sender;
      EditText edSender = ViewBindings.findChildViewById(rootView, id);
      if (edSender == null) {
        break missingId;
      }

      id = R.id.ed_title;
      EditText edTitle = ViewBindings.findChildViewById(rootView, id);
      if (edTitle == null) {
        break missingId;
      }

      id = R.id.ed_to_name;
      EditText edToName = ViewBindings.findChildViewById(rootView, id);
      if (edToName == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_send;
      ImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.lo_title;
      RelativeLayout loTitle = ViewBindings.findChildViewById(rootView, id);
      if (loTitle == null) {
        break missingId;
      }

      // Cast with no lookup, because the argument itself is the top view. A top view of another
      // type throws ClassCastException here, and the later lookups are skipped.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.sc_email;
      RelativeLayout scEmail = ViewBindings.findChildViewById(rootView, id);
      if (scEmail == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_main;
      // The unchecked result is assigned to a RelativeLayout. A view of another type with this id
      // would throw ClassCastException here rather than the missing-view exception.
      RelativeLayout tvMain = ViewBindings.findChildViewById(rootView, id);
      if (tvMain == null) {
        break missingId;
      }

      id = R.id.tv_slogan;
      TextView tvSlogan = ViewBindings.findChildViewById(rootView, id);
      if (tvSlogan == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. rootView and root are passed as the same object.
      return new ActivityFutureEmailBinding((RelativeLayout) rootView, edContent, edSender, edTitle,
          edToName, ivBack, ivSend, loTitle, root, scEmail, tvDate, tvMain, tvSlogan);
    }
    // Turns the failing id into its package:id/name string for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

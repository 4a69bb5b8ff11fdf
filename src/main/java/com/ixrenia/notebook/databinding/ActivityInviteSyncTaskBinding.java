/*
 * Binds the activity_invite_sync_task layout, whose root is a LinearLayout, to typed fields for
 * three buttons, a back image and two text views. inflate creates the tree and passes it to bind.
 * bind finds the six children by id in a fixed order and builds the instance only if all are
 * present. Otherwise it throws, naming the first id that was missing. getRoot and the root cast
 * both use LinearLayout, so a top view of any other type fails in bind.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class ActivityInviteSyncTaskBinding implements ViewBinding {
  /**
   * The layout's top view, typed as LinearLayout. It is the same object passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btCopyCode;

  @NonNull
  public final Button btRefreshStatus;

  @NonNull
  public final Button btShareInvite;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvInviteCode;

  @NonNull
  public final TextView tvTaskStatus;

  /**
   * Private, so instances come only from bind, after each view has been found.
   */
  private ActivityInviteSyncTaskBinding(@NonNull LinearLayout rootView,
      @NonNull Button btCopyCode, @NonNull Button btRefreshStatus, @NonNull Button btShareInvite,
      @NonNull ImageView ivBack, @NonNull TextView tvInviteCode, @NonNull TextView tvTaskStatus) {
    this.rootView = rootView;
    this.btCopyCode = btCopyCode;
    this.btRefreshStatus = btRefreshStatus;
    this.btShareInvite = btShareInvite;
    this.ivBack = ivBack;
    this.tvInviteCode = tvInviteCode;
    this.tvTaskStatus = tvTaskStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInviteSyncTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInviteSyncTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so that root is the layout's own top view. When attachToParent is
    // true, the parent must not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_invite_sync_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInviteSyncTaskBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // id holds the lookup in progress. A null result leaves the block with id still set, so the
    // code below can name it.
    missingId: {
      id = R.id.bt_copy_code;
      Button btCopyCode = ViewBindings.findChildViewById(rootView, id);
      if (btCopyCode == null) {
        break missingId;
      }

      id = R.id.bt_refresh_status;
      Button btRefreshStatus = ViewBindings.findChildViewById(rootView, id);
      if (btRefreshStatus == null) {
        break missingId;
      }

      id = R.id.bt_share_invite;
      Button btShareInvite = ViewBindings.findChildViewById(rootView, id);
      if (btShareInvite == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_invite_code;
      TextView tvInviteCode = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteCode == null) {
        break missingId;
      }

      id = R.id.tv_task_status;
      TextView tvTaskStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskStatus == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded. The cast throws ClassCastException if the top
      // view is not a LinearLayout.
      return new ActivityInviteSyncTaskBinding((LinearLayout) rootView, btCopyCode, btRefreshStatus,
          btShareInvite, ivBack, tvInviteCode, tvTaskStatus);
    }
    // Converts the failing id into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of the activity_do_task layout. inflate builds the tree and
 * passes it to bind, or bind takes a tree that already exists. bind finds six child views by id
 * and stops at the first one that is absent. The top view is stored twice, as the private rootView
 * returned by getRoot and as the public field root, and both refer to the same RelativeLayout
 * object.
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

public final class ActivityDoTaskBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout loNote;

  @NonNull
  public final RelativeLayout loTitle;

  /**
   * The same object as rootView, exposed publicly. It needs no lookup because it is the top view
   * itself, so it can never be the missing one.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final TextView tvMain;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVerifyTask;

  private ActivityDoTaskBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
      @NonNull LinearLayout loNote, @NonNull RelativeLayout loTitle, @NonNull RelativeLayout root,
      @NonNull TextView tvMain, @NonNull TextView tvTitle, @NonNull TextView tvVerifyTask) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.loNote = loNote;
    this.loTitle = loTitle;
    this.root = root;
    this.tvMain = tvMain;
    this.tvTitle = tvTitle;
    this.tvVerifyTask = tvVerifyTask;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDoTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDoTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the returned tree's top view is the layout root. When
    // attachToParent is set, the root is added by hand, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_do_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDoTaskBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // id is set before each lookup, and a null breaks out of this block, so the error path below
    // knows which id failed. Lookups stop at the first view that is absent.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.lo_note;
      LinearLayout loNote = ViewBindings.findChildViewById(rootView, id);
      if (loNote == null) {
        break missingId;
      }

      id = R.id.lo_title;
      RelativeLayout loTitle = ViewBindings.findChildViewById(rootView, id);
      if (loTitle == null) {
        break missingId;
      }

      // Cast with no lookup or null check, because rootView is the argument itself. If the
      // layout's top view is not a RelativeLayout, this throws ClassCastException before the
      // remaining lookups run.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.tv_main;
      TextView tvMain = ViewBindings.findChildViewById(rootView, id);
      if (tvMain == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_verify_task;
      TextView tvVerifyTask = ViewBindings.findChildViewById(rootView, id);
      if (tvVerifyTask == null) {
        break missingId;
      }

      // Reached only after all six lookups returned views. rootView and root are passed as the
      // same object.
      return new ActivityDoTaskBinding((RelativeLayout) rootView, ivBack, loNote, loTitle, root,
          tvMain, tvTitle, tvVerifyTask);
    }
    // Converts the failing id into its full package:id/name string for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Maps the activity_add_scene_image layout onto typed view fields. inflate creates the tree and
 * delegates to bind, which resolves six child ids in order and fails fast on the first one it
 * cannot find.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

/**
 * A view binding for the layout file
 * {@code R.layout.activity_add_scene_image}.
 */
public final class ActivityAddSceneImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final Button btSelectPeople;

  @NonNull
  public final Button btSelectPic;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final RelativeLayout loTitle;

  @NonNull
  public final TextView tvUploadTips;

  /**
   * Only bind calls this, after every lookup has succeeded.
   */
  private ActivityAddSceneImageBinding(@NonNull RelativeLayout root,
      @NonNull Button btSelectPeople, @NonNull Button btSelectPic, @NonNull ImageView ivBack,
      @NonNull ImageView ivShare, @NonNull RelativeLayout loTitle,
      @NonNull TextView tvUploadTips) {
    this.root = root;
    this.btSelectPeople = btSelectPeople;
    this.btSelectPic = btSelectPic;
    this.ivBack = ivBack;
    this.ivShare = ivShare;
    this.loTitle = loTitle;
    this.tvUploadTips = tvUploadTips;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityAddSceneImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddSceneImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView below lets the parent provide layout params while
    // this method controls attachment; a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_add_scene_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddSceneImageBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it still holds the id that returned
    // null.
    missingId: {
      id = R.id.bt_select_people;
      Button btSelectPeople = ViewBindings.findChildViewById(rootView, id);
      if (btSelectPeople == null) {
        break missingId;
      }

      id = R.id.bt_select_pic;
      Button btSelectPic = ViewBindings.findChildViewById(rootView, id);
      if (btSelectPic == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.lo_title;
      // loTitle is a nested RelativeLayout found by id, unlike root, which is the passed view
      // itself.
      RelativeLayout loTitle = ViewBindings.findChildViewById(rootView, id);
      if (loTitle == null) {
        break missingId;
      }

      id = R.id.tv_upload_tips;
      TextView tvUploadTips = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadTips == null) {
        break missingId;
      }

      // rootView is cast to RelativeLayout; any other root type throws ClassCastException.
      return new ActivityAddSceneImageBinding((RelativeLayout) rootView, btSelectPeople,
          btSelectPic, ivBack, ivShare, loTitle, tvUploadTips);
    }
    // getResourceName gives the id's full name, so the exception says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

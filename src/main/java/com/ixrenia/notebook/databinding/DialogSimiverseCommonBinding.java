/*
 * Binds the dialog_simiverse_common layout: a ConstraintLayout root with nine children held in
 * final fields, namely two Buttons, two Guidelines, an ImageView, two RelativeLayouts and two
 * TextViews. The inflate overloads inflate the layout and hand it to bind, which may also receive
 * a view inflated elsewhere. bind resolves the nine ids in declaration order. It either returns a
 * binding with every field set or throws a NullPointerException naming the first missing id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class DialogSimiverseCommonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnConfirm;

  /**
   * Guidelines are looked up and required like the other children, so the layout must give both of
   * them ids or bind fails.
   */
  @NonNull
  public final Guideline guidelineBottom90;

  @NonNull
  public final Guideline guidelineTop10;

  @NonNull
  public final ImageView ivSimi;

  /**
   * loSimiDialog and rlContentContainer are both RelativeLayouts, and the constructor receives
   * them in that order.
   */
  @NonNull
  public final RelativeLayout loSimiDialog;

  @NonNull
  public final RelativeLayout rlContentContainer;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private; the only caller is bind, which passes the ten views in declaration order. Same-typed
   * pairs such as btnCancel and btnConfirm would compile if swapped, so their order here matters.
   */
  private DialogSimiverseCommonBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnConfirm, @NonNull Guideline guidelineBottom90,
      @NonNull Guideline guidelineTop10, @NonNull ImageView ivSimi,
      @NonNull RelativeLayout loSimiDialog, @NonNull RelativeLayout rlContentContainer,
      @NonNull TextView tvContent, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.guidelineBottom90 = guidelineBottom90;
    this.guidelineTop10 = guidelineTop10;
    this.ivSimi = ivSimi;
    this.loSimiDialog = loSimiDialog;
    this.rlContentContainer = rlContentContainer;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the exact view passed to bind, typed as ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static DialogSimiverseCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSimiverseCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params because attachToRoot is false; with attachToParent
    // true it must be non-null for addView.
    View root = inflater.inflate(R.layout.dialog_simiverse_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSimiverseCommonBinding bind(@NonNull View rootView) {
    // id is set before each lookup so a missing view can be reported by its resource name.
    int id;
    // Nine lookups, each of which can end the block early. Example: if guideline_top_10 is absent,
    // btn_cancel, btn_confirm and guideline_bottom_90 are found, id becomes R.id.guideline_top_10,
    // and the last five ids are never searched.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.guideline_bottom_90;
      Guideline guidelineBottom90 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineBottom90 == null) {
        break missingId;
      }

      id = R.id.guideline_top_10;
      Guideline guidelineTop10 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTop10 == null) {
        break missingId;
      }

      id = R.id.iv_simi;
      ImageView ivSimi = ViewBindings.findChildViewById(rootView, id);
      if (ivSimi == null) {
        break missingId;
      }

      id = R.id.lo_simi_dialog;
      RelativeLayout loSimiDialog = ViewBindings.findChildViewById(rootView, id);
      if (loSimiDialog == null) {
        break missingId;
      }

      id = R.id.rl_content_container;
      RelativeLayout rlContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlContentContainer == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeeded. The cast requires the layout's root to be a
      // ConstraintLayout.
      return new DialogSimiverseCommonBinding((ConstraintLayout) rootView, btnCancel, btnConfirm,
          guidelineBottom90, guidelineTop10, ivSimi, loSimiDialog, rlContentContainer, tvContent,
          tvTitle);
    }
    // Runs only after a break, with id set to the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

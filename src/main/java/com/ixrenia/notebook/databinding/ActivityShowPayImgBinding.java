/*
 * Gives typed access to the five views of the activity_show_pay_img layout: two Buttons, an
 * ImageView, a CardView and a TextView. inflate creates the layout, optionally adds it to a
 * parent, and passes the root to bind. bind resolves each view by id and throws a
 * NullPointerException naming the first id it cannot find.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class ActivityShowPayImgBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public field is set only after its lookup returned non-null, so callers can use them
   * without null checks.
   */
  @NonNull
  public final Button btDo;

  @NonNull
  public final Button btKefu;

  @NonNull
  public final ImageView ivShow;

  @NonNull
  public final CardView loShowMain;

  @NonNull
  public final TextView tvRechargeTips;

  private ActivityShowPayImgBinding(@NonNull RelativeLayout rootView, @NonNull Button btDo,
      @NonNull Button btKefu, @NonNull ImageView ivShow, @NonNull CardView loShowMain,
      @NonNull TextView tvRechargeTips) {
    this.rootView = rootView;
    this.btDo = btDo;
    this.btKefu = btKefu;
    this.ivShow = ivShow;
    this.loShowMain = loShowMain;
    this.tvRechargeTips = tvRechargeTips;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShowPayImgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShowPayImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; attaching, when requested,
    // happens through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_show_pay_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShowPayImgBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id is missing.
    int id;
    // After a break, id holds the first missing id. If bt_do and bt_kefu exist but iv_show does
    // not, the message names iv_show and the last two lookups are skipped.
    missingId: {
      id = R.id.bt_do;
      Button btDo = ViewBindings.findChildViewById(rootView, id);
      if (btDo == null) {
        break missingId;
      }

      id = R.id.bt_kefu;
      Button btKefu = ViewBindings.findChildViewById(rootView, id);
      if (btKefu == null) {
        break missingId;
      }

      id = R.id.iv_show;
      ImageView ivShow = ViewBindings.findChildViewById(rootView, id);
      if (ivShow == null) {
        break missingId;
      }

      id = R.id.lo_show_main;
      CardView loShowMain = ViewBindings.findChildViewById(rootView, id);
      if (loShowMain == null) {
        break missingId;
      }

      id = R.id.tv_recharge_tips;
      TextView tvRechargeTips = ViewBindings.findChildViewById(rootView, id);
      if (tvRechargeTips == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root and throws ClassCastException otherwise.
      return new ActivityShowPayImgBinding((RelativeLayout) rootView, btDo, btKefu, ivShow,
          loShowMain, tvRechargeTips);
    }
    // Converts the numeric id to its resource name so the exception shows which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the activity_vip_set layout to final fields: four Buttons, an EditText, two ImageViews and
 * a title RelativeLayout under a RelativeLayout root. inflate builds the tree and hands its root
 * to bind, which resolves each id in turn and only then calls the private constructor. Every field
 * is therefore set once and is never null. The root view itself is reachable only through getRoot.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class ActivityVipSetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btClearVip;

  @NonNull
  public final Button btSetVipForever;

  @NonNull
  public final Button btSetVipMonth;

  @NonNull
  public final Button btSetVipYear;

  @NonNull
  public final EditText edUserid;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final RelativeLayout loTitle;

  /**
   * Only bind calls this, and only after every lookup has succeeded. The parameter order matches
   * the order of the lookups in bind, so a change here must be matched at that single call site.
   */
  private ActivityVipSetBinding(@NonNull RelativeLayout rootView, @NonNull Button btClearVip,
      @NonNull Button btSetVipForever, @NonNull Button btSetVipMonth, @NonNull Button btSetVipYear,
      @NonNull EditText edUserid, @NonNull ImageView ivBack, @NonNull ImageView ivShare,
      @NonNull RelativeLayout loTitle) {
    this.rootView = rootView;
    this.btClearVip = btClearVip;
    this.btSetVipForever = btSetVipForever;
    this.btSetVipMonth = btSetVipMonth;
    this.btSetVipYear = btSetVipYear;
    this.edUserid = edUserid;
    this.ivBack = ivBack;
    this.ivShare = ivShare;
    this.loTitle = loTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVipSetBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout_ attributes are not turned into LayoutParams and the
    // root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVipSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent create LayoutParams for the root
    // without adding it. Attaching is done below only when asked, and it requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_vip_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVipSetBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported below.
    int id;
    missingId: {
      // Lookups run in a fixed order. When several ids are absent, the first one in this sequence
      // is the one reported, because the break skips all later lookups.
      id = R.id.bt_clear_vip;
      Button btClearVip = ViewBindings.findChildViewById(rootView, id);
      if (btClearVip == null) {
        break missingId;
      }

      id = R.id.bt_set_vip_forever;
      Button btSetVipForever = ViewBindings.findChildViewById(rootView, id);
      if (btSetVipForever == null) {
        break missingId;
      }

      id = R.id.bt_set_vip_month;
      Button btSetVipMonth = ViewBindings.findChildViewById(rootView, id);
      if (btSetVipMonth == null) {
        break missingId;
      }

      id = R.id.bt_set_vip_year;
      Button btSetVipYear = ViewBindings.findChildViewById(rootView, id);
      if (btSetVipYear == null) {
        break missingId;
      }

      id = R.id.ed_userid;
      // findChildViewById returns a value already typed as the variable. A view under this id that
      // is not an EditText raises ClassCastException here, not the missing-view error.
      EditText edUserid = ViewBindings.findChildViewById(rootView, id);
      if (edUserid == null) {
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
      RelativeLayout loTitle = ViewBindings.findChildViewById(rootView, id);
      if (loTitle == null) {
        break missingId;
      }

      // For a root that is not a RelativeLayout, this cast throws ClassCastException, and only
      // after every lookup has passed.
      return new ActivityVipSetBinding((RelativeLayout) rootView, btClearVip, btSetVipForever,
          btSetVipMonth, btSetVipYear, edUserid, ivBack, ivShare, loTitle);
    }
    // The labelled block and this local share the name missingId without conflict, since Java
    // keeps labels and variables apart. id here is whichever lookup broke out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

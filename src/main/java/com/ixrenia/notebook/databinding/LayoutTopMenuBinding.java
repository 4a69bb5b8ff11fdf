/*
 * Holds typed references to the views of the layout_top_menu layout, so callers reach them without
 * repeated id lookups. Both inflate overloads inflate the layout and hand its root to bind. bind
 * looks up each required child by id in a fixed order and calls the private constructor only after
 * every lookup succeeds, so no public field of a built instance is ever null. A missing child
 * stops binding with a NullPointerException that names the missing id, and the root must be a
 * LinearLayout.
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
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class LayoutTopMenuBinding implements ViewBinding {
  /**
   * The inflated root itself. It stays private, so getRoot is the only way to reach it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Flow flow;

  @NonNull
  public final TextView itemClose;

  @NonNull
  public final TextView itemFutureEmail;

  @NonNull
  public final TextView itemLightMode;

  @NonNull
  public final TextView itemRobot;

  @NonNull
  public final TextView itemSearch;

  @NonNull
  public final TextView itemSetting;

  @NonNull
  public final TextView itemStatistic;

  @NonNull
  public final TextView itemTrash;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivDown;

  @NonNull
  public final RelativeLayout loMenuMainItems;

  @NonNull
  public final ConstraintLayout vMenuMain;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded. It stores the
   * references without checking them again.
   */
  private LayoutTopMenuBinding(@NonNull LinearLayout rootView, @NonNull Flow flow,
      @NonNull TextView itemClose, @NonNull TextView itemFutureEmail,
      @NonNull TextView itemLightMode, @NonNull TextView itemRobot, @NonNull TextView itemSearch,
      @NonNull TextView itemSetting, @NonNull TextView itemStatistic, @NonNull TextView itemTrash,
      @NonNull ImageView ivAvatar, @NonNull ImageView ivDown, @NonNull RelativeLayout loMenuMainItems,
      @NonNull ConstraintLayout vMenuMain) {
    this.rootView = rootView;
    this.flow = flow;
    this.itemClose = itemClose;
    this.itemFutureEmail = itemFutureEmail;
    this.itemLightMode = itemLightMode;
    this.itemRobot = itemRobot;
    this.itemSearch = itemSearch;
    this.itemSetting = itemSetting;
    this.itemStatistic = itemStatistic;
    this.itemTrash = itemTrash;
    this.ivAvatar = ivAvatar;
    this.ivDown = ivDown;
    this.loMenuMainItems = loMenuMainItems;
    this.vMenuMain = vMenuMain;
  }

  /**
   * Narrows the View return type of ViewBinding to LinearLayout, the type that bind casts the root
   * to.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, LayoutInflater has no container to build layout params from, so the root
   * gets no layout params from its layout_ attributes until a caller adds it somewhere.
   */
  @NonNull
  public static LayoutTopMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTopMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, even when attachToParent is true. The parent only decides which
    // kind of layout params the root gets. Inflating with attach true would return the parent
    // instead of the layout root, and bind would then get the wrong view.
    View root = inflater.inflate(R.layout.layout_top_menu, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTopMenuBinding bind(@NonNull View rootView) {
    // Holds the id being checked. After a break it still holds the first id that was not found,
    // and the exception message below reports that id.
    int id;
    // Any failed lookup breaks out of this labeled block to the throw. The return inside the block
    // is reached only when all thirteen lookups find a view.
    missingId: {
      id = R.id.flow;
      // findChildViewById returns the match typed to the declared variable. A view with this id
      // but a different class fails with ClassCastException instead of returning null.
      Flow flow = ViewBindings.findChildViewById(rootView, id);
      if (flow == null) {
        break missingId;
      }

      id = R.id.item_close;
      TextView itemClose = ViewBindings.findChildViewById(rootView, id);
      if (itemClose == null) {
        break missingId;
      }

      id = R.id.item_future_email;
      TextView itemFutureEmail = ViewBindings.findChildViewById(rootView, id);
      if (itemFutureEmail == null) {
        break missingId;
      }

      id = R.id.item_light_mode;
      TextView itemLightMode = ViewBindings.findChildViewById(rootView, id);
      if (itemLightMode == null) {
        break missingId;
      }

      id = R.id.item_robot;
      TextView itemRobot = ViewBindings.findChildViewById(rootView, id);
      if (itemRobot == null) {
        break missingId;
      }

      id = R.id.item_search;
      TextView itemSearch = ViewBindings.findChildViewById(rootView, id);
      if (itemSearch == null) {
        break missingId;
      }

      id = R.id.item_setting;
      TextView itemSetting = ViewBindings.findChildViewById(rootView, id);
      if (itemSetting == null) {
        break missingId;
      }

      id = R.id.item_statistic;
      TextView itemStatistic = ViewBindings.findChildViewById(rootView, id);
      if (itemStatistic == null) {
        break missingId;
      }

      id = R.id.item_trash;
      TextView itemTrash = ViewBindings.findChildViewById(rootView, id);
      if (itemTrash == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_down;
      ImageView ivDown = ViewBindings.findChildViewById(rootView, id);
      if (ivDown == null) {
        break missingId;
      }

      id = R.id.lo_menu_main_items;
      RelativeLayout loMenuMainItems = ViewBindings.findChildViewById(rootView, id);
      if (loMenuMainItems == null) {
        break missingId;
      }

      id = R.id.v_menu_main;
      ConstraintLayout vMenuMain = ViewBindings.findChildViewById(rootView, id);
      if (vMenuMain == null) {
        break missingId;
      }

      // The cast runs only after all children are found. A root that is not a LinearLayout
      // therefore fails here with ClassCastException, not with the missing-view error.
      return new LayoutTopMenuBinding((LinearLayout) rootView, flow, itemClose, itemFutureEmail,
          itemLightMode, itemRobot, itemSearch, itemSetting, itemStatistic, itemTrash, ivAvatar,
          ivDown, loMenuMainItems, vMenuMain);
    }
    // getResourceName turns the int id into its package:type/name form. For example, a missing
    // item_trash gives a message ending in id/item_trash.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

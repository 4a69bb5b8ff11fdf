/*
 * Gives typed access to the views of layout_top_right_menu: a CardView, a message row with an
 * image and a text, a group of LinearLayout children and a plain View. Inflation goes through
 * bind, which checks each required child by id in a fixed order and builds the instance only when
 * all are present, so no public field is ever null. The root must be a RelativeLayout. It is
 * exposed twice, through getRoot and through rootLayout, which hold the same object. When a child
 * is missing, bind raises a NullPointerException naming the first id that was not found.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class LayoutTopRightMenuBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot. It is the same object as rootLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cvTopRightMenu;

  @NonNull
  public final ImageView ivMapMessage;

  @NonNull
  public final LinearLayout loMapButter;

  @NonNull
  public final RelativeLayout loMapMessage;

  @NonNull
  public final LinearLayout loMapOperation1;

  @NonNull
  public final LinearLayout loMapOperation2;

  @NonNull
  public final LinearLayout loMapOperation3;

  @NonNull
  public final LinearLayout loMapOperationGoHome;

  @NonNull
  public final LinearLayout loMapOperationLingyinWish;

  @NonNull
  public final LinearLayout loMapOperationPet;

  @NonNull
  public final LinearLayout loMapOperationRecord;

  @NonNull
  public final LinearLayout loMapOperationSimCenter;

  @NonNull
  public final LinearLayout loMapOperationSquare;

  /**
   * Assigned in bind from a cast of the root, not from a lookup, so it never refers to a separate
   * child view.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final RelativeLayout loTopRightMenuContent;

  /**
   * Typed only as View, so bind accepts any view class that carries this id.
   */
  @NonNull
  public final View petNotificationDot;

  @NonNull
  public final TextView tvMapMessage;

  /**
   * Private, so only bind creates instances, and only after every lookup has returned non-null. No
   * value is checked again here.
   */
  private LayoutTopRightMenuBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView cvTopRightMenu, @NonNull ImageView ivMapMessage,
      @NonNull LinearLayout loMapButter, @NonNull RelativeLayout loMapMessage,
      @NonNull LinearLayout loMapOperation1, @NonNull LinearLayout loMapOperation2,
      @NonNull LinearLayout loMapOperation3, @NonNull LinearLayout loMapOperationGoHome,
      @NonNull LinearLayout loMapOperationLingyinWish, @NonNull LinearLayout loMapOperationPet,
      @NonNull LinearLayout loMapOperationRecord, @NonNull LinearLayout loMapOperationSimCenter,
      @NonNull LinearLayout loMapOperationSquare, @NonNull RelativeLayout rootLayout,
      @NonNull RelativeLayout loTopRightMenuContent, @NonNull View petNotificationDot,
      @NonNull TextView tvMapMessage) {
    this.rootView = rootView;
    this.cvTopRightMenu = cvTopRightMenu;
    this.ivMapMessage = ivMapMessage;
    this.loMapButter = loMapButter;
    this.loMapMessage = loMapMessage;
    this.loMapOperation1 = loMapOperation1;
    this.loMapOperation2 = loMapOperation2;
    this.loMapOperation3 = loMapOperation3;
    this.loMapOperationGoHome = loMapOperationGoHome;
    this.loMapOperationLingyinWish = loMapOperationLingyinWish;
    this.loMapOperationPet = loMapOperationPet;
    this.loMapOperationRecord = loMapOperationRecord;
    this.loMapOperationSimCenter = loMapOperationSimCenter;
    this.loMapOperationSquare = loMapOperationSquare;
    this.rootLayout = rootLayout;
    this.loTopRightMenuContent = loTopRightMenuContent;
    this.petNotificationDot = petNotificationDot;
    this.tvMapMessage = tvMapMessage;
  }

  /**
   * Returns the same RelativeLayout instance that rootLayout holds.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's layout_ attributes produce no layout params until the root is
   * added to a container.
   */
  @NonNull
  public static LayoutTopRightMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTopRightMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false even when attachToParent is true. The parent only shapes the root's
    // layout params. Inflating with attach true would return the parent, and bind needs the layout
    // root.
    View root = inflater.inflate(R.layout.layout_top_right_menu, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTopRightMenuBinding bind(@NonNull View rootView) {
    // Set before each lookup. After a break it names the first view that was not found, which is
    // what the error message reports.
    int id;
    // Each null lookup breaks out to the throw below. Leaving the block normally never happens,
    // because the return inside it ends every successful bind.
    missingId: {
      id = R.id.cv_top_right_menu;
      // findChildViewById infers the target type from the variable. A view with this id but a
      // different class fails with ClassCastException rather than yielding null.
      CardView cvTopRightMenu = ViewBindings.findChildViewById(rootView, id);
      if (cvTopRightMenu == null) {
        break missingId;
      }

      id = R.id.iv_map_message;
      ImageView ivMapMessage = ViewBindings.findChildViewById(rootView, id);
      if (ivMapMessage == null) {
        break missingId;
      }

      id = R.id.lo_map_butter;
      LinearLayout loMapButter = ViewBindings.findChildViewById(rootView, id);
      if (loMapButter == null) {
        break missingId;
      }

      id = R.id.lo_map_message;
      RelativeLayout loMapMessage = ViewBindings.findChildViewById(rootView, id);
      if (loMapMessage == null) {
        break missingId;
      }

      id = R.id.lo_map_operation_1;
      LinearLayout loMapOperation1 = ViewBindings.findChildViewById(rootView, id);
      if (loMapOperation1 == null) {
        break missingId;
      }

      id = R.id.lo_map_operation_2;
      LinearLayout loMapOperation2 = ViewBindings.findChildViewById(rootView, id);
      if (loMapOperation2 == null) {
        break missingId;
      }

      id = R.id.lo_map_operation_3;
      LinearLayout loMapOperation3 = ViewBindings.findChildViewById(rootView, id);
      if (loMapOperation3 == null) {
        break missingId;
      }

      id = R.id.lo_map_operation_go_home;
      LinearLayout loMapOperationGoHome = ViewBindings.findChildViewById(rootView, id);
      if (loMapOperationGoHome == null) {
        break missingId;
      }

      id = R.id.lo_map_operation_lingyin_wish;
      LinearLayout loMapOperationLingyinWish = ViewBindings.findChildViewById(rootView, id);
      if (loMapOperationLingyinWish == null) {
        break missingId;
      }

      id = R.id.lo_map_operation_pet;
      LinearLayout loMapOperationPet = ViewBindings.findChildViewById(rootView, id);
      if (loMapOperationPet == null) {
        break missingId;
      }

      id = R.id.lo_map_operation_record;
      LinearLayout loMapOperationRecord = ViewBindings.findChildViewById(rootView, id);
      if (loMapOperationRecord == null) {
        break missingId;
      }

      id = R.id.lo_map_operation_sim_center;
      LinearLayout loMapOperationSimCenter = ViewBindings.findChildViewById(rootView, id);
      if (loMapOperationSimCenter == null) {
        break missingId;
      }

      id = R.id.lo_map_operation_square;
      LinearLayout loMapOperationSquare = ViewBindings.findChildViewById(rootView, id);
      if (loMapOperationSquare == null) {
        break missingId;
      }

      // The root is cast here, in the middle of the sequence. A root that is not a RelativeLayout
      // throws ClassCastException at this point, before the last three children are checked.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.lo_top_right_menu_content;
      RelativeLayout loTopRightMenuContent = ViewBindings.findChildViewById(rootView, id);
      if (loTopRightMenuContent == null) {
        break missingId;
      }

      id = R.id.pet_notification_dot;
      // Any view class with this id passes, since the variable is a plain View.
      View petNotificationDot = ViewBindings.findChildViewById(rootView, id);
      if (petNotificationDot == null) {
        break missingId;
      }

      id = R.id.tv_map_message;
      TextView tvMapMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMapMessage == null) {
        break missingId;
      }

      // rootView is cast again here. Both casts yield the same object, so getRoot and rootLayout
      // stay identical.
      return new LayoutTopRightMenuBinding((RelativeLayout) rootView, cvTopRightMenu, ivMapMessage,
          loMapButter, loMapMessage, loMapOperation1, loMapOperation2, loMapOperation3,
          loMapOperationGoHome, loMapOperationLingyinWish, loMapOperationPet, loMapOperationRecord,
          loMapOperationSimCenter, loMapOperationSquare, rootLayout, loTopRightMenuContent,
          petNotificationDot, tvMapMessage);
    }
    // Resolves the int id to its package:type/name string. For example, a missing
    // pet_notification_dot yields a message ending in id/pet_notification_dot.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates the operation bottom sheet layout and holds direct references to its fifteen named
 * child views, so callers can use them without doing their own lookups. Both inflate overloads end
 * in bind. bind looks up every required child once and passes them all to the private constructor,
 * and the final fields never change after that. If any child is missing, binding stops with an
 * exception that names that view's resource, so a binding that is returned has every field set.
 * The root is a RelativeLayout, and getRoot hands it back so the caller can attach or show it.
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

public final class OperationBottomSheetBinding implements ViewBinding {
  /**
   * Root of the inflated sheet. It is private and reachable only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView cancelIcon;

  @NonNull
  public final ImageView cardBagIcon;

  /**
   * This is the only child layout here typed RelativeLayout. The other three row layouts are
   * LinearLayouts, and bind must request the matching type.
   */
  @NonNull
  public final RelativeLayout createTitleLayout;

  @NonNull
  public final LinearLayout deleteLayout;

  @NonNull
  public final ImageView leftCardBagIcon;

  @NonNull
  public final TextView leftItemText;

  @NonNull
  public final TextView mainItemText;

  @NonNull
  public final LinearLayout moveLayout;

  @NonNull
  public final ImageView novelCardBagIcon;

  @NonNull
  public final TextView novelItemText;

  @NonNull
  public final TextView operateNameText;

  @NonNull
  public final LinearLayout renameLayout;

  @NonNull
  public final ImageView setForegroundIcon;

  @NonNull
  public final LinearLayout setForegroundLayout;

  @NonNull
  public final TextView setForegroundText;

  /**
   * Private, so an instance can only come from bind, which has already checked that each view
   * exists.
   */
  private OperationBottomSheetBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView cancelIcon, @NonNull ImageView cardBagIcon,
      @NonNull RelativeLayout createTitleLayout, @NonNull LinearLayout deleteLayout,
      @NonNull ImageView leftCardBagIcon, @NonNull TextView leftItemText,
      @NonNull TextView mainItemText, @NonNull LinearLayout moveLayout,
      @NonNull ImageView novelCardBagIcon, @NonNull TextView novelItemText,
      @NonNull TextView operateNameText, @NonNull LinearLayout renameLayout,
      @NonNull ImageView setForegroundIcon, @NonNull LinearLayout setForegroundLayout,
      @NonNull TextView setForegroundText) {
    this.rootView = rootView;
    this.cancelIcon = cancelIcon;
    this.cardBagIcon = cardBagIcon;
    this.createTitleLayout = createTitleLayout;
    this.deleteLayout = deleteLayout;
    this.leftCardBagIcon = leftCardBagIcon;
    this.leftItemText = leftItemText;
    this.mainItemText = mainItemText;
    this.moveLayout = moveLayout;
    this.novelCardBagIcon = novelCardBagIcon;
    this.novelItemText = novelItemText;
    this.operateNameText = operateNameText;
    this.renameLayout = renameLayout;
    this.setForegroundIcon = setForegroundIcon;
    this.setForegroundLayout = setForegroundLayout;
    this.setForegroundText = setForegroundText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a container and stays detached until
   * the caller places it.
   */
  @NonNull
  public static OperationBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A parent, if given, is passed to the inflater only to build the root's layout params.
   * attachToRoot stays false so that this method can add the view itself and still bind the view
   * the inflater returned.
   */
  @NonNull
  public static OperationBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.operation_bottom_sheet, parent, false);
    // A true attachToParent needs a non-null parent. With a null parent, addView is called on null
    // and throws.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binds the inflated root, not the parent, so the lookups cover only this layout's own views.
    return bind(root);
  }

  /**
   * rootView must be this layout's RelativeLayout root. Otherwise the lookups may fail, or the
   * cast in the final constructor call throws ClassCastException.
   */
  @NonNull
  public static OperationBottomSheetBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the id of the first view that was
    // missing.
    int id;
    // Every break leaves this labeled block and skips the constructor call, so a binding is never
    // built with a null view.
    missingId: {
      id = R.id.iv_bottom_sheet_cancel;
      // findChildViewById searches the root's descendants and returns null when none of them has
      // this id.
      ImageView cancelIcon = ViewBindings.findChildViewById(rootView, id);
      if (cancelIcon == null) {
        break missingId;
      }

      id = R.id.iv_card_bag;
      ImageView cardBagIcon = ViewBindings.findChildViewById(rootView, id);
      if (cardBagIcon == null) {
        break missingId;
      }

      id = R.id.iv_left_card_bag;
      ImageView leftCardBagIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftCardBagIcon == null) {
        break missingId;
      }

      id = R.id.iv_novel_card_bag;
      ImageView novelCardBagIcon = ViewBindings.findChildViewById(rootView, id);
      if (novelCardBagIcon == null) {
        break missingId;
      }

      id = R.id.iv_set_foreground;
      ImageView setForegroundIcon = ViewBindings.findChildViewById(rootView, id);
      if (setForegroundIcon == null) {
        break missingId;
      }

      id = R.id.lo_create_title;
      RelativeLayout createTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (createTitleLayout == null) {
        break missingId;
      }

      // Lookups run in resource-name order. For example, if both lo_delete and lo_move were
      // absent, lo_delete is checked first and is the one named in the exception.
      id = R.id.lo_delete;
      LinearLayout deleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (deleteLayout == null) {
        break missingId;
      }

      id = R.id.lo_move;
      LinearLayout moveLayout = ViewBindings.findChildViewById(rootView, id);
      if (moveLayout == null) {
        break missingId;
      }

      id = R.id.lo_rename;
      LinearLayout renameLayout = ViewBindings.findChildViewById(rootView, id);
      if (renameLayout == null) {
        break missingId;
      }

      id = R.id.lo_set_foreground;
      LinearLayout setForegroundLayout = ViewBindings.findChildViewById(rootView, id);
      if (setForegroundLayout == null) {
        break missingId;
      }

      id = R.id.tv_iv_set_foreground;
      TextView setForegroundText = ViewBindings.findChildViewById(rootView, id);
      if (setForegroundText == null) {
        break missingId;
      }

      id = R.id.tv_left_item_title;
      TextView leftItemText = ViewBindings.findChildViewById(rootView, id);
      if (leftItemText == null) {
        break missingId;
      }

      id = R.id.tv_main_item_title;
      TextView mainItemText = ViewBindings.findChildViewById(rootView, id);
      if (mainItemText == null) {
        break missingId;
      }

      id = R.id.tv_novel_item_title;
      TextView novelItemText = ViewBindings.findChildViewById(rootView, id);
      if (novelItemText == null) {
        break missingId;
      }

      id = R.id.tv_operate_name;
      TextView operateNameText = ViewBindings.findChildViewById(rootView, id);
      if (operateNameText == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, not the lookup order. Swapping two
      // views of the same type here would still compile but would wire the wrong fields.
      return new OperationBottomSheetBinding((RelativeLayout) rootView, cancelIcon, cardBagIcon,
          createTitleLayout, deleteLayout, leftCardBagIcon, leftItemText, mainItemText, moveLayout,
          novelCardBagIcon, novelItemText, operateNameText, renameLayout, setForegroundIcon,
          setForegroundLayout, setForegroundText);
    }
    // getResourceName turns the numeric id into its full package, type and entry name, so the
    // message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a layout that lacks a required view fail when it is bound, rather than
    // later when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

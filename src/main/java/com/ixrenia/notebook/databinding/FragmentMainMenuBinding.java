/*
 * Gives typed, non-null access to the views of the main menu layout. The two inflate methods build
 * the view tree from R.layout.fragment_main_menu and pass its root to bind. bind looks up
 * twenty-one child views by id and hands them, with the root, to the private constructor, so bind
 * is the only way an instance is made. If any id is absent, bind stops at that view and throws a
 * NullPointerException naming it. Callers therefore get a binding with every field set, or an
 * exception and no binding. All fields are final and set once, so a binding holds fixed references
 * into one view tree.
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

public final class FragmentMainMenuBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed only through getRoot, which returns it
   * with its concrete RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final View divider1;

  /**
   * Looked up in bind under R.id.email, unlike the other icons, which use iv_ ids.
   */
  @NonNull
  public final ImageView emailIcon;

  @NonNull
  public final ImageView categoryIcon;

  @NonNull
  public final ImageView lightModeIcon;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final ImageView settingIcon;

  @NonNull
  public final ImageView statisticsIcon;

  @NonNull
  public final ImageView trashIcon;

  @NonNull
  public final ImageView userIcon;

  @NonNull
  public final ImageView userArrowRightIcon;

  @NonNull
  public final RelativeLayout categoryLayout;

  @NonNull
  public final RelativeLayout emailLayout;

  @NonNull
  public final LinearLayout lightModeLayout;

  @NonNull
  public final RelativeLayout searchLayout;

  @NonNull
  public final LinearLayout settingLayout;

  @NonNull
  public final RelativeLayout statisticsLayout;

  @NonNull
  public final RelativeLayout trashLayout;

  @NonNull
  public final TextView lightModeText;

  @NonNull
  public final TextView usernameText;

  @NonNull
  public final TextView vipText;

  /**
   * Called only from bind, after every lookup has succeeded, so no argument reaching here is null;
   * it only stores each reference.
   */
  private FragmentMainMenuBinding(@NonNull RelativeLayout rootView, @NonNull View divider,
      @NonNull View divider1, @NonNull ImageView emailIcon, @NonNull ImageView categoryIcon,
      @NonNull ImageView lightModeIcon, @NonNull ImageView searchIcon,
      @NonNull ImageView settingIcon, @NonNull ImageView statisticsIcon,
      @NonNull ImageView trashIcon, @NonNull ImageView userIcon,
      @NonNull ImageView userArrowRightIcon, @NonNull RelativeLayout categoryLayout,
      @NonNull RelativeLayout emailLayout, @NonNull LinearLayout lightModeLayout,
      @NonNull RelativeLayout searchLayout, @NonNull LinearLayout settingLayout,
      @NonNull RelativeLayout statisticsLayout, @NonNull RelativeLayout trashLayout,
      @NonNull TextView lightModeText, @NonNull TextView usernameText, @NonNull TextView vipText) {
    this.rootView = rootView;
    this.divider = divider;
    this.divider1 = divider1;
    this.emailIcon = emailIcon;
    this.categoryIcon = categoryIcon;
    this.lightModeIcon = lightModeIcon;
    this.searchIcon = searchIcon;
    this.settingIcon = settingIcon;
    this.statisticsIcon = statisticsIcon;
    this.trashIcon = trashIcon;
    this.userIcon = userIcon;
    this.userArrowRightIcon = userArrowRightIcon;
    this.categoryLayout = categoryLayout;
    this.emailLayout = emailLayout;
    this.lightModeLayout = lightModeLayout;
    this.searchLayout = searchLayout;
    this.settingLayout = settingLayout;
    this.statisticsLayout = statisticsLayout;
    this.trashLayout = trashLayout;
    this.lightModeText = lightModeText;
    this.usernameText = usernameText;
    this.vipText = vipText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root is neither attached to a container nor given layout params from
    // one; the caller decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false even when a parent is given lets the parent supply layout params while
    // the returned view stays the layout root, which bind needs; inflating with true would return
    // the parent instead.
    View root = inflater.inflate(R.layout.fragment_main_menu, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because it is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainMenuBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first failure, so only the first missing id
      // is reported even when several are absent. For example, if divider is found but divider1 is
      // not, id was last set to R.id.divider1, the break skips the return, and the error names
      // divider1.
      id = R.id.divider;
      // findChildViewById searches the children of rootView and their descendants, so rootView's
      // own id never matches here.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.email;
      ImageView emailIcon = ViewBindings.findChildViewById(rootView, id);
      if (emailIcon == null) {
        break missingId;
      }

      id = R.id.iv_category;
      ImageView categoryIcon = ViewBindings.findChildViewById(rootView, id);
      if (categoryIcon == null) {
        break missingId;
      }

      id = R.id.iv_light_mode;
      ImageView lightModeIcon = ViewBindings.findChildViewById(rootView, id);
      if (lightModeIcon == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.iv_setting;
      ImageView settingIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingIcon == null) {
        break missingId;
      }

      id = R.id.iv_statistics;
      ImageView statisticsIcon = ViewBindings.findChildViewById(rootView, id);
      if (statisticsIcon == null) {
        break missingId;
      }

      id = R.id.iv_trash;
      ImageView trashIcon = ViewBindings.findChildViewById(rootView, id);
      if (trashIcon == null) {
        break missingId;
      }

      id = R.id.iv_user;
      ImageView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.iv_user_arrow_right;
      ImageView userArrowRightIcon = ViewBindings.findChildViewById(rootView, id);
      if (userArrowRightIcon == null) {
        break missingId;
      }

      id = R.id.lo_category;
      RelativeLayout categoryLayout = ViewBindings.findChildViewById(rootView, id);
      if (categoryLayout == null) {
        break missingId;
      }

      id = R.id.lo_email;
      RelativeLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.lo_light_mode;
      LinearLayout lightModeLayout = ViewBindings.findChildViewById(rootView, id);
      if (lightModeLayout == null) {
        break missingId;
      }

      id = R.id.lo_search;
      RelativeLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.lo_setting;
      LinearLayout settingLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingLayout == null) {
        break missingId;
      }

      id = R.id.lo_statistics;
      RelativeLayout statisticsLayout = ViewBindings.findChildViewById(rootView, id);
      if (statisticsLayout == null) {
        break missingId;
      }

      id = R.id.lo_trash;
      RelativeLayout trashLayout = ViewBindings.findChildViewById(rootView, id);
      if (trashLayout == null) {
        break missingId;
      }

      id = R.id.tv_light_mode;
      TextView lightModeText = ViewBindings.findChildViewById(rootView, id);
      if (lightModeText == null) {
        break missingId;
      }

      id = R.id.tv_username;
      TextView usernameText = ViewBindings.findChildViewById(rootView, id);
      if (usernameText == null) {
        break missingId;
      }

      id = R.id.tv_vip;
      TextView vipText = ViewBindings.findChildViewById(rootView, id);
      if (vipText == null) {
        break missingId;
      }

      // The cast assumes rootView is the layout's root RelativeLayout; a view of any other type
      // throws ClassCastException here, after all lookups have already succeeded.
      return new FragmentMainMenuBinding((RelativeLayout) rootView, divider, divider1, emailIcon,
          categoryIcon, lightModeIcon, searchIcon, settingIcon, statisticsIcon, trashIcon, userIcon,
          userArrowRightIcon, categoryLayout, emailLayout, lightModeLayout, searchLayout,
          settingLayout, statisticsLayout, trashLayout, lightModeText, usernameText, vipText);
    }
    // Reached only through a break, with id still holding the resource id whose lookup returned
    // null; getResourceName turns it into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps bind's @NonNull result true on every normal return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the function dialog layout to its RelativeLayout root and ten child views: three text
 * views used as buttons, a header container and image, a bottom container, a scroll view and three
 * text views. inflate creates the tree without attaching it through the inflater, adds it to the
 * parent by hand if asked, then calls bind. bind checks ten ids one after another and builds the
 * binding only if all are found. The first absent id ends the search and is named in the thrown
 * exception.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class LayoutFunctionDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * bt_dialog_left, bt_dialog_more and bt_dialog_right are typed TextView in this layout, unlike
   * the Button used under the same ids in other dialog bindings.
   */
  @NonNull
  public final TextView leftButton;

  @NonNull
  public final TextView moreButton;

  @NonNull
  public final TextView rightButton;

  @NonNull
  public final RelativeLayout headerContainer;

  @NonNull
  public final ImageView headerWave;

  /**
   * lo_bottom is a RelativeLayout here, while other bindings type the same id as LinearLayout;
   * each binding's type follows its own layout.
   */
  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final ScrollView textScrollView;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView goodTipsText;

  private LayoutFunctionDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView leftButton, @NonNull TextView moreButton, @NonNull TextView rightButton,
      @NonNull RelativeLayout headerContainer, @NonNull ImageView headerWave,
      @NonNull RelativeLayout bottomLayout, @NonNull ScrollView textScrollView,
      @NonNull TextView messageText, @NonNull TextView titleText, @NonNull TextView goodTipsText) {
    this.rootView = rootView;
    this.leftButton = leftButton;
    this.moreButton = moreButton;
    this.rightButton = rightButton;
    this.headerContainer = headerContainer;
    this.headerWave = headerWave;
    this.bottomLayout = bottomLayout;
    this.textScrollView = textScrollView;
    this.messageText = messageText;
    this.titleText = titleText;
    this.goodTipsText = goodTipsText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFunctionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFunctionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout's own root rather than the parent; the parent, if
    // any, only provides layout params.
    View root = inflater.inflate(R.layout.layout_function_dialog, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFunctionDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Ten lookups run in the order of the fields; if, say, both sc_text and tv_good_tips are
    // absent, only sc_text is reported.
    missingId: {
      id = R.id.bt_dialog_left;
      // Each lookup casts to the local's type on assignment, so a view of the wrong class under an
      // id throws ClassCastException, not the missing-id error.
      TextView leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.bt_dialog_more;
      TextView moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.bt_dialog_right;
      TextView rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.header_container;
      RelativeLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.iv_header_wave;
      ImageView headerWave = ViewBindings.findChildViewById(rootView, id);
      if (headerWave == null) {
        break missingId;
      }

      id = R.id.lo_bottom;
      RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.sc_text;
      ScrollView textScrollView = ViewBindings.findChildViewById(rootView, id);
      if (textScrollView == null) {
        break missingId;
      }

      id = R.id.tv_dialog_message;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tv_good_tips;
      TextView goodTipsText = ViewBindings.findChildViewById(rootView, id);
      if (goodTipsText == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the root cast still fails with
      // ClassCastException if the layout's root is not a RelativeLayout.
      return new LayoutFunctionDialogBinding((RelativeLayout) rootView, leftButton, moreButton,
          rightButton, headerContainer, headerWave, bottomLayout, textScrollView, messageText,
          titleText, goodTipsText);
    }
    // getResourceName turns the stored int id into its full name, ending in ":id/" plus the entry
    // name, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

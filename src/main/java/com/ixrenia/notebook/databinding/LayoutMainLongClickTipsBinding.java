/*
 * Binds the long-press tips layout, whose RelativeLayout root doubles as the guide container, to
 * four text views beneath it. inflate creates the tree and passes it to bind. bind first takes the
 * root itself as guideLayout, then looks up the four text views by id in a fixed order. It returns
 * a binding only if all four are found, and otherwise throws with the name of the first missing
 * id.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class LayoutMainLongClickTipsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView: bind assigns the root itself here instead of searching for it by id.
   */
  @NonNull
  public final RelativeLayout guideLayout;

  @NonNull
  public final TextView closeGuideText;

  @NonNull
  public final TextView longPressFishGuideText;

  @NonNull
  public final TextView longPressGuideText;

  @NonNull
  public final TextView longPressTopPicText;

  /**
   * Receives the root twice, once as rootView and once as guideLayout.
   */
  private LayoutMainLongClickTipsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout guideLayout, @NonNull TextView closeGuideText,
      @NonNull TextView longPressFishGuideText, @NonNull TextView longPressGuideText,
      @NonNull TextView longPressTopPicText) {
    this.rootView = rootView;
    this.guideLayout = guideLayout;
    this.closeGuideText = closeGuideText;
    this.longPressFishGuideText = longPressFishGuideText;
    this.longPressGuideText = longPressGuideText;
    this.longPressTopPicText = longPressTopPicText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMainLongClickTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and false, so the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMainLongClickTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the inflater returns this layout's root, which bind relies on, not the parent.
    View root = inflater.inflate(R.layout.layout_main_long_click_tips, parent, false);
    // A null parent here throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMainLongClickTipsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Cast before any lookup, so a non-RelativeLayout root throws ClassCastException before any
      // id is checked; the root needs no lookup because findChildViewById searches only views
      // below the one passed in.
      RelativeLayout guideLayout = (RelativeLayout) rootView;

      id = R.id.tv_close_guide;
      TextView closeGuideText = ViewBindings.findChildViewById(rootView, id);
      if (closeGuideText == null) {
        break missingId;
      }

      // If both this view and tv_long_press_guide are absent, only this id is reported, since it
      // is checked first.
      id = R.id.tv_long_press_fish_guide;
      TextView longPressFishGuideText = ViewBindings.findChildViewById(rootView, id);
      if (longPressFishGuideText == null) {
        break missingId;
      }

      id = R.id.tv_long_press_guide;
      TextView longPressGuideText = ViewBindings.findChildViewById(rootView, id);
      if (longPressGuideText == null) {
        break missingId;
      }

      id = R.id.tv_long_press_top_pic;
      TextView longPressTopPicText = ViewBindings.findChildViewById(rootView, id);
      if (longPressTopPicText == null) {
        break missingId;
      }

      // Casts the same root again for rootView; it already passed the earlier cast.
      return new LayoutMainLongClickTipsBinding((RelativeLayout) rootView, guideLayout,
          closeGuideText, longPressFishGuideText, longPressGuideText, longPressTopPicText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_award2021 layout: a RelativeLayout root with an ImageView, a LinearLayout and
 * three TextViews. inflate inflates the layout detached, attaches it by hand if asked, and passes
 * the root to bind. bind looks up the five ids in order and returns an instance whose fields are
 * all non-null. Otherwise it throws a NullPointerException naming the first id it could not find.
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

public final class FragmentAward2021Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Bound to iv_award_bl; like every field here, it is assigned once in the constructor and never
   * null.
   */
  @NonNull
  public final ImageView ivAwardBl;

  @NonNull
  public final LinearLayout loMain;

  @NonNull
  public final TextView tvAwardTitle;

  @NonNull
  public final TextView tvRound;

  /**
   * Bound to tv_round_2, a separate view from tvRound; the underscore before the digit is dropped
   * in the field name.
   */
  @NonNull
  public final TextView tvRound2;

  /**
   * Three parameters are TextViews, so the positional order must match the call in bind or the
   * fields would bind to the wrong views.
   */
  private FragmentAward2021Binding(@NonNull RelativeLayout rootView, @NonNull ImageView ivAwardBl,
      @NonNull LinearLayout loMain, @NonNull TextView tvAwardTitle, @NonNull TextView tvRound,
      @NonNull TextView tvRound2) {
    this.rootView = rootView;
    this.ivAwardBl = ivAwardBl;
    this.loMain = loMain;
    this.tvAwardTitle = tvAwardTitle;
    this.tvRound = tvRound;
    this.tvRound2 = tvRound2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAward2021Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAward2021Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the result is always the layout's own root. The parent, which must
    // be non-null when attachToParent is true, only supplies layout params until addView below.
    View root = inflater.inflate(R.layout.fragment_award2021, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAward2021Binding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      // Lookup order decides which id is reported when several are missing: with iv_award_bl
      // present and both tv_round ids absent, the error names tv_round.
      id = R.id.iv_award_bl;
      ImageView ivAwardBl = ViewBindings.findChildViewById(rootView, id);
      if (ivAwardBl == null) {
        break missingId;
      }

      id = R.id.lo_main;
      LinearLayout loMain = ViewBindings.findChildViewById(rootView, id);
      if (loMain == null) {
        break missingId;
      }

      id = R.id.tv_award_title;
      TextView tvAwardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAwardTitle == null) {
        break missingId;
      }

      id = R.id.tv_round;
      TextView tvRound = ViewBindings.findChildViewById(rootView, id);
      if (tvRound == null) {
        break missingId;
      }

      id = R.id.tv_round_2;
      TextView tvRound2 = ViewBindings.findChildViewById(rootView, id);
      if (tvRound2 == null) {
        break missingId;
      }

      // Reached only after all five lookups returned views. The cast requires the layout root to
      // be a RelativeLayout.
      return new FragmentAward2021Binding((RelativeLayout) rootView, ivAwardBl, loMain,
          tvAwardTitle, tvRound, tvRound2);
    }
    // Resolves the failed id to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Builds a typed holder for the views of the activity_recommend layout. Either inflate method
 * creates the view tree and hands its root to bind. bind finds sixteen child views by ID and
 * passes them, with the root, to the private constructor. Because bind is the only way to get an
 * instance and it throws on any missing view, every field of a returned binding is non-null. The
 * fields point at the live view objects, so changes made through them show on screen; the binding
 * keeps no other state.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class ActivityRecommendBinding implements ViewBinding {
  /**
   * This is the view handed to bind, cast to RelativeLayout, and it is what getRoot returns; bind
   * fails with ClassCastException if it gets any other view type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout fgContain;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivAddRecord;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCup;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final ImageView ivListType;

  @NonNull
  public final RelativeLayout loIn;

  @NonNull
  public final RelativeLayout loTitle;

  @NonNull
  public final TextView tvEssay;

  @NonNull
  public final TextView tvSentenceCard;

  @NonNull
  public final TextView tvSentenceList;

  @NonNull
  public final TextView tvTitle;

  /**
   * vInd1 to vInd3 are typed as plain View, so only View methods can be used on them without a
   * cast.
   */
  @NonNull
  public final View vInd1;

  @NonNull
  public final View vInd2;

  @NonNull
  public final View vInd3;

  /**
   * Private so that bind is the only caller; it stores the references unchanged and does no checks
   * of its own.
   */
  private ActivityRecommendBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout fgContain, @NonNull ImageView ivAdd, @NonNull ImageView ivAddRecord,
      @NonNull ImageView ivBack, @NonNull ImageView ivCup, @NonNull ImageView ivEdit,
      @NonNull ImageView ivListType, @NonNull RelativeLayout loIn, @NonNull RelativeLayout loTitle,
      @NonNull TextView tvEssay, @NonNull TextView tvSentenceCard, @NonNull TextView tvSentenceList,
      @NonNull TextView tvTitle, @NonNull View vInd1, @NonNull View vInd2, @NonNull View vInd3) {
    this.rootView = rootView;
    this.fgContain = fgContain;
    this.ivAdd = ivAdd;
    this.ivAddRecord = ivAddRecord;
    this.ivBack = ivBack;
    this.ivCup = ivCup;
    this.ivEdit = ivEdit;
    this.ivListType = ivListType;
    this.loIn = loIn;
    this.loTitle = loTitle;
    this.tvEssay = tvEssay;
    this.tvSentenceCard = tvSentenceCard;
    this.tvSentenceList = tvSentenceList;
    this.tvTitle = tvTitle;
    this.vInd1 = vInd1;
    this.vInd2 = vInd2;
    this.vInd3 = vInd3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached; the caller attaches it, for example with setContentView(binding.getRoot()).
   */
  @NonNull
  public static ActivityRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's layout params, and attaching
    // is always deferred. Because of this the inflater returns the layout's own root rather than
    // the parent, and that root is what bind expects.
    View root = inflater.inflate(R.layout.activity_recommend, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecommendBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    // Each failed lookup leaves this block with id still set to the ID it just tried, so the code
    // after the block knows which view was missing.
    missingId: {
      id = R.id.fg_contain;
      FrameLayout fgContain = ViewBindings.findChildViewById(rootView, id);
      if (fgContain == null) {
        break missingId;
      }

      id = R.id.iv_add;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_add_record;
      ImageView ivAddRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivAddRecord == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_cup;
      ImageView ivCup = ViewBindings.findChildViewById(rootView, id);
      if (ivCup == null) {
        break missingId;
      }

      id = R.id.iv_edit;
      ImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.iv_list_type;
      ImageView ivListType = ViewBindings.findChildViewById(rootView, id);
      if (ivListType == null) {
        break missingId;
      }

      id = R.id.lo_in;
      RelativeLayout loIn = ViewBindings.findChildViewById(rootView, id);
      if (loIn == null) {
        break missingId;
      }

      id = R.id.lo_title;
      RelativeLayout loTitle = ViewBindings.findChildViewById(rootView, id);
      if (loTitle == null) {
        break missingId;
      }

      id = R.id.tv_essay;
      TextView tvEssay = ViewBindings.findChildViewById(rootView, id);
      if (tvEssay == null) {
        break missingId;
      }

      id = R.id.tv_sentence_card;
      TextView tvSentenceCard = ViewBindings.findChildViewById(rootView, id);
      if (tvSentenceCard == null) {
        break missingId;
      }

      id = R.id.tv_sentence_list;
      TextView tvSentenceList = ViewBindings.findChildViewById(rootView, id);
      if (tvSentenceList == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_ind1;
      View vInd1 = ViewBindings.findChildViewById(rootView, id);
      if (vInd1 == null) {
        break missingId;
      }

      id = R.id.v_ind2;
      View vInd2 = ViewBindings.findChildViewById(rootView, id);
      if (vInd2 == null) {
        break missingId;
      }

      id = R.id.v_ind3;
      View vInd3 = ViewBindings.findChildViewById(rootView, id);
      if (vInd3 == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded.
      return new ActivityRecommendBinding((RelativeLayout) rootView, fgContain, ivAdd, ivAddRecord,
          ivBack, ivCup, ivEdit, ivListType, loIn, loTitle, tvEssay, tvSentenceCard, tvSentenceList,
          tvTitle, vInd1, vInd2, vInd3);
    }
    // getResourceName returns the full name, so a missing iv_cup gives a message ending in
    // package-name:id/iv_cup rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

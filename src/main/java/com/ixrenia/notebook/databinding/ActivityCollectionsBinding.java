/*
 * Binds the activity_collections layout to typed fields, so callers reach its views without their
 * own id lookups. The inflate overloads inflate the layout and then call bind, and bind also works
 * on any root that is already inflated. bind requires twelve children, looks each one up by id in
 * declaration order, and builds the binding once all of them are found. When one is missing, it
 * throws and names the first absent id.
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

public final class ActivityCollectionsBinding implements ViewBinding {
  /**
   * The top view passed to bind, held as a RelativeLayout; it is returned by getRoot and is not
   * looked up by id.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout middleLayout;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final RelativeLayout innerLayout;

  @NonNull
  public final RelativeLayout loTitle;

  @NonNull
  public final TextView sentenceCardText;

  @NonNull
  public final TextView sentenceListText;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vInd1;

  @NonNull
  public final View vInd2;

  @NonNull
  public final View vMid;

  /**
   * Private; the only caller is bind, which has already checked every argument for null.
   */
  private ActivityCollectionsBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout middleLayout, @NonNull ImageView ivBack, @NonNull ImageView ivEdit,
      @NonNull ImageView ivShare, @NonNull RelativeLayout innerLayout,
      @NonNull RelativeLayout loTitle, @NonNull TextView sentenceCardText,
      @NonNull TextView sentenceListText, @NonNull TextView tvTitle, @NonNull View vInd1,
      @NonNull View vInd2, @NonNull View vMid) {
    this.rootView = rootView;
    this.middleLayout = middleLayout;
    this.ivBack = ivBack;
    this.ivEdit = ivEdit;
    this.ivShare = ivShare;
    this.innerLayout = innerLayout;
    this.loTitle = loTitle;
    this.sentenceCardText = sentenceCardText;
    this.sentenceListText = sentenceListText;
    this.tvTitle = tvTitle;
    this.vInd1 = vInd1;
    this.vInd2 = vInd2;
    this.vMid = vMid;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCollectionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCollectionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the inflated view, not parent, is returned and can be
    // bound; parent still supplies the LayoutParams type.
    View root = inflater.inflate(R.layout.activity_collections, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCollectionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each null lookup breaks here with id set to that view's id, skipping the remaining lookups.
    missingId: {
      // Field names differ from some ids: middleLayout is fg_contain, innerLayout is lo_in and
      // sentenceCardText is tv_sentence_card.
      id = R.id.fg_contain;
      FrameLayout middleLayout = ViewBindings.findChildViewById(rootView, id);
      if (middleLayout == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_edit;
      ImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.lo_in;
      RelativeLayout innerLayout = ViewBindings.findChildViewById(rootView, id);
      if (innerLayout == null) {
        break missingId;
      }

      id = R.id.lo_title;
      RelativeLayout loTitle = ViewBindings.findChildViewById(rootView, id);
      if (loTitle == null) {
        break missingId;
      }

      id = R.id.tv_sentence_card;
      TextView sentenceCardText = ViewBindings.findChildViewById(rootView, id);
      if (sentenceCardText == null) {
        break missingId;
      }

      id = R.id.tv_sentence_list;
      TextView sentenceListText = ViewBindings.findChildViewById(rootView, id);
      if (sentenceListText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // vInd1, vInd2 and vMid are typed as plain View, so any view class with these ids satisfies
      // the lookup.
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

      id = R.id.v_mid;
      View vMid = ViewBindings.findChildViewById(rootView, id);
      if (vMid == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null.
      return new ActivityCollectionsBinding((RelativeLayout) rootView, middleLayout, ivBack,
          ivEdit, ivShare, innerLayout, loTitle, sentenceCardText, sentenceListText, tvTitle, vInd1,
          vInd2, vMid);
    }
    // Resolves the failed numeric id to its resource name, so the message reads as a readable id
    // instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

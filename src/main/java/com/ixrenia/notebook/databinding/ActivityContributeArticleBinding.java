/*
 * Resolves the views of the activity_contribute_article layout into typed fields for a screen that
 * has text inputs, a send button and a card. The inflate overloads inflate the layout and hand the
 * root to bind, which also accepts a root that is already inflated. bind requires thirteen
 * children and looks each one up by id, stopping at the first that is absent. It throws with that
 * id's name in that case and builds the binding only when every view is found. The fields are
 * final, so the binding always refers to the views it was built with.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class ActivityContributeArticleBinding implements ViewBinding {
  /**
   * Root of the layout as passed to bind, cast to RelativeLayout; getRoot returns this same
   * object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btSendArticle;

  @NonNull
  public final CardView cvContent;

  @NonNull
  public final EditText edAuthor;

  @NonNull
  public final EditText edAuthor2;

  @NonNull
  public final EditText edMyOpinion;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCancelImage;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final ImageView ivShareTop;

  @NonNull
  public final RelativeLayout loTitle;

  @NonNull
  public final TextView tvSelectImgTips;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores the arguments without checking them; bind guarantees that none is null before calling.
   */
  private ActivityContributeArticleBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btSendArticle, @NonNull CardView cvContent, @NonNull EditText edAuthor,
      @NonNull EditText edAuthor2, @NonNull EditText edMyOpinion, @NonNull ImageView ivBack,
      @NonNull ImageView ivCancelImage, @NonNull ImageView ivEdit, @NonNull ImageView ivShareTop,
      @NonNull RelativeLayout loTitle, @NonNull TextView tvSelectImgTips, @NonNull TextView tvTips,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btSendArticle = btSendArticle;
    this.cvContent = cvContent;
    this.edAuthor = edAuthor;
    this.edAuthor2 = edAuthor2;
    this.edMyOpinion = edMyOpinion;
    this.ivBack = ivBack;
    this.ivCancelImage = ivCancelImage;
    this.ivEdit = ivEdit;
    this.ivShareTop = ivShareTop;
    this.loTitle = loTitle;
    this.tvSelectImgTips = tvSelectImgTips;
    this.tvTips = tvTips;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContributeArticleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContributeArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value as the layout root rather than
    // parent, which bind needs; the manual addView below then attaches it.
    View root = inflater.inflate(R.layout.activity_contribute_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws here after addView, the root stays attached to parent even though no binding
    // is returned.
    return bind(root);
  }

  @NonNull
  public static ActivityContributeArticleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is assigned before each lookup, so at any break it identifies exactly the view that was
    // not found.
    missingId: {
      id = R.id.bt_send_article;
      Button btSendArticle = ViewBindings.findChildViewById(rootView, id);
      if (btSendArticle == null) {
        break missingId;
      }

      id = R.id.cv_content;
      // The generic lookup casts on assignment, so a view with id cv_content that is not a
      // CardView throws ClassCastException rather than breaking to the missing-id message.
      CardView cvContent = ViewBindings.findChildViewById(rootView, id);
      if (cvContent == null) {
        break missingId;
      }

      id = R.id.ed_author;
      EditText edAuthor = ViewBindings.findChildViewById(rootView, id);
      if (edAuthor == null) {
        break missingId;
      }

      id = R.id.ed_author2;
      EditText edAuthor2 = ViewBindings.findChildViewById(rootView, id);
      if (edAuthor2 == null) {
        break missingId;
      }

      id = R.id.ed_my_opinion;
      EditText edMyOpinion = ViewBindings.findChildViewById(rootView, id);
      if (edMyOpinion == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // The id is iv_cancel_img while the field is ivCancelImage; the layout must be searched
      // under the id.
      id = R.id.iv_cancel_img;
      ImageView ivCancelImage = ViewBindings.findChildViewById(rootView, id);
      if (ivCancelImage == null) {
        break missingId;
      }

      id = R.id.iv_edit;
      ImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.iv_share_top;
      ImageView ivShareTop = ViewBindings.findChildViewById(rootView, id);
      if (ivShareTop == null) {
        break missingId;
      }

      id = R.id.lo_title;
      RelativeLayout loTitle = ViewBindings.findChildViewById(rootView, id);
      if (loTitle == null) {
        break missingId;
      }

      id = R.id.tv_select_img_tips;
      TextView tvSelectImgTips = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectImgTips == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed, with the arguments in constructor order.
      return new ActivityContributeArticleBinding((RelativeLayout) rootView, btSendArticle,
          cvContent, edAuthor, edAuthor2, edMyOpinion, ivBack, ivCancelImage, ivEdit, ivShareTop,
          loTitle, tvSelectImgTips, tvTips, tvTitle);
    }
    // Only the first failing id in lookup order is reported, so a layout with several absent views
    // surfaces them one per run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the six named child views of the layout_award_author_item resource to typed fields. The
 * inflate overloads build the tree and pass its root to bind, which can also take a root the
 * caller already holds. bind looks the children up by ID in a fixed order and throws at the first
 * one missing, naming its resource. When all six are present, it hands them to the private
 * constructor, and the object keeps those final references without further lookups.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class LayoutAwardAuthorItemBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. bind casts it to RelativeLayout, so another root
   * type fails there.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The public fields below are assigned once from lookups bind has verified, so none is null on a
   * constructed object.
   */
  @NonNull
  public final CardView cardContent;

  @NonNull
  public final ImageView articleImage;

  @NonNull
  public final TextView authorNameText;

  @NonNull
  public final TextView awardInfoText;

  @NonNull
  public final TextView quoteAuthorText;

  @NonNull
  public final TextView quoteContentText;

  private LayoutAwardAuthorItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView cardContent, @NonNull ImageView articleImage,
      @NonNull TextView authorNameText, @NonNull TextView awardInfoText,
      @NonNull TextView quoteAuthorText, @NonNull TextView quoteContentText) {
    this.rootView = rootView;
    this.cardContent = cardContent;
    this.articleImage = articleImage;
    this.authorNameText = authorNameText;
    this.awardInfoText = awardInfoText;
    this.quoteAuthorText = quoteAuthorText;
    this.quoteContentText = quoteContentText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAwardAuthorItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater only for layout parameters, never for attachment. The root is
   * added here only when attachToParent is true, which needs a non-null parent.
   */
  @NonNull
  public static LayoutAwardAuthorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_award_author_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAwardAuthorItemBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the missing view's ID. For example, if
    // tv_award_info is absent, id is R.id.tv_award_info after three earlier lookups succeeded.
    int id;
    missingId: {
      id = R.id.cv_content;
      CardView cardContent = ViewBindings.findChildViewById(rootView, id);
      if (cardContent == null) {
        break missingId;
      }

      id = R.id.iv_article_image;
      ImageView articleImage = ViewBindings.findChildViewById(rootView, id);
      if (articleImage == null) {
        break missingId;
      }

      id = R.id.tv_author_name;
      TextView authorNameText = ViewBindings.findChildViewById(rootView, id);
      if (authorNameText == null) {
        break missingId;
      }

      id = R.id.tv_award_info;
      TextView awardInfoText = ViewBindings.findChildViewById(rootView, id);
      if (awardInfoText == null) {
        break missingId;
      }

      id = R.id.tv_quote_author;
      TextView quoteAuthorText = ViewBindings.findChildViewById(rootView, id);
      if (quoteAuthorText == null) {
        break missingId;
      }

      id = R.id.tv_quote_content;
      TextView quoteContentText = ViewBindings.findChildViewById(rootView, id);
      if (quoteContentText == null) {
        break missingId;
      }

      // The cast runs only after all six lookups succeed, so a wrong root type with every child
      // present throws ClassCastException, not the missing-view exception.
      return new LayoutAwardAuthorItemBinding((RelativeLayout) rootView, cardContent, articleImage,
          authorNameText, awardInfoText, quoteAuthorText, quoteContentText);
    }
    // Reached only through a break. getResourceName gives the full resource name for the message
    // and throws Resources.NotFoundException for an id the root's resources lack.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

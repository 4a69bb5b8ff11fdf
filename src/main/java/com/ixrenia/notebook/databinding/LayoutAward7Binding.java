/*
 * Binds the views of the layout_award_7 resource to typed fields. The inflate overloads build the
 * tree and pass its root to bind, which callers may also call on a root they already have. bind
 * looks up thirteen child views in a fixed order, starting with cv_content and then iv_award_7. It
 * throws at the first absent one, naming that ID's resource; otherwise it hands them all to the
 * private constructor. The object keeps only final references taken at bind time and does not look
 * views up again.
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

public final class LayoutAward7Binding implements ViewBinding {
  /**
   * Root of the bound tree, exposed through getRoot. bind casts it to RelativeLayout, so a root of
   * another type fails there.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field below is assigned once from a lookup bind has already checked, so none is
   * null on a constructed object.
   */
  @NonNull
  public final CardView cardContent;

  @NonNull
  public final ImageView awardImage;

  @NonNull
  public final ImageView qrImage;

  @NonNull
  public final RelativeLayout cardContentLayout;

  @NonNull
  public final TextView authText;

  @NonNull
  public final TextView name1Text;

  @NonNull
  public final TextView previewAuthorText;

  @NonNull
  public final TextView previewContentText;

  @NonNull
  public final TextView previewThemeText;

  @NonNull
  public final TextView sloganText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View dividerView;

  /**
   * Private, so instances exist only through bind, which calls this only after every view was
   * found.
   */
  private LayoutAward7Binding(@NonNull RelativeLayout rootView, @NonNull CardView cardContent,
      @NonNull ImageView awardImage, @NonNull ImageView qrImage,
      @NonNull RelativeLayout cardContentLayout, @NonNull TextView authText,
      @NonNull TextView name1Text, @NonNull TextView previewAuthorText,
      @NonNull TextView previewContentText, @NonNull TextView previewThemeText,
      @NonNull TextView sloganText, @NonNull TextView timeText, @NonNull TextView titleText,
      @NonNull View dividerView) {
    this.rootView = rootView;
    this.cardContent = cardContent;
    this.awardImage = awardImage;
    this.qrImage = qrImage;
    this.cardContentLayout = cardContentLayout;
    this.authText = authText;
    this.name1Text = name1Text;
    this.previewAuthorText = previewAuthorText;
    this.previewContentText = previewContentText;
    this.previewThemeText = previewThemeText;
    this.sloganText = sloganText;
    this.timeText = timeText;
    this.titleText = titleText;
    this.dividerView = dividerView;
  }

  /**
   * Returns the root given to bind, declared as RelativeLayout, which narrows the View return type
   * of ViewBinding.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no container layout parameters and is not attached.
   */
  @NonNull
  public static LayoutAward7Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater receives parent only to produce fitting layout parameters and is always told not
   * to attach. The root is added to parent here only when attachToParent is true, so that case
   * needs a non-null parent.
   */
  @NonNull
  public static LayoutAward7Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_award_7, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAward7Binding bind(@NonNull View rootView) {
    // Assigned before every lookup, so after a break it names the absent view. For example, if
    // iv_award_7 is missing, id is R.id.iv_award_7 and only cv_content was found before it.
    int id;
    // A null lookup jumps out of this labeled block to the throw below. Lookups stop there, so
    // only the first missing view in this order is reported.
    missingId: {
      id = R.id.cv_content;
      CardView cardContent = ViewBindings.findChildViewById(rootView, id);
      if (cardContent == null) {
        break missingId;
      }

      id = R.id.iv_award_7;
      ImageView awardImage = ViewBindings.findChildViewById(rootView, id);
      if (awardImage == null) {
        break missingId;
      }

      id = R.id.iv_qr;
      ImageView qrImage = ViewBindings.findChildViewById(rootView, id);
      if (qrImage == null) {
        break missingId;
      }

      id = R.id.lo_card_content;
      RelativeLayout cardContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardContentLayout == null) {
        break missingId;
      }

      id = R.id.tv_auth;
      TextView authText = ViewBindings.findChildViewById(rootView, id);
      if (authText == null) {
        break missingId;
      }

      id = R.id.tv_name1;
      TextView name1Text = ViewBindings.findChildViewById(rootView, id);
      if (name1Text == null) {
        break missingId;
      }

      id = R.id.tv_preview_author;
      TextView previewAuthorText = ViewBindings.findChildViewById(rootView, id);
      if (previewAuthorText == null) {
        break missingId;
      }

      id = R.id.tv_preview_content;
      TextView previewContentText = ViewBindings.findChildViewById(rootView, id);
      if (previewContentText == null) {
        break missingId;
      }

      id = R.id.tv_preview_theme;
      TextView previewThemeText = ViewBindings.findChildViewById(rootView, id);
      if (previewThemeText == null) {
        break missingId;
      }

      id = R.id.tv_slogan;
      TextView sloganText = ViewBindings.findChildViewById(rootView, id);
      if (sloganText == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.v_divider;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // The cast happens only after all thirteen lookups succeed, so a root that is not a
      // RelativeLayout but has every child throws ClassCastException instead of the missing-view
      // exception.
      return new LayoutAward7Binding((RelativeLayout) rootView, cardContent, awardImage, qrImage,
          cardContentLayout, authText, name1Text, previewAuthorText, previewContentText,
          previewThemeText, sloganText, timeText, titleText, dividerView);
    }
    // Reached only through a break. getResourceName builds the full resource name of id for the
    // message and throws Resources.NotFoundException if the root's resources do not know it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

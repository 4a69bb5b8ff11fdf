/*
 * Binds the views of the layout_award_5 resource to typed fields, so callers can reach them
 * without repeated lookups. Either inflate overload builds the view tree and hands its root to
 * bind, or a caller passes an already inflated root straight to bind. bind looks up thirteen child
 * views by ID in a fixed order. It stops at the first one that is absent and throws with that ID's
 * resource name; otherwise it passes all of them to the private constructor. The resulting object
 * holds only final references, so it reflects the tree as found at bind time and never looks views
 * up again.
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

public final class LayoutAward5Binding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed through getRoot. bind casts the root to
   * RelativeLayout, so a root of any other type fails there.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field below is assigned once by the constructor from a lookup that bind has
   * already checked, so none of them is null on a constructed object.
   */
  @NonNull
  public final CardView cardContent;

  @NonNull
  public final ImageView qrImage;

  @NonNull
  public final ImageView shareTopImage;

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
   * Private, so instances come only from bind, which calls this only after every lookup has
   * returned a view.
   */
  private LayoutAward5Binding(@NonNull RelativeLayout rootView, @NonNull CardView cardContent,
      @NonNull ImageView qrImage, @NonNull ImageView shareTopImage,
      @NonNull RelativeLayout cardContentLayout, @NonNull TextView authText,
      @NonNull TextView name1Text, @NonNull TextView previewAuthorText,
      @NonNull TextView previewContentText, @NonNull TextView previewThemeText,
      @NonNull TextView sloganText, @NonNull TextView timeText, @NonNull TextView titleText,
      @NonNull View dividerView) {
    this.rootView = rootView;
    this.cardContent = cardContent;
    this.qrImage = qrImage;
    this.shareTopImage = shareTopImage;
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
   * Inflates with no parent, so the root gets no layout parameters from a container and is left
   * detached.
   */
  @NonNull
  public static LayoutAward5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Gives parent to the inflater so the root receives layout parameters suited to that container,
   * but never lets the inflater attach it. The root is added here only when attachToParent is
   * true, so a true flag needs a non-null parent.
   */
  @NonNull
  public static LayoutAward5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_award_5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAward5Binding bind(@NonNull View rootView) {
    // Assigned before every lookup, so when a lookup breaks out, id still names the missing view.
    // For example, if tv_slogan is absent, id is R.id.tv_slogan and the nine lookups before it
    // succeeded.
    int id;
    // Any failed lookup jumps past the constructor to the throw below. Only the first missing view
    // in this order is reported, even when several are absent.
    missingId: {
      id = R.id.cv_content;
      CardView cardContent = ViewBindings.findChildViewById(rootView, id);
      if (cardContent == null) {
        break missingId;
      }

      id = R.id.iv_qr;
      ImageView qrImage = ViewBindings.findChildViewById(rootView, id);
      if (qrImage == null) {
        break missingId;
      }

      id = R.id.iv_share_top;
      ImageView shareTopImage = ViewBindings.findChildViewById(rootView, id);
      if (shareTopImage == null) {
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

      // The cast runs only after all thirteen lookups pass, so a root of another type with every
      // child present throws ClassCastException instead of the missing-view exception.
      return new LayoutAward5Binding((RelativeLayout) rootView, cardContent, qrImage, shareTopImage,
          cardContentLayout, authText, name1Text, previewAuthorText, previewContentText,
          previewThemeText, sloganText, timeText, titleText, dividerView);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name for the message, and it throws Resources.NotFoundException itself if the root's
    // resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds fragment_award2023's ScrollView root and its seven award cards, each wrapped in the nested
 * AwardItem binding. bind walks award_item_1 through award_item_7 in order. Each card view is
 * found under the root and then handed to AwardItem.bind, which finds that card's image. A card
 * that is not found breaks out to the shared error naming its id, while a card without an image
 * fails inside AwardItem.bind with the image's id instead. inflate and its one-argument overload
 * both end in bind, so both paths check the same views.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

/**
 * Views of fragment_award2023: seven included layout_award_item cards, each exposing its image.
 * FragmentAward2024Binding reuses the nested {@link AwardItem}.
 */
public final class FragmentAward2023Binding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Cards are in layout order; each field exposes the card view through getRoot and its picture
   * through image.
   */
  @NonNull
  public final AwardItem awardItem1;

  @NonNull
  public final AwardItem awardItem2;

  @NonNull
  public final AwardItem awardItem3;

  @NonNull
  public final AwardItem awardItem4;

  @NonNull
  public final AwardItem awardItem5;

  @NonNull
  public final AwardItem awardItem6;

  @NonNull
  public final AwardItem awardItem7;

  /**
   * Private; bind builds it only after every view has been found.
   */
  private FragmentAward2023Binding(@NonNull ScrollView rootView, @NonNull AwardItem awardItem1,
      @NonNull AwardItem awardItem2, @NonNull AwardItem awardItem3, @NonNull AwardItem awardItem4,
      @NonNull AwardItem awardItem5, @NonNull AwardItem awardItem6, @NonNull AwardItem awardItem7) {
    this.rootView = rootView;
    this.awardItem1 = awardItem1;
    this.awardItem2 = awardItem2;
    this.awardItem3 = awardItem3;
    this.awardItem4 = awardItem4;
    this.awardItem5 = awardItem5;
    this.awardItem6 = awardItem6;
    this.awardItem7 = awardItem7;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAward2023Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so no layout params are taken and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAward2023Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends only layout params here; it is attached by the addView below, and only when
    // attachToParent is true, where a null parent throws.
    View root = inflater.inflate(R.layout.fragment_award2023, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAward2023Binding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    // Breaking out of the labelled block skips the return, and id then names the card that was not
    // found.
    missingId: {
      id = R.id.award_item_1;
      View awardItem1 = ViewBindings.findChildViewById(rootView, id);
      if (awardItem1 == null) {
        break missingId;
      }
      // Because each card is bound right after it is found, a missing image in card 1 is reported
      // before card 2 is looked up.
      AwardItem binding_awardItem1 = AwardItem.bind(awardItem1);

      id = R.id.award_item_2;
      View awardItem2 = ViewBindings.findChildViewById(rootView, id);
      if (awardItem2 == null) {
        break missingId;
      }
      AwardItem binding_awardItem2 = AwardItem.bind(awardItem2);

      id = R.id.award_item_3;
      View awardItem3 = ViewBindings.findChildViewById(rootView, id);
      if (awardItem3 == null) {
        break missingId;
      }
      AwardItem binding_awardItem3 = AwardItem.bind(awardItem3);

      id = R.id.award_item_4;
      View awardItem4 = ViewBindings.findChildViewById(rootView, id);
      if (awardItem4 == null) {
        break missingId;
      }
      AwardItem binding_awardItem4 = AwardItem.bind(awardItem4);

      id = R.id.award_item_5;
      View awardItem5 = ViewBindings.findChildViewById(rootView, id);
      if (awardItem5 == null) {
        break missingId;
      }
      AwardItem binding_awardItem5 = AwardItem.bind(awardItem5);

      id = R.id.award_item_6;
      View awardItem6 = ViewBindings.findChildViewById(rootView, id);
      if (awardItem6 == null) {
        break missingId;
      }
      AwardItem binding_awardItem6 = AwardItem.bind(awardItem6);

      id = R.id.award_item_7;
      View awardItem7 = ViewBindings.findChildViewById(rootView, id);
      if (awardItem7 == null) {
        break missingId;
      }
      // By this point every lookup has succeeded, so the constructor receives no null.
      AwardItem binding_awardItem7 = AwardItem.bind(awardItem7);

      // The cast to ScrollView fails with a ClassCastException if the layout's root has another
      // type.
      return new FragmentAward2023Binding((ScrollView) rootView, binding_awardItem1,
          binding_awardItem2, binding_awardItem3, binding_awardItem4, binding_awardItem5,
          binding_awardItem6, binding_awardItem7);
    }
    // Reached only through a break, and id holds the last assignment made before it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * One included layout_award_item: a card holding a single image. The include's id is the card
   * itself, so bind is handed that view and looks the image up below it.
   */
  public static final class AwardItem implements ViewBinding {
    /**
     * The card view itself, the root of the include, returned by getRoot.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView image;

    private AwardItem(@NonNull View rootView, @NonNull ImageView image) {
      this.rootView = rootView;
      this.image = image;
    }

    @Override
    @NonNull
    public View getRoot() {
      return rootView;
    }

    @NonNull
    public static AwardItem bind(@NonNull View rootView) {
      int id = R.id.image;
      // The search runs only below this card, so an image with the same id in another card is not
      // picked up.
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        // Thrown directly from here, so the message names the image id, not the card's id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
      return new AwardItem(rootView, image);
    }
  }
}

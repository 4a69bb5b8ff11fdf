/*
 * Binds the layout item_simiverse_pet: a LinearLayout root holding a SimiversePetView, an
 * ImageView and two TextViews, each located by id. The inflate overloads create the view tree and
 * pass it to bind. bind looks up the four children in a fixed order and builds the binding only
 * when every one is present. Callers then reach the children through public final fields set once
 * in the private constructor.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.simiverse.view.SimiversePetView;

public final class ItemSimiversePetBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SimiversePetView petCardImage;

    @NonNull
    public final TextView petCardName;

    @NonNull
    public final ImageView petCardShadow;

    @NonNull
    public final TextView petCardType;

    private ItemSimiversePetBinding(@NonNull LinearLayout rootView, @NonNull SimiversePetView petCardImage,
            @NonNull TextView petCardName, @NonNull ImageView petCardShadow, @NonNull TextView petCardType) {
        this.rootView = rootView;
        this.petCardImage = petCardImage;
        this.petCardName = petCardName;
        this.petCardShadow = petCardShadow;
        this.petCardType = petCardType;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSimiversePetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSimiversePetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_simiverse_pet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSimiversePetBinding bind(@NonNull View rootView) {
        // id always holds the id being looked up, so after a break it names the view that was not
        // found. The lookups run image, name, shadow, type, and the first missing one stops the
        // rest.
        int id;
        // Leaving this block means the view with the current id is missing.
        missingId: {
            id = R.id.pet_card_image;
            // The result takes the type of the declared variable, so a view with this id that is
            // not a SimiversePetView fails with ClassCastException rather than returning null.
            SimiversePetView petCardImage = ViewBindings.findChildViewById(rootView, id);
            if (petCardImage == null) {
                break missingId;
            }

            id = R.id.pet_card_name;
            TextView petCardName = ViewBindings.findChildViewById(rootView, id);
            if (petCardName == null) {
                break missingId;
            }

            id = R.id.pet_card_shadow;
            ImageView petCardShadow = ViewBindings.findChildViewById(rootView, id);
            if (petCardShadow == null) {
                break missingId;
            }

            id = R.id.pet_card_type;
            TextView petCardType = ViewBindings.findChildViewById(rootView, id);
            if (petCardType == null) {
                break missingId;
            }

            return new ItemSimiversePetBinding((LinearLayout) rootView, petCardImage, petCardName,
                    petCardShadow, petCardType);
        }
        // getResourceName turns the numeric id into its package:type/entry name. For example, a
        // missing pet_card_name yields a message ending in id/pet_card_name, even though
        // pet_card_image was found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds a halo view and three image views from the view_simiverse_pet layout. Unlike the other
 * bindings, it inflates the layout straight into a caller's parent and binds that parent, so the
 * parent itself becomes the root. bind does not cast the root, and it throws NullPointerException
 * naming the first of the four ids it cannot find.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

import java.util.Objects;

/**
 * ViewBinding for R.layout.view_simiverse_pet.
 */
@SuppressWarnings("unused")
public final class ViewSimiversePetBinding implements ViewBinding {
    /**
     * Typed as plain View because the root is whatever view was passed to bind. After inflateInto
     * it is the caller's parent, not a view from this layout.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final View haloView;

    @NonNull
    public final ImageView heartImage;

    @NonNull
    public final ImageView spriteImage;

    @NonNull
    public final ImageView shadowImage;

    private ViewSimiversePetBinding(@NonNull View rootView, @NonNull View haloView,
            @NonNull ImageView heartImage, @NonNull ImageView spriteImage,
            @NonNull ImageView shadowImage) {
        this.rootView = rootView;
        this.haloView = haloView;
        this.heartImage = heartImage;
        this.spriteImage = spriteImage;
        this.shadowImage = shadowImage;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewSimiversePetBinding bind(@NonNull View rootView) {
        int id;
        // The child search looks at the root's children in index order and returns the first
        // match. In a shared parent, an earlier child carrying one of these ids is returned
        // instead of the newly inflated one.
        missingId: {
            id = R.id.pet_sprite_halo;
            View haloView = ViewBindings.findChildViewById(rootView, id);
            if (haloView == null) {
                break missingId;
            }

            id = R.id.pet_sprite_heart;
            ImageView heartImage = ViewBindings.findChildViewById(rootView, id);
            if (heartImage == null) {
                break missingId;
            }

            id = R.id.pet_sprite_image;
            ImageView spriteImage = ViewBindings.findChildViewById(rootView, id);
            if (spriteImage == null) {
                break missingId;
            }

            id = R.id.pet_sprite_shadow;
            ImageView shadowImage = ViewBindings.findChildViewById(rootView, id);
            if (shadowImage == null) {
                break missingId;
            }

            return new ViewSimiversePetBinding(rootView, haloView, heartImage, spriteImage,
                    shadowImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ViewSimiversePetBinding inflateInto(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Checks for null before inflating, so a null parent throws NullPointerException with
        // message "parent" and nothing is inflated.
        Objects.requireNonNull(parent, "parent");
        // Inflating with a parent and no attach flag adds the layout's views to the parent
        // immediately. Binding the parent then finds them among its children.
        inflater.inflate(R.layout.view_simiverse_pet, parent);
        return bind(parent);
    }
}

/*
 * Loads an image URL with Glide into a PatternOnShapeImageView, handing each drawable to the
 * view's setPatternDrawable, whether the load succeeds, fails or is cleared. The two loadPattern
 * overloads forward to loadPatternImage with 0 for the size, and also for the placeholder when
 * none is given. With a URL, a Glide request starts with a custom view target; without one, the
 * view is cleared and the placeholder set directly.
 */
package com.ixrenia.notebook.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixrenia.notebook.view.PatternOnShapeImageView;

public class PatternImageLoader {

    public static void loadPattern(Context context, String imageUrl, PatternOnShapeImageView imageView) {
        loadPatternImage(context, imageUrl, imageView, 0, 0);
    }

    public static void loadPattern(Context context, String imageUrl, PatternOnShapeImageView imageView, int placeholderResId) {
        loadPatternImage(context, imageUrl, imageView, placeholderResId, 0);
    }

    /**
     * maxTextureSize goes to override, which uses it as both the width and the height of the
     * loaded image.
     */
    public static void loadPatternImage(Context context, String imageUrl, PatternOnShapeImageView imageView,
                                        int placeholderResId, int maxTextureSize) {
        if (imageView == null) {
            return;
        }

        if (imageUrl != null && !imageUrl.isEmpty()) {
            RequestBuilder<Drawable> request = Glide.with(context)
                    .load(imageUrl)
                    .placeholder(placeholderResId)
                    .override(maxTextureSize);
            // The custom target is bound to this view, so a later request or clear on the same
            // view replaces this one; each of its callbacks routes to setPatternDrawable.
            request.into(new CustomViewTarget<PatternOnShapeImageView, Drawable>(imageView) {
                @Override
                protected void onResourceCleared(@Nullable Drawable placeholder) {
                    // Called when the request is cleared, such as by a newer request for the same
                    // view; the drawable passed here may be null.
                    getView().setPatternDrawable(placeholder);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // errorDrawable may be null, in which case the pattern is set to null.
                    getView().setPatternDrawable(errorDrawable);
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    getView().setPatternDrawable(resource);
                }
            });
        } else {
            // With no URL, any earlier request is cleared before the placeholder is set. This way
            // neither a late result nor the cleared request's own placeholder can overwrite it.
            Glide.with(context).clear(imageView);
            // A resource id of 0 means no placeholder, so the pattern is set to null.
            if (placeholderResId != 0) {
                imageView.setPatternDrawable(ContextCompat.getDrawable(context, placeholderResId));
            } else {
                imageView.setPatternDrawable(null);
            }
        }
    }
}

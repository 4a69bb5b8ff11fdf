/*
 * Binds the layout item_weekly_review: a RelativeLayout root with an arrow ImageView and two
 * TextViews, tv_unread and tv_week_period. Both inflate methods create the tree and defer to bind.
 * bind resolves the three ids in that order and either constructs the binding or throws with the
 * name of the first id that has no matching view. The public final fields are written once in the
 * private constructor, so bind is the only way to obtain an instance.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class ItemWeeklyReviewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView arrow;

    @NonNull
    public final TextView unread;

    @NonNull
    public final TextView weekPeriod;

    private ItemWeeklyReviewBinding(
            @NonNull RelativeLayout rootView, @NonNull ImageView arrow, @NonNull TextView unread,
            @NonNull TextView weekPeriod
    ) {
        this.rootView = rootView;
        this.arrow = arrow;
        this.unread = unread;
        this.weekPeriod = weekPeriod;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemWeeklyReviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemWeeklyReviewBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable
            ViewGroup parent,
            boolean attachToParent) {
        // The view is inflated detached. With attachToParent true it is added to parent by
        // addView, so a null parent is only allowed when attachToParent is false.
        View root = inflater.inflate(R.layout.item_weekly_review, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemWeeklyReviewBinding bind(@NonNull View rootView) {

        // id is written before each lookup so that the throw after the block can report which view
        // was missing.
        int id;

        // Leaving this block means the view with the current id is missing.
        missingId:
        {
            id = R.id.iv_arrow;
            ImageView arrow = ViewBindings.findChildViewById(rootView, id);
            if (arrow == null) {
                break missingId;
            }

            id = R.id.tv_unread;
            TextView unread = ViewBindings.findChildViewById(rootView, id);
            if (unread == null) {
                break missingId;
            }

            id = R.id.tv_week_period;
            TextView weekPeriod = ViewBindings.findChildViewById(rootView, id);
            if (weekPeriod == null) {
                break missingId;
            }

            return new ItemWeeklyReviewBinding((RelativeLayout) rootView, arrow, unread, weekPeriod);
        }
        // getResourceName turns, say, R.id.tv_unread into a name ending in id/tv_unread for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

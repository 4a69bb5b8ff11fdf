/*
 * Binds the layout item_writing: a ConstraintLayout root with a PatternOnShapeImageView
 * (iv_writing) and two TextViews, tv_writing_date and tv_writing_name. inflate creates the tree
 * and calls bind, which finds the three children in that order. bind either builds the binding or
 * throws naming the first missing id. getRoot returns the root typed as ConstraintLayout, so
 * callers need no cast.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.view.PatternOnShapeImageView;

public final class ItemWritingBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final PatternOnShapeImageView writing;

    @NonNull
    public final TextView writingDate;

    @NonNull
    public final TextView writingName;

    private ItemWritingBinding(@NonNull ConstraintLayout rootView, @NonNull PatternOnShapeImageView writing,
            @NonNull TextView writingDate, @NonNull TextView writingName) {
        this.rootView = rootView;
        this.writing = writing;
        this.writingDate = writingDate;
        this.writingName = writingName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemWritingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemWritingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false gives the root layout params from parent without
        // adding it. The addView below attaches it and needs a non-null parent.
        View root = inflater.inflate(R.layout.item_writing, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemWritingBinding bind(@NonNull View rootView) {
        int id;
        // Leaving this block means the view with the current id is missing.
        missingId: {
            id = R.id.iv_writing;
            // If the view with id iv_writing is some class other than PatternOnShapeImageView,
            // this assignment throws ClassCastException instead of taking the missing-view path.
            PatternOnShapeImageView writing = ViewBindings.findChildViewById(rootView, id);
            if (writing == null) {
                break missingId;
            }

            id = R.id.tv_writing_date;
            TextView writingDate = ViewBindings.findChildViewById(rootView, id);
            if (writingDate == null) {
                break missingId;
            }

            id = R.id.tv_writing_name;
            TextView writingName = ViewBindings.findChildViewById(rootView, id);
            if (writingName == null) {
                break missingId;
            }

            // This is reached only when all three lookups succeeded; the cast requires the root to
            // be a ConstraintLayout.
            return new ItemWritingBinding((ConstraintLayout) rootView, writing, writingDate,
                    writingName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

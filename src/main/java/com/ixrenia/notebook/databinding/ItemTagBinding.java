/*
 * Binds the layout item_tag: a RelativeLayout root and one TextView with id tv_tag, exposed as the
 * field tag. inflate creates the view and passes it to bind, which finds the TextView or throws
 * naming the missing id.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class ItemTagBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView tag;

    private ItemTagBinding(@NonNull RelativeLayout rootView, @NonNull TextView tag) {
        this.rootView = rootView;
        this.tag = tag;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTagBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated detached. When attachToParent is true it is added to parent
        // afterwards, so parent must then be non-null.
        View root = inflater.inflate(R.layout.item_tag, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTagBinding bind(@NonNull View rootView) {
        int id;
        // Leaving this block means the view with the current id is missing.
        missingId:
        {
            id = R.id.tv_tag;
            // A view with id tv_tag that is not a TextView ends in ClassCastException here rather
            // than the missing-view exception.
            TextView tag = ViewBindings.findChildViewById(rootView, id);
            if (tag == null) {
                break missingId;
            }

            return new ItemTagBinding((RelativeLayout) rootView, tag);
        }
        // For a missing tv_tag this gives the full resource name, of the form package:id/tv_tag.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

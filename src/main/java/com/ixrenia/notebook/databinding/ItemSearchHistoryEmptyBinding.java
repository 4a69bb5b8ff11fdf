/*
 * Inflates or wraps the layout item_search_history_empty and exposes its RelativeLayout root plus
 * one ImageView found under it. Both inflate overloads lead into bind, which can also be used on
 * its own for a view that is already inflated. bind either returns a complete binding or throws,
 * so callers never see a half-filled instance.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class ItemSearchHistoryEmptyBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView emptyImage;

    private ItemSearchHistoryEmptyBinding(@NonNull RelativeLayout rootView, @NonNull ImageView emptyImage) {
        this.rootView = rootView;
        this.emptyImage = emptyImage;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSearchHistoryEmptyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSearchHistoryEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for it. Attaching is
        // done by hand below, so parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_search_history_empty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSearchHistoryEmptyBinding bind(@NonNull View rootView) {

        int id;
        // Leaving this block means the view with the current id is missing.
        missingId:
        {
            id = R.id.iv_search_empty;
            //根据id去寻找控件
            ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
            //如果没有找到控件会报错
            if (emptyImage == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a RelativeLayout; any other root type makes
            // this throw ClassCastException.
            return new ItemSearchHistoryEmptyBinding((RelativeLayout) rootView, emptyImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

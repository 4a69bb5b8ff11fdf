/*
 * Wraps the RelativeLayout root of item_search_history_foot_loading. No child views are bound by
 * id, so the binding holds only its root. inflate builds the view and hands it to bind, which
 * null-checks and casts it.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixrenia.notebook.R;

import java.util.Objects;

public final class ItemSearchHistoryFootLoadingBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    private ItemSearchHistoryFootLoadingBinding(@NonNull RelativeLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSearchHistoryFootLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSearchHistoryFootLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always given false for attaching here. When attachToParent is true, the
        // root is added with addView instead, which needs a non-null parent.
        View root = inflater.inflate(R.layout.item_search_history_foot_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSearchHistoryFootLoadingBinding bind(@NonNull View rootView) {
        Objects.requireNonNull(rootView, "rootView");
        // Throws ClassCastException if the root is not a RelativeLayout.
        return new ItemSearchHistoryFootLoadingBinding((RelativeLayout) rootView);
    }
}

/*
 * Wraps the RelativeLayout root of item_search_history_foot, a layout with no child views bound by
 * id, so the binding carries only its root. The two inflate methods lead into bind, which only
 * checks for null and casts.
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

public final class ItemSearchHistoryFootBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    private ItemSearchHistoryFootBinding(@NonNull RelativeLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSearchHistoryFootBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSearchHistoryFootBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_search_history_foot, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSearchHistoryFootBinding bind(@NonNull View rootView) {
        // A null rootView throws NullPointerException with the message rootView here, before the
        // cast. Since no children are looked up, any layout content passes.
        Objects.requireNonNull(rootView, "rootView");
        return new ItemSearchHistoryFootBinding((RelativeLayout) rootView);
    }
}

/*
 * Binds the view_tag_item layout, rooted at a RelativeLayout, to its tag name text view. Both
 * inflate overloads inflate the layout and call bind. bind throws NullPointerException naming
 * tv_tag_name when the child is missing, and otherwise returns a binding whose root is the given
 * view.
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

/**
 * ViewBinding for R.layout.view_tag_item.
 */
@SuppressWarnings("unused")
public final class ViewTagItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootLayout;

    @NonNull
    public final TextView nameText;

    private ViewTagItemBinding(@NonNull RelativeLayout rootLayout, @NonNull TextView nameText) {
        this.rootLayout = rootLayout;
        this.nameText = nameText;
    }

    @NonNull
    public static ViewTagItemBinding bind(@NonNull View view) {
        int id;
        missingId: {
            // The id is kept in the local id so the exception after the block can name it.
            id = R.id.tv_tag_name;
            TextView nameText = ViewBindings.findChildViewById(view, id);
            if (nameText == null) {
                break missingId;
            }

            // The root is cast only after the child is found, so a wrong root type surfaces as
            // ClassCastException.
            return new ViewTagItemBinding((RelativeLayout) view, nameText);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ViewTagItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewTagItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching gives the view layout parameters from the parent. It is
        // attached afterwards only when requested, which needs a non-null parent.
        View root = inflater.inflate(R.layout.view_tag_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }
}

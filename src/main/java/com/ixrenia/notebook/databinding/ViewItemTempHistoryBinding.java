/*
 * Binds the view_item_temp_history layout, whose root is a RelativeLayout, to typed references for
 * its five text views. Both inflate overloads end in bind, and a view inflated elsewhere can be
 * passed to bind directly. bind looks up each child by id in a fixed order and throws at the first
 * one it cannot find, so any binding it returns has every field set. getRoot returns the same view
 * that was passed to bind.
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
 * ViewBinding for R.layout.view_item_temp_history.
 */
@SuppressWarnings("unused")
public final class ViewItemTempHistoryBinding implements ViewBinding {
    /**
     * Holds the view given to bind; it is private and only reachable through getRoot.
     */
    @NonNull
    private final RelativeLayout rootLayout;

    @NonNull
    public final TextView contentText;

    @NonNull
    public final TextView previewText;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final TextView titleText;

    private ViewItemTempHistoryBinding(@NonNull RelativeLayout rootLayout,
            @NonNull TextView contentText, @NonNull TextView previewText,
            @NonNull TextView statusText, @NonNull TextView timeText, @NonNull TextView titleText) {
        this.rootLayout = rootLayout;
        this.contentText = contentText;
        this.previewText = previewText;
        this.statusText = statusText;
        this.timeText = timeText;
        this.titleText = titleText;
    }

    @NonNull
    public static ViewItemTempHistoryBinding bind(@NonNull View view) {
        // id is declared outside the labeled block so that after a break it still holds the id
        // that failed. For example, if tv_temp_preview is absent, the message names it and not
        // tv_temp_content, which was found first.
        int id;
        missingId: {
            id = R.id.tv_temp_content;
            TextView contentText = ViewBindings.findChildViewById(view, id);
            if (contentText == null) {
                break missingId;
            }

            id = R.id.tv_temp_preview;
            TextView previewText = ViewBindings.findChildViewById(view, id);
            if (previewText == null) {
                break missingId;
            }

            id = R.id.tv_temp_status;
            TextView statusText = ViewBindings.findChildViewById(view, id);
            if (statusText == null) {
                break missingId;
            }

            id = R.id.tv_temp_time;
            TextView timeText = ViewBindings.findChildViewById(view, id);
            if (timeText == null) {
                break missingId;
            }

            id = R.id.tv_temp_title;
            TextView titleText = ViewBindings.findChildViewById(view, id);
            if (titleText == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the bound view is not a RelativeLayout, even
            // when all five children were found.
            return new ViewItemTempHistoryBinding((RelativeLayout) view, contentText, previewText,
                    statusText, timeText, titleText);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ViewItemTempHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so no container supplies layout parameters for the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewItemTempHistoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false lets the parent supply layout parameters without adding the
        // view, and the optional addView below then attaches it. Passing true requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.view_item_temp_history, parent, false);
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

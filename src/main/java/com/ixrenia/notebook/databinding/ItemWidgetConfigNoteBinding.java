/*
 * Binds the layout item_widget_config_note: a LinearLayout root containing a LinearLayout with id
 * ll_note_item and the TextViews tv_note_summary and tv_note_title. inflate produces the tree and
 * hands it to bind. bind finds the item container, then the summary, then the title, and returns a
 * binding only when all three exist. Any missing id ends in a NullPointerException carrying that
 * id's resource name.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class ItemWidgetConfigNoteBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * This is a LinearLayout found by id beneath the root, distinct from the root itself, which
     * getRoot returns.
     */
    @NonNull
    public final LinearLayout noteItem;

    @NonNull
    public final TextView noteSummary;

    @NonNull
    public final TextView noteTitle;

    private ItemWidgetConfigNoteBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout noteItem,
            @NonNull TextView noteSummary, @NonNull TextView noteTitle) {
        this.rootView = rootView;
        this.noteItem = noteItem;
        this.noteSummary = noteSummary;
        this.noteTitle = noteTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemWidgetConfigNoteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemWidgetConfigNoteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_widget_config_note, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemWidgetConfigNoteBinding bind(@NonNull View rootView) {
        // For example, if tv_note_summary is missing, id is set to it before the failed lookup,
        // tv_note_title is never searched, and the message names tv_note_summary.
        int id;
        // Leaving this block means the view with the current id is missing.
        missingId: {
            id = R.id.ll_note_item;
            LinearLayout noteItem = ViewBindings.findChildViewById(rootView, id);
            if (noteItem == null) {
                break missingId;
            }

            id = R.id.tv_note_summary;
            TextView noteSummary = ViewBindings.findChildViewById(rootView, id);
            if (noteSummary == null) {
                break missingId;
            }

            id = R.id.tv_note_title;
            TextView noteTitle = ViewBindings.findChildViewById(rootView, id);
            if (noteTitle == null) {
                break missingId;
            }

            // The root must be a LinearLayout; any other root type makes this cast throw
            // ClassCastException.
            return new ItemWidgetConfigNoteBinding((LinearLayout) rootView, noteItem, noteSummary,
                    noteTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

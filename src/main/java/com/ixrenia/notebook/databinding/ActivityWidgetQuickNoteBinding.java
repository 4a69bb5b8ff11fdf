/*
 * Wraps the view tree of R.layout.activity_widget_quick_note and exposes its checkbox, text field
 * and three text views as typed final fields. inflate builds the tree and hands it to bind. bind
 * looks up each child by id and throws naming the first absent one; only a complete set reaches
 * the private constructor. The root here is a LinearLayout, so getRoot and the cast in bind use
 * that type.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class ActivityWidgetQuickNoteBinding implements ViewBinding {
    /**
     * Top of the tree; bind casts the passed view to LinearLayout, so the layout's outermost
     * element must be one.
     */
    @NonNull
    private final LinearLayout root;

    /**
     * The element with id cb_replace_widget must be a CheckBox or a subclass, since bind assigns
     * the lookup to this type.
     */
    @NonNull
    public final CheckBox cbReplaceWidget;

    @NonNull
    public final EditText etContent;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvContinueEdit;

    @NonNull
    public final TextView tvSave;

    /**
     * Private, so instances exist only after bind has found all five children non-null.
     */
    private ActivityWidgetQuickNoteBinding(@NonNull LinearLayout root,
            @NonNull CheckBox cbReplaceWidget, @NonNull EditText etContent, @NonNull TextView tvCancel,
            @NonNull TextView tvContinueEdit, @NonNull TextView tvSave) {
        this.root = root;
        this.cbReplaceWidget = cbReplaceWidget;
        this.etContent = etContent;
        this.tvCancel = tvCancel;
        this.tvContinueEdit = tvContinueEdit;
        this.tvSave = tvSave;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent, so the XML root's layout_* attributes are not applied and nothing
     * is attached.
     */
    @NonNull
    public static ActivityWidgetQuickNoteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWidgetQuickNoteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here; attaching is done on the next line so the view
        // is added at most once. With attachToParent true, parent must be non-null.
        View root = inflater.inflate(R.layout.activity_widget_quick_note, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWidgetQuickNoteBinding bind(@NonNull View rootView) {
        // Stops at the first required view that is missing and reports its resource name.
        int id;
        missingId: {
            id = R.id.cb_replace_widget;
            CheckBox cbReplaceWidget = ViewBindings.findChildViewById(rootView, id);
            if (cbReplaceWidget == null) {
                break missingId;
            }

            id = R.id.et_content;
            EditText etContent = ViewBindings.findChildViewById(rootView, id);
            if (etContent == null) {
                break missingId;
            }

            id = R.id.tv_cancel;
            TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.tv_continue_edit;
            TextView tvContinueEdit = ViewBindings.findChildViewById(rootView, id);
            if (tvContinueEdit == null) {
                break missingId;
            }

            id = R.id.tv_save;
            TextView tvSave = ViewBindings.findChildViewById(rootView, id);
            if (tvSave == null) {
                break missingId;
            }

            // Reached only when all five lookups succeeded. The cast throws ClassCastException if
            // rootView is not a LinearLayout.
            return new ActivityWidgetQuickNoteBinding((LinearLayout) rootView, cbReplaceWidget,
                    etContent, tvCancel, tvContinueEdit, tvSave);
        }
        // id holds the lookup that failed. If tv_continue_edit is missing, the three lookups
        // before it pass, and the message names tv_continue_edit by its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

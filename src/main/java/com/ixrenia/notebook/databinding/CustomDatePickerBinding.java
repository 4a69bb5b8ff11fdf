/*
 * Wraps the view tree of R.layout.custom_date_picker, exposing three NumberPicker fields and a
 * title TextView as typed final fields. inflate builds the tree and forwards it to bind. bind
 * looks each child up by id, in the order dayPicker, monthPicker, title, yearPicker, and throws on
 * the first one it cannot find. The pickers' ranges and values are not set here; the binding only
 * holds the references.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class CustomDatePickerBinding implements ViewBinding {
    /**
     * Top of the tree; bind casts the passed view to LinearLayout, so the layout's outermost
     * element must be one.
     */
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final NumberPicker dayPicker;

    @NonNull
    public final NumberPicker monthPicker;

    @NonNull
    public final TextView title;

    @NonNull
    public final NumberPicker yearPicker;

    /**
     * Private, so instances come only from bind, after all four children have been found.
     */
    private CustomDatePickerBinding(@NonNull LinearLayout root, @NonNull NumberPicker dayPicker,
            @NonNull NumberPicker monthPicker, @NonNull TextView title, @NonNull NumberPicker yearPicker) {
        this.root = root;
        this.dayPicker = dayPicker;
        this.monthPicker = monthPicker;
        this.title = title;
        this.yearPicker = yearPicker;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * No parent, so the XML root's layout_* attributes are not applied and the view stays
     * detached.
     */
    @NonNull
    public static CustomDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomDatePickerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only so layout params can be built; attaching is done on the next line.
        // With attachToParent true, parent must not be null.
        View root = inflater.inflate(R.layout.custom_date_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomDatePickerBinding bind(@NonNull View rootView) {
        // Stops at the first required view that is missing and reports its resource name.
        int id;
        missingId: {
            id = R.id.dayPicker;
            NumberPicker dayPicker = ViewBindings.findChildViewById(rootView, id);
            if (dayPicker == null) {
                break missingId;
            }

            id = R.id.monthPicker;
            NumberPicker monthPicker = ViewBindings.findChildViewById(rootView, id);
            if (monthPicker == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.yearPicker;
            NumberPicker yearPicker = ViewBindings.findChildViewById(rootView, id);
            if (yearPicker == null) {
                break missingId;
            }

            // Reached only when all four lookups succeed. The cast throws ClassCastException if
            // rootView is not a LinearLayout.
            return new CustomDatePickerBinding((LinearLayout) rootView, dayPicker, monthPicker, title,
                    yearPicker);
        }
        // id holds the failed lookup. If yearPicker is missing, the three lookups before it pass,
        // and the message names yearPicker by its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Wraps the view tree of R.layout.activity_widget_voice_permission, exposing its three text views
 * as typed final fields. inflate creates the tree and forwards it to bind. bind finds each child
 * by id and either builds the binding or throws naming the first id it could not find.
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

public final class ActivityWidgetVoicePermissionBinding implements ViewBinding {
    /**
     * Top of the tree; bind casts the passed view to LinearLayout, so the layout's outermost
     * element must be that type.
     */
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView voicePermissionCancel;

    @NonNull
    public final TextView voicePermissionMessage;

    @NonNull
    public final TextView voicePermissionStart;

    /**
     * Private; bind is the only caller, and it passes the constructor only non-null views.
     */
    private ActivityWidgetVoicePermissionBinding(@NonNull LinearLayout root,
            @NonNull TextView voicePermissionCancel, @NonNull TextView voicePermissionMessage,
            @NonNull TextView voicePermissionStart) {
        this.root = root;
        this.voicePermissionCancel = voicePermissionCancel;
        this.voicePermissionMessage = voicePermissionMessage;
        this.voicePermissionStart = voicePermissionStart;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * No parent, so the XML root's layout_* attributes are not applied and the view is not
     * attached.
     */
    @NonNull
    public static ActivityWidgetVoicePermissionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWidgetVoicePermissionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is given only for layout params, with attaching left to the following line. With
        // attachToParent true, a null parent makes addView fail.
        View root = inflater.inflate(R.layout.activity_widget_voice_permission, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWidgetVoicePermissionBinding bind(@NonNull View rootView) {
        // Stops at the first required view that is missing and reports its resource name.
        int id;
        missingId: {
            id = R.id.voice_permission_cancel;
            TextView voicePermissionCancel = ViewBindings.findChildViewById(rootView, id);
            if (voicePermissionCancel == null) {
                break missingId;
            }

            id = R.id.voice_permission_message;
            TextView voicePermissionMessage = ViewBindings.findChildViewById(rootView, id);
            if (voicePermissionMessage == null) {
                break missingId;
            }

            id = R.id.voice_permission_start;
            TextView voicePermissionStart = ViewBindings.findChildViewById(rootView, id);
            if (voicePermissionStart == null) {
                break missingId;
            }

            // Runs only after all three lookups succeed. The cast throws ClassCastException if
            // rootView is not a LinearLayout.
            return new ActivityWidgetVoicePermissionBinding((LinearLayout) rootView,
                    voicePermissionCancel, voicePermissionMessage, voicePermissionStart);
        }
        // id is the one whose lookup just failed. If voice_permission_start is absent, the first
        // two pass, and the message names voice_permission_start by its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

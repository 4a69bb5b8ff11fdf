/*
 * Binds the layout item_user_message, whose RelativeLayout root holds three children: an avatar
 * ImageView, a RelativeLayout with id relativeLayout2 exposed as container, and a TextView with id
 * tv_user_msg exposed as userMessage. inflate creates the view and passes it to bind, which looks
 * the three children up in order. It returns a binding only when all are present; otherwise it
 * throws a NullPointerException naming the first missing id.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class ItemUserMessageBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView avatar;

    /**
     * This RelativeLayout is held separately from the root; its id in the layout is
     * relativeLayout2.
     */
    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final TextView userMessage;

    private ItemUserMessageBinding(@NonNull RelativeLayout rootView, @NonNull ImageView avatar,
                                   @NonNull RelativeLayout container, @NonNull TextView userMessage) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.container = container;
        this.userMessage = userMessage;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemUserMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemUserMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_user_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemUserMessageBinding bind(@NonNull View rootView) {
        // Lookups run avatar, container, message. For example, with iv_avatar present but
        // relativeLayout2 absent, id still holds relativeLayout2 at the break, tv_user_msg is
        // never searched, and that name is reported.
        int id;
        // Leaving this block means the view with the current id is missing.
        missingId:
        {
            id = R.id.iv_avatar;
            ImageView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.relativeLayout2;
            RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.tv_user_msg;
            TextView userMessage = ViewBindings.findChildViewById(rootView, id);
            if (userMessage == null) {
                break missingId;
            }

            // The root cast assumes a RelativeLayout. All three children were already checked
            // non-null, matching the constructor's annotations.
            return new ItemUserMessageBinding((RelativeLayout) rootView, avatar, container, userMessage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

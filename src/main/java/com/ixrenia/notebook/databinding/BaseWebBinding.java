/*
 * Wraps the view tree of R.layout.base_web, exposing the root and five named children as typed
 * final fields. inflate builds the tree and hands it to bind. bind looks up each child by id and
 * throws on the first one it cannot find. Unlike the other children, container is not looked up:
 * it is the root view itself, so container and getRoot() refer to the same object.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class BaseWebBinding implements ViewBinding {
    /**
     * Top of the tree; the same RelativeLayout instance is also stored in container.
     */
    @NonNull
    private final RelativeLayout root;

    /**
     * Set from the root cast in bind, not from a child lookup, so it can never be the missing view
     * in the error message.
     */
    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final RelativeLayout loTitle;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView tvTitle;

    /**
     * The element with id wb_server must be a WebView or a subclass, since bind assigns the lookup
     * result to this type.
     */
    @NonNull
    public final WebView wbServer;

    /**
     * Private; only bind creates instances, after every looked-up child is found non-null.
     */
    private BaseWebBinding(@NonNull RelativeLayout root, @NonNull RelativeLayout container,
            @NonNull ImageView ivBack, @NonNull RelativeLayout loTitle, @NonNull ProgressBar progressBar,
            @NonNull TextView tvTitle, @NonNull WebView wbServer) {
        this.root = root;
        this.container = container;
        this.ivBack = ivBack;
        this.loTitle = loTitle;
        this.progressBar = progressBar;
        this.tvTitle = tvTitle;
        this.wbServer = wbServer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent, so the XML root's layout_* attributes are not applied and nothing
     * is attached.
     */
    @NonNull
    public static BaseWebBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BaseWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent supplies layout params only; attaching is done below so it happens at most once.
        // With attachToParent true, parent must be non-null.
        View root = inflater.inflate(R.layout.base_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BaseWebBinding bind(@NonNull View rootView) {
        // Stops at the first required view that is missing and reports its resource name.
        int id;
        missingId: {
            // This cast runs before any lookup. A root that is not a RelativeLayout therefore
            // fails with ClassCastException before any missing-view check happens.
            final RelativeLayout container = (RelativeLayout) rootView;

            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.lo_title;
            RelativeLayout loTitle = ViewBindings.findChildViewById(rootView, id);
            if (loTitle == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.wb_server;
            WebView wbServer = ViewBindings.findChildViewById(rootView, id);
            if (wbServer == null) {
                break missingId;
            }

            // rootView is cast a second time to fill root. Both root and container receive the
            // same object.
            return new BaseWebBinding((RelativeLayout) rootView, container, ivBack, loTitle, progressBar,
                    tvTitle, wbServer);
        }
        // id holds the lookup that failed. If wb_server is absent, the four lookups before it
        // pass, and the message names wb_server by its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the view_pull_footer layout, rooted at a RelativeLayout, to its tips text view. The
 * inflate overloads inflate the layout and call bind. bind looks up tv_pull_footer_tips and throws
 * NullPointerException with that resource name when it is absent.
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
 * ViewBinding for R.layout.view_pull_footer.
 */
@SuppressWarnings("unused")
public final class ViewPullFooterBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootLayout;

    /**
     * Footer hint text.
     */
    @NonNull
    public final TextView tipsText;

    private ViewPullFooterBinding(@NonNull RelativeLayout rootLayout, @NonNull TextView tipsText) {
        this.rootLayout = rootLayout;
        this.tipsText = tipsText;
    }

    @NonNull
    public static ViewPullFooterBinding bind(@NonNull View view) {
        int id;
        missingId: {
            // Searches the root's children for the id, not the root itself, so the tips view must
            // sit below the RelativeLayout.
            id = R.id.tv_pull_footer_tips;
            TextView tipsText = ViewBindings.findChildViewById(view, id);
            if (tipsText == null) {
                break missingId;
            }

            // Any root that is not a RelativeLayout fails at this cast, and only after the child
            // lookup succeeded.
            return new ViewPullFooterBinding((RelativeLayout) view, tipsText);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ViewPullFooterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewPullFooterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the parent contributes layout parameters only. When
        // attachToParent is true, addView attaches the view, which needs a non-null parent.
        View root = inflater.inflate(R.layout.view_pull_footer, parent, false);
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

/*
 * Wraps the view tree of R.layout.activity_welcome and exposes its five named children as typed
 * final fields. inflate creates the tree and passes it to bind. bind finds each child by id, then
 * either builds the binding through the private constructor or throws naming the first id it could
 * not find. The PathView field comes from the com.eftimoff.androipathview library, so that library
 * must be present for this class to load.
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

import com.eftimoff.androipathview.PathView;
import com.ixrenia.notebook.R;

public final class ActivityWelcomeBinding implements ViewBinding {
    /**
     * Top of the tree; bind casts the passed view to RelativeLayout, so the layout's outermost
     * element must be one.
     */
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final ImageView ivLogo;

    @NonNull
    public final ImageView ivName;

    /**
     * The element with id pathView must be a PathView or a subclass, since bind assigns the lookup
     * result to this type.
     */
    @NonNull
    public final PathView pathView;

    @NonNull
    public final TextView tvCopyright;

    /**
     * Declared as ImageView despite its prefix, so only ImageView methods are available through
     * this field, and the layout element with id tv_slogan must be an ImageView.
     */
    @NonNull
    public final ImageView tvSlogan;

    /**
     * Private; only bind creates instances, after every child has been found non-null.
     */
    private ActivityWelcomeBinding(@NonNull RelativeLayout root, @NonNull ImageView ivLogo,
            @NonNull ImageView ivName, @NonNull PathView pathView, @NonNull TextView tvCopyright,
            @NonNull ImageView tvSlogan) {
        this.root = root;
        this.ivLogo = ivLogo;
        this.ivName = ivName;
        this.pathView = pathView;
        this.tvCopyright = tvCopyright;
        this.tvSlogan = tvSlogan;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * No parent, so the XML root's layout_* attributes get no layout params and the view stays
     * detached.
     */
    @NonNull
    public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only to build layout params; attaching is done below. With attachToParent
        // true, parent must be non-null.
        View root = inflater.inflate(R.layout.activity_welcome, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWelcomeBinding bind(@NonNull View rootView) {
        // Stops at the first required view that is missing and reports its resource name.
        int id;
        missingId: {
            id = R.id.iv_logo;
            ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivLogo == null) {
                break missingId;
            }

            id = R.id.iv_name;
            ImageView ivName = ViewBindings.findChildViewById(rootView, id);
            if (ivName == null) {
                break missingId;
            }

            id = R.id.pathView;
            PathView pathView = ViewBindings.findChildViewById(rootView, id);
            if (pathView == null) {
                break missingId;
            }

            id = R.id.tv_copyright;
            TextView tvCopyright = ViewBindings.findChildViewById(rootView, id);
            if (tvCopyright == null) {
                break missingId;
            }

            id = R.id.tv_slogan;
            // A tv_slogan element of any class other than ImageView raises ClassCastException at
            // this assignment instead of the missing-view error.
            ImageView tvSlogan = ViewBindings.findChildViewById(rootView, id);
            if (tvSlogan == null) {
                break missingId;
            }

            return new ActivityWelcomeBinding((RelativeLayout) rootView, ivLogo, ivName, pathView,
                    tvCopyright, tvSlogan);
        }
        // id is the one whose lookup just failed. If pathView is absent, the two ImageView lookups
        // pass, and the message gives pathView's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

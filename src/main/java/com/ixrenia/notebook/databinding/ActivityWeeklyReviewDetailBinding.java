/*
 * Wraps the view tree of R.layout.activity_weekly_review_detail so callers reach its eight named
 * child views through typed final fields instead of looking each one up by id. Callers either call
 * inflate, which builds the tree and hands it to bind, or call bind directly on a tree they
 * already hold. bind looks up every child and throws if any is absent; only when all are present
 * does it run the private constructor. After that the binding only holds references, so later
 * changes to the views show through these fields.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

/**
 * 周报详情
 */
public final class ActivityWeeklyReviewDetailBinding implements ViewBinding {
    /**
     * Top of the inflated tree. bind casts whatever view it receives to RelativeLayout, so the
     * layout's outermost element has to be one.
     */
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final LinearLayout loState;

    @NonNull
    public final RelativeLayout loTitle;

    @NonNull
    public final ProgressBar pbLoading;

    @NonNull
    public final ScrollView scrollContent;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvPeriod;

    @NonNull
    public final TextView tvState;

    /**
     * Private, so the only way to get an instance is through bind, which ensures every argument
     * has already been found and is non-null.
     */
    private ActivityWeeklyReviewDetailBinding(@NonNull RelativeLayout root, @NonNull ImageView ivBack,
            @NonNull LinearLayout loState, @NonNull RelativeLayout loTitle, @NonNull ProgressBar pbLoading,
            @NonNull ScrollView scrollContent, @NonNull TextView tvContent, @NonNull TextView tvPeriod,
            @NonNull TextView tvState) {
        this.root = root;
        this.ivBack = ivBack;
        this.loState = loState;
        this.loTitle = loTitle;
        this.pbLoading = pbLoading;
        this.scrollContent = scrollContent;
        this.tvContent = tvContent;
        this.tvPeriod = tvPeriod;
        this.tvState = tvState;
    }

    /**
     * Narrows the ViewBinding return type to RelativeLayout, so callers need no cast to use
     * RelativeLayout methods on the root.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent. The XML root's layout_* attributes then have nothing to build
     * layout params against, and the view is not attached anywhere.
     */
    @NonNull
    public static ActivityWeeklyReviewDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWeeklyReviewDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes parent only so the inflater can build layout params from it, and keeps attach
        // false here. Attaching happens on the next line, so the view is added at most once. When
        // attachToParent is true, parent must not be null or addView fails.
        View root = inflater.inflate(R.layout.activity_weekly_review_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWeeklyReviewDetailBinding bind(@NonNull View rootView) {
        // Stops at the first required view that is missing and reports its resource name.
        int id;
        missingId: {
            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.lo_state;
            LinearLayout loState = ViewBindings.findChildViewById(rootView, id);
            if (loState == null) {
                break missingId;
            }

            id = R.id.lo_title;
            RelativeLayout loTitle = ViewBindings.findChildViewById(rootView, id);
            if (loTitle == null) {
                break missingId;
            }

            id = R.id.pb_loading;
            ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
            if (pbLoading == null) {
                break missingId;
            }

            id = R.id.scroll_content;
            ScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
            if (scrollContent == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tv_period;
            TextView tvPeriod = ViewBindings.findChildViewById(rootView, id);
            if (tvPeriod == null) {
                break missingId;
            }

            id = R.id.tv_state;
            TextView tvState = ViewBindings.findChildViewById(rootView, id);
            if (tvState == null) {
                break missingId;
            }

            // Reached only after all eight lookups succeeded. The cast throws ClassCastException
            // if rootView is not a RelativeLayout, for example when bind is given a tree inflated
            // from a different layout.
            return new ActivityWeeklyReviewDetailBinding((RelativeLayout) rootView, ivBack, loState, loTitle,
                    pbLoading, scrollContent, tvContent, tvPeriod, tvState);
        }
        // id still holds the value set just before the lookup that failed. If tv_content is
        // absent, the first five lookups pass, and the message carries tv_content's full resource
        // name in the package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

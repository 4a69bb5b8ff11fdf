/*
 * Wraps the view tree of R.layout.activity_weekly_review_list and exposes its fourteen named child
 * views as typed final fields. inflate builds the tree and forwards it to bind, which finds each
 * child by id in a fixed order. bind either returns a fully populated binding or throws naming the
 * first id it could not find. The RecyclerView and SwipeRefreshLayout fields come from AndroidX,
 * so the layout and this class depend on those libraries being on the classpath.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

/**
 * 周报列表
 */
public final class ActivityWeeklyReviewListBinding implements ViewBinding {
    /**
     * Top of the inflated tree; bind casts the passed view to RelativeLayout, so the layout's
     * outermost element must be that type.
     */
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final LinearLayout loContent;

    /**
     * Typed as plain View, so any view class carrying lo_divider satisfies the lookup and no cast
     * can fail for it.
     */
    @NonNull
    public final View loDivider;

    @NonNull
    public final LinearLayout loState;

    @NonNull
    public final RelativeLayout loTitle;

    @NonNull
    public final LinearLayout loWeeklyReviewDisabled;

    /**
     * pbLoading and pbMore are two separate ProgressBar instances, both required; a layout with
     * only one of them fails in bind.
     */
    @NonNull
    public final ProgressBar pbLoading;

    @NonNull
    public final ProgressBar pbMore;

    /**
     * Typed as the AndroidX RecyclerView, so the element with this id in the layout must be that
     * class or a subclass for the assignment in bind to hold.
     */
    @NonNull
    public final RecyclerView rvWeeklyReviews;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final TextView tvState;

    @NonNull
    public final TextView tvStateAction;

    @NonNull
    public final TextView tvStateDescription;

    @NonNull
    public final TextView tvWeeklyReviewEnable;

    /**
     * Private, so instances come only from bind, after each of the fourteen children has been
     * found non-null.
     */
    private ActivityWeeklyReviewListBinding(@NonNull RelativeLayout root, @NonNull ImageView ivBack,
            @NonNull LinearLayout loContent, @NonNull View loDivider, @NonNull LinearLayout loState,
            @NonNull RelativeLayout loTitle, @NonNull LinearLayout loWeeklyReviewDisabled,
            @NonNull ProgressBar pbLoading, @NonNull ProgressBar pbMore, @NonNull RecyclerView rvWeeklyReviews,
            @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tvState, @NonNull TextView tvStateAction,
            @NonNull TextView tvStateDescription, @NonNull TextView tvWeeklyReviewEnable) {
        this.root = root;
        this.ivBack = ivBack;
        this.loContent = loContent;
        this.loDivider = loDivider;
        this.loState = loState;
        this.loTitle = loTitle;
        this.loWeeklyReviewDisabled = loWeeklyReviewDisabled;
        this.pbLoading = pbLoading;
        this.pbMore = pbMore;
        this.rvWeeklyReviews = rvWeeklyReviews;
        this.swipeRefresh = swipeRefresh;
        this.tvState = tvState;
        this.tvStateAction = tvStateAction;
        this.tvStateDescription = tvStateDescription;
        this.tvWeeklyReviewEnable = tvWeeklyReviewEnable;
    }

    /**
     * Returns the same RelativeLayout passed in, narrowed from View so callers can use it without
     * a cast.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent, so the XML root's layout_* attributes cannot be turned into layout
     * params and nothing is attached.
     */
    @NonNull
    public static ActivityWeeklyReviewListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWeeklyReviewListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is given only for layout params, with attach false; adding happens below so the
        // view is added at most once. With attachToParent true, a null parent makes addView fail.
        View root = inflater.inflate(R.layout.activity_weekly_review_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWeeklyReviewListBinding bind(@NonNull View rootView) {
        // Stops at the first required view that is missing and reports its resource name.
        int id;
        // The labeled block lets each failed lookup jump straight to the shared error code below
        // while keeping the last assigned id.
        missingId: {
            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.lo_content;
            LinearLayout loContent = ViewBindings.findChildViewById(rootView, id);
            if (loContent == null) {
                break missingId;
            }

            id = R.id.lo_divider;
            View loDivider = ViewBindings.findChildViewById(rootView, id);
            if (loDivider == null) {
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

            id = R.id.lo_weekly_review_disabled;
            LinearLayout loWeeklyReviewDisabled = ViewBindings.findChildViewById(rootView, id);
            if (loWeeklyReviewDisabled == null) {
                break missingId;
            }

            id = R.id.pb_loading;
            ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
            if (pbLoading == null) {
                break missingId;
            }

            id = R.id.pb_more;
            ProgressBar pbMore = ViewBindings.findChildViewById(rootView, id);
            if (pbMore == null) {
                break missingId;
            }

            id = R.id.rv_weekly_reviews;
            // findChildViewById is generic, so the result is cast to the variable's type. A view
            // with this id that is not a RecyclerView raises ClassCastException here rather than
            // the missing-view error.
            RecyclerView rvWeeklyReviews = ViewBindings.findChildViewById(rootView, id);
            if (rvWeeklyReviews == null) {
                break missingId;
            }

            id = R.id.swipe_refresh;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }

            id = R.id.tv_state;
            TextView tvState = ViewBindings.findChildViewById(rootView, id);
            if (tvState == null) {
                break missingId;
            }

            id = R.id.tv_state_action;
            TextView tvStateAction = ViewBindings.findChildViewById(rootView, id);
            if (tvStateAction == null) {
                break missingId;
            }

            id = R.id.tv_state_description;
            TextView tvStateDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvStateDescription == null) {
                break missingId;
            }

            id = R.id.tv_weekly_review_enable;
            TextView tvWeeklyReviewEnable = ViewBindings.findChildViewById(rootView, id);
            if (tvWeeklyReviewEnable == null) {
                break missingId;
            }

            // Reached only after all fourteen lookups succeed. The cast throws ClassCastException
            // if rootView is not a RelativeLayout.
            return new ActivityWeeklyReviewListBinding((RelativeLayout) rootView, ivBack, loContent, loDivider,
                    loState, loTitle, loWeeklyReviewDisabled, pbLoading, pbMore, rvWeeklyReviews, swipeRefresh,
                    tvState, tvStateAction, tvStateDescription, tvWeeklyReviewEnable);
        }
        // id holds the id of the failed lookup. If tv_state_action is absent, the eleven lookups
        // before it pass, and the message names tv_state_action by its full package:type/entry
        // resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the view_item_waste_basket layout, whose root is a RelativeLayout, to typed references for
 * a card, the RelativeLayout inside it and two text views. The inflate overloads create the view
 * and pass it to bind. bind resolves the four ids in order and throws NullPointerException naming
 * the first one it cannot find, so a returned binding never holds a null field.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

/**
 * ViewBinding for R.layout.view_item_waste_basket.
 */
@SuppressWarnings("unused")
public final class ViewItemWasteBasketBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootLayout;

    /**
     * Typed as CardView, so a view with id cv_content of any other class fails with
     * ClassCastException at its lookup rather than being reported as missing.
     */
    @NonNull
    public final CardView contentCard;

    @NonNull
    public final RelativeLayout cardContent;

    @NonNull
    public final TextView articleContentText;

    @NonNull
    public final TextView timeText;

    private ViewItemWasteBasketBinding(@NonNull RelativeLayout rootLayout,
            @NonNull CardView contentCard, @NonNull RelativeLayout cardContent,
            @NonNull TextView articleContentText, @NonNull TextView timeText) {
        this.rootLayout = rootLayout;
        this.contentCard = contentCard;
        this.cardContent = cardContent;
        this.articleContentText = articleContentText;
        this.timeText = timeText;
    }

    @NonNull
    public static ViewItemWasteBasketBinding bind(@NonNull View view) {
        int id;
        missingId: {
            // The lookup order decides which id is reported when several are absent. The card is
            // checked first, so a layout lacking both cv_content and tv_time reports cv_content.
            id = R.id.cv_content;
            CardView contentCard = ViewBindings.findChildViewById(view, id);
            if (contentCard == null) {
                break missingId;
            }

            id = R.id.lo_card_content;
            RelativeLayout cardContent = ViewBindings.findChildViewById(view, id);
            if (cardContent == null) {
                break missingId;
            }

            id = R.id.tv_article_content;
            TextView articleContentText = ViewBindings.findChildViewById(view, id);
            if (articleContentText == null) {
                break missingId;
            }

            id = R.id.tv_time;
            TextView timeText = ViewBindings.findChildViewById(view, id);
            if (timeText == null) {
                break missingId;
            }

            // The root is cast only after all four children are found, so a non-RelativeLayout
            // root that lacks a child reports the missing id, not a cast failure.
            return new ViewItemWasteBasketBinding((RelativeLayout) view, contentCard, cardContent,
                    articleContentText, timeText);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ViewItemWasteBasketBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewItemWasteBasketBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is always false here so the parent only provides layout parameters. The view is
        // attached by hand when attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.view_item_waste_basket, parent, false);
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

/*
 * Binds the view_new_note_tulkun_guide layout, rooted at a ConstraintLayout, to typed references
 * for its eleven children, several of them custom view classes. Both inflate overloads inflate the
 * layout and pass it to bind. bind casts the root first, then resolves each id in turn and throws
 * naming the first missing one. The root view is stored twice, as rootLayout (returned by getRoot)
 * and as container, so both always refer to the same object.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.view.BioluminescentGuideButton;
import com.ixrenia.notebook.view.TulkunGuideDripView;
import com.ixrenia.notebook.view.TulkunGuideGlowView;
import com.ixrenia.notebook.view.TulkunGuideWaterView;

/**
 * ViewBinding for R.layout.view_new_note_tulkun_guide.
 */
@SuppressWarnings("unused")
public final class ViewNewNoteTulkunGuideBinding implements ViewBinding {
    /**
     * Backs getRoot and is the same instance as container.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Root guide container.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TulkunGuideDripView dripView;

    @NonNull
    public final LinearLayout textGroup;

    @NonNull
    public final ImageView tulkunImage;

    @NonNull
    public final TulkunGuideGlowView glowView;

    /**
     * waterBackView and waterFrontView share a class and are told apart only by their ids,
     * new_note_guide_water_back and new_note_guide_water_front.
     */
    @NonNull
    public final TulkunGuideWaterView waterBackView;

    @NonNull
    public final TulkunGuideWaterView waterFrontView;

    /**
     * Primary guide action.
     */
    @NonNull
    public final BioluminescentGuideButton actionButton;

    @NonNull
    public final TextView sourceText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    /**
     * Declared as plain View, so a view of any class carrying v_new_note_guide_line satisfies this
     * lookup.
     */
    @NonNull
    public final View lineView;

    private ViewNewNoteTulkunGuideBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull ConstraintLayout container, @NonNull TulkunGuideDripView dripView,
            @NonNull LinearLayout textGroup, @NonNull ImageView tulkunImage,
            @NonNull TulkunGuideGlowView glowView, @NonNull TulkunGuideWaterView waterBackView,
            @NonNull TulkunGuideWaterView waterFrontView,
            @NonNull BioluminescentGuideButton actionButton, @NonNull TextView sourceText,
            @NonNull TextView subtitleText, @NonNull TextView titleText, @NonNull View lineView) {
        this.rootLayout = rootLayout;
        this.container = container;
        this.dripView = dripView;
        this.textGroup = textGroup;
        this.tulkunImage = tulkunImage;
        this.glowView = glowView;
        this.waterBackView = waterBackView;
        this.waterFrontView = waterFrontView;
        this.actionButton = actionButton;
        this.sourceText = sourceText;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.lineView = lineView;
    }

    @NonNull
    public static ViewNewNoteTulkunGuideBinding bind(@NonNull View view) {
        // The root is cast before any child lookup, so a view that is not a ConstraintLayout fails
        // with ClassCastException rather than the missing-id NullPointerException.
        ConstraintLayout container = (ConstraintLayout) view;

        // Holds the id of the current lookup, so the thrown message names exactly the first id
        // that was not found.
        int id;
        missingId: {
            id = R.id.new_note_guide_drips;
            // Each result is converted to the declared type on assignment. If a view with this id
            // exists but belongs to another class, a ClassCastException is thrown here instead of
            // the missing-id exception.
            TulkunGuideDripView dripView = ViewBindings.findChildViewById(view, id);
            if (dripView == null) {
                break missingId;
            }

            id = R.id.new_note_guide_text_group;
            LinearLayout textGroup = ViewBindings.findChildViewById(view, id);
            if (textGroup == null) {
                break missingId;
            }

            id = R.id.new_note_guide_tulkun;
            ImageView tulkunImage = ViewBindings.findChildViewById(view, id);
            if (tulkunImage == null) {
                break missingId;
            }

            id = R.id.new_note_guide_tulkun_glow;
            TulkunGuideGlowView glowView = ViewBindings.findChildViewById(view, id);
            if (glowView == null) {
                break missingId;
            }

            id = R.id.new_note_guide_water_back;
            TulkunGuideWaterView waterBackView = ViewBindings.findChildViewById(view, id);
            if (waterBackView == null) {
                break missingId;
            }

            id = R.id.new_note_guide_water_front;
            TulkunGuideWaterView waterFrontView = ViewBindings.findChildViewById(view, id);
            if (waterFrontView == null) {
                break missingId;
            }

            id = R.id.tv_new_note_guide_action;
            // The action button's type is checked like the other custom views. A plain TextView
            // with this id fails at this assignment even though its id is present.
            BioluminescentGuideButton actionButton = ViewBindings.findChildViewById(view, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.tv_new_note_guide_source;
            TextView sourceText = ViewBindings.findChildViewById(view, id);
            if (sourceText == null) {
                break missingId;
            }

            id = R.id.tv_new_note_guide_subtitle;
            TextView subtitleText = ViewBindings.findChildViewById(view, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.tv_new_note_guide_title;
            TextView titleText = ViewBindings.findChildViewById(view, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.v_new_note_guide_line;
            View lineView = ViewBindings.findChildViewById(view, id);
            if (lineView == null) {
                break missingId;
            }

            // The root is cast again and passed as rootLayout, alongside the container cast
            // earlier. Both arguments are the same object, so getRoot and container can be used
            // interchangeably.
            return new ViewNewNoteTulkunGuideBinding((ConstraintLayout) view, container, dripView,
                    textGroup, tulkunImage, glowView, waterBackView, waterFrontView, actionButton,
                    sourceText, subtitleText, titleText, lineView);
        }
        // Reached only through a break. getResourceName turns the failing id into its full
        // resource name for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ViewNewNoteTulkunGuideBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout parameters from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewNewNoteTulkunGuideBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches the view itself, so the parent only supplies layout parameters.
        // addView follows when attachToParent is true, and that case needs a non-null parent.
        View root = inflater.inflate(R.layout.view_new_note_tulkun_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}

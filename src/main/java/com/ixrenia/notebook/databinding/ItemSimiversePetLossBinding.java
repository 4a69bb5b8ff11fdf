/*
 * Binds the layout item_simiverse_pet_loss, whose LinearLayout root holds a name, a time and a
 * story TextView, a SimiversePetView portrait, a FrameLayout stage, a notice LinearLayout and a
 * notice TextView. inflate creates the tree and passes it to bind. bind checks seven ids in turn
 * and constructs the binding only when all are found; otherwise it throws with the first missing
 * id. The private constructor fixes the public final fields, so a binding always refers to the
 * views of one inflated tree.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.simiverse.view.SimiversePetView;

public final class ItemSimiversePetLossBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView petLossName;

    /**
     * The notice is a LinearLayout bound separately from petLossNoticeText, so both the container
     * and the text view are reachable on their own.
     */
    @NonNull
    public final LinearLayout petLossNotice;

    @NonNull
    public final TextView petLossNoticeText;

    @NonNull
    public final SimiversePetView petLossPortrait;

    @NonNull
    public final FrameLayout petLossStage;

    @NonNull
    public final TextView petLossStory;

    @NonNull
    public final TextView petLossTime;

    private ItemSimiversePetLossBinding(@NonNull LinearLayout rootView, @NonNull TextView petLossName,
            @NonNull LinearLayout petLossNotice, @NonNull TextView petLossNoticeText, @NonNull SimiversePetView petLossPortrait, @NonNull FrameLayout petLossStage, @NonNull TextView petLossStory,
            @NonNull TextView petLossTime) {
        this.rootView = rootView;
        this.petLossName = petLossName;
        this.petLossNotice = petLossNotice;
        this.petLossNoticeText = petLossNoticeText;
        this.petLossPortrait = petLossPortrait;
        this.petLossStage = petLossStage;
        this.petLossStory = petLossStory;
        this.petLossTime = petLossTime;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSimiversePetLossBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSimiversePetLossBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent while attachToRoot is false lets the inflater give the root the parent's
        // layout params without adding it. The manual addView below needs parent non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.item_simiverse_pet_loss, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSimiversePetLossBinding bind(@NonNull View rootView) {
        // Seven lookups in a fixed order share this id variable. For example, if pet_loss_stage is
        // missing, name, notice, notice text and portrait were already found, the story and time
        // lookups never run, and the exception reports pet_loss_stage.
        int id;
        // Leaving this block means the view with the current id is missing.
        missingId: {
            id = R.id.pet_loss_name;
            TextView petLossName = ViewBindings.findChildViewById(rootView, id);
            if (petLossName == null) {
                break missingId;
            }

            id = R.id.pet_loss_notice;
            LinearLayout petLossNotice = ViewBindings.findChildViewById(rootView, id);
            if (petLossNotice == null) {
                break missingId;
            }

            id = R.id.pet_loss_notice_text;
            TextView petLossNoticeText = ViewBindings.findChildViewById(rootView, id);
            if (petLossNoticeText == null) {
                break missingId;
            }

            id = R.id.pet_loss_portrait;
            // A view with this id that is not a SimiversePetView causes a ClassCastException at
            // this assignment rather than the missing-view error.
            SimiversePetView petLossPortrait = ViewBindings.findChildViewById(rootView, id);
            if (petLossPortrait == null) {
                break missingId;
            }

            id = R.id.pet_loss_stage;
            FrameLayout petLossStage = ViewBindings.findChildViewById(rootView, id);
            if (petLossStage == null) {
                break missingId;
            }

            id = R.id.pet_loss_story;
            TextView petLossStory = ViewBindings.findChildViewById(rootView, id);
            if (petLossStory == null) {
                break missingId;
            }

            id = R.id.pet_loss_time;
            TextView petLossTime = ViewBindings.findChildViewById(rootView, id);
            if (petLossTime == null) {
                break missingId;
            }

            // Throws ClassCastException if the view passed in does not have a LinearLayout root,
            // for example when bind is given a view from another layout.
            return new ItemSimiversePetLossBinding((LinearLayout) rootView, petLossName, petLossNotice,
                    petLossNoticeText, petLossPortrait, petLossStage, petLossStory, petLossTime);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

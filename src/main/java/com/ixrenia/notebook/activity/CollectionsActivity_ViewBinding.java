/*
 * Connects CollectionsActivity to its layout on construction and disconnects it in unbind. Three
 * clickable views are each looked up once, type-checked, stored in the activity, and given a
 * debouncing listener that forwards to onViewClicked(v). Two plain indicator views are stored
 * without listeners. unbind nulls the activity's five fields, strips the three listeners, and
 * throws if called a second time.
 */
package com.ixrenia.notebook.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrenia.notebook.R;

/**
 * Binds CollectionsActivity's back button, the two tab labels and their indicators; taps go
 * to onViewClicked.
 */
public class CollectionsActivity_ViewBinding implements Unbinder {
    private CollectionsActivity target;

    private View viewIvBack;
    private View viewTvSentenceCard;
    private View viewTvSentenceList;

    @UiThread
    public CollectionsActivity_ViewBinding(CollectionsActivity target) {
        // The decor view only holds the layout after setContentView, so this must come after it or
        // findRequiredView throws for the missing ids.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CollectionsActivity_ViewBinding(final CollectionsActivity target, View source) {
        this.target = target;

        View view;
        // A view that is both a field and a click target is found once; castView then throws if
        // the layout gives it a type other than the field's.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        viewIvBack = view;
        // The debouncing listener ignores a tap that arrives while another debounced tap, on this
        // or any other view, is still being handled in the same main-thread pass.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The id tv_sentence_list is stored into the field tvSentence, not into a field named
        // after the id.
        view = Utils.findRequiredView(source, R.id.tv_sentence_list, "field 'tvSentence' and method 'onViewClicked'");
        target.tvSentence = Utils.castView(view, R.id.tv_sentence_list, "field 'tvSentence'", TextView.class);
        viewTvSentenceList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sentence_card, "field 'tvSentenceCard' and method 'onViewClicked'");
        target.tvSentenceCard = Utils.castView(view, R.id.tv_sentence_card, "field 'tvSentenceCard'", TextView.class);
        viewTvSentenceCard = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These two indicator views only get fields; no listener is set, so unbind merely nulls
        // them.
        target.vBottom1 = Utils.findRequiredView(source, R.id.v_ind1, "field 'vBottom1'");
        target.vBottom2 = Utils.findRequiredView(source, R.id.v_ind2, "field 'vBottom2'");
    }

    @Override
    @CallSuper
    public void unbind() {
        CollectionsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.tvSentence = null;
        target.tvSentenceCard = null;
        target.vBottom1 = null;
        target.vBottom2 = null;

        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewTvSentenceCard.setOnClickListener(null);
        viewTvSentenceCard = null;
        viewTvSentenceList.setOnClickListener(null);
        viewTvSentenceList = null;
    }
}

/*
 * Connects AboutActivity to its layout and releases it again. The constructor stores two labels
 * into the activity's fields and gives two clickable views debouncing listeners that both call
 * onViewClicked(v), so that method must tell them apart by v's id. unbind nulls the labels,
 * removes both listeners, and throws if it runs a second time.
 */
package com.ixrenia.notebook.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrenia.notebook.R;

/**
 * Binds AboutActivity's copyright and version labels and routes the two link taps to onViewClicked.
 */
public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    /**
     * Held only so unbind can remove the listeners; the activity keeps no field for these two
     * views.
     */
    private View viewTvDecription;
    private View viewBtPrivate;

    @UiThread
    public AboutActivity_ViewBinding(AboutActivity target) {
        // Searches the decor view, which contains the layout only after setContentView; called
        // before that, findRequiredView throws for the missing ids.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        target.tvCopyright = Utils.findRequiredViewAsType(source, R.id.tv_copyright, "field 'tvCopyright'", TextView.class);
        target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tvAppVersion'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_decription, "method 'onViewClicked'");
        viewTvDecription = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_private, "method 'onViewClicked'");
        viewBtPrivate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AboutActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first is what makes a repeated unbind hit the check above instead of
        // touching the views again.
        this.target = null;

        target.tvCopyright = null;
        target.tvAppVersion = null;

        viewTvDecription.setOnClickListener(null);
        viewTvDecription = null;
        viewBtPrivate.setOnClickListener(null);
        viewBtPrivate = null;
    }
}

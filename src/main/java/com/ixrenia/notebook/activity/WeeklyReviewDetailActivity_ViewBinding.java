/*
 * Implements ButterKnife's Unbinder for WeeklyReviewDetailActivity. The constructor finds each
 * required view by id under the given root, casts it, and stores it in the matching activity
 * field. It also gives the back button a debounced click listener that calls onBackClick. unbind
 * reverses all of this: it nulls every field and detaches the listener. It can run only once.
 */
package com.ixrenia.notebook.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrenia.notebook.R;

public class WeeklyReviewDetailActivity_ViewBinding implements Unbinder {
  private WeeklyReviewDetailActivity target;

  private View backView;

  @UiThread
  public WeeklyReviewDetailActivity_ViewBinding(WeeklyReviewDetailActivity target) {
    // The one-argument form searches the activity's whole window, starting at its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeeklyReviewDetailActivity_ViewBinding(final WeeklyReviewDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and uses the description text to name the field
    // and the method in the error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onBackClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // Kept so that unbind can detach the listener after the activity's ivBack field has been
    // nulled.
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackClick();
      }
    });
    // Each lookup throws if its view is missing or is of the wrong type, so the activity never
    // receives a partly bound screen.
    target.periodView = Utils.findRequiredViewAsType(source, R.id.tv_period, "field 'periodView'", TextView.class);
    target.contentScroll = Utils.findRequiredViewAsType(source, R.id.scroll_content, "field 'contentScroll'", ScrollView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'contentView'", TextView.class);
    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.lo_state, "field 'stateLayout'", LinearLayout.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'loadingView'", ProgressBar.class);
    target.stateText = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'stateText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeeklyReviewDetailActivity target = this.target;
    // A second call throws, because target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.periodView = null;
    target.contentScroll = null;
    target.contentView = null;
    target.stateLayout = null;
    target.loadingView = null;
    target.stateText = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}

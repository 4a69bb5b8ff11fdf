/*
 * Binds the view fields of WeeklyReviewListActivity to views looked up by id under a root view,
 * and sets a debounced click listener on the back button that calls onBackClick. The constructor
 * must run first, since it fills the fields and the listener that unbind later clears. Calling
 * unbind a second time throws, because target is already null by then.
 */
package com.ixrenia.notebook.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrenia.notebook.R;

public class WeeklyReviewListActivity_ViewBinding implements Unbinder {
  private WeeklyReviewListActivity target;

  private View backView;

  @UiThread
  public WeeklyReviewListActivity_ViewBinding(WeeklyReviewListActivity target) {
    // The one-argument form uses the window's decor view as the root, so every lookup searches the
    // whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeeklyReviewListActivity_ViewBinding(final WeeklyReviewListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names both the field
    // and the click method in that error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onBackClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // The back view is kept here because unbind nulls the target fields first and still needs this
    // view to detach its listener.
    backView = view;
    // The debouncing listener ignores a second click that arrives before the first is handled, so
    // a quick double tap calls onBackClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_weekly_reviews, "field 'recyclerView'", RecyclerView.class);
    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.lo_state, "field 'stateLayout'", LinearLayout.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'loadingView'", ProgressBar.class);
    target.stateText = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'stateText'", TextView.class);
    target.stateDescription = Utils.findRequiredViewAsType(source, R.id.tv_state_description, "field 'stateDescription'", TextView.class);
    target.stateAction = Utils.findRequiredViewAsType(source, R.id.tv_state_action, "field 'stateAction'", TextView.class);
    // disabledNotice is bound as a plain View with no cast, so any view type under that id works.
    target.disabledNotice = Utils.findRequiredView(source, R.id.lo_weekly_review_disabled, "field 'disabledNotice'");
    target.enableView = Utils.findRequiredViewAsType(source, R.id.tv_weekly_review_enable, "field 'enableView'", TextView.class);
    target.moreView = Utils.findRequiredViewAsType(source, R.id.pb_more, "field 'moreView'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeeklyReviewListActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call fail fast instead of silently
    // running again.
    this.target = null;

    target.ivBack = null;
    target.swipeRefresh = null;
    target.recyclerView = null;
    target.stateLayout = null;
    target.loadingView = null;
    target.stateText = null;
    target.stateDescription = null;
    target.stateAction = null;
    target.disabledNotice = null;
    target.enableView = null;
    target.moreView = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}

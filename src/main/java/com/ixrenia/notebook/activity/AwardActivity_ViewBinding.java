/*
 * Binds AwardActivity's loMain and ivBl fields and routes clicks on the back, share and
 * contribution views to onViewClicked through debouncing listeners. The clickable views are kept
 * here so unbind can remove their listeners. unbind then nulls the activity's fields and throws if
 * run a second time.
 */
package com.ixrenia.notebook.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrenia.notebook.R;

public class AwardActivity_ViewBinding implements Unbinder {
  private AwardActivity target;

  private View viewShare;

  private View viewBack;

  private View viewTougao;

  /**
   * Binds against the decor view, so the layout must be set first, as AwardActivity.onCreate does.
   */
  @UiThread
  public AwardActivity_ViewBinding(AwardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AwardActivity_ViewBinding(final AwardActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or of another type, so the layout must contain all of
    // these views.
    target.loMain = Utils.findRequiredViewAsType(source, R.id.lo_main, "field 'loMain'", LinearLayout.class);
    target.ivBl = Utils.findRequiredViewAsType(source, R.id.iv_award_bl, "field 'ivBl'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_share, "method 'onViewClicked'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_tougao, "method 'onViewClicked'");
    viewTougao = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * target is cleared before anything else, which is what makes a second call fail.
   */
  @Override
  @CallSuper
  public void unbind() {
    AwardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loMain = null;
    target.ivBl = null;

    viewShare.setOnClickListener(null);
    viewShare = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewTougao.setOnClickListener(null);
    viewTougao = null;
  }
}

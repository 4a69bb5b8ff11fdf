/*
 * Binds ShowPayImgActivity's four annotated view fields by id when the activity calls
 * ButterKnife.bind(this), and routes clicks on bt_do and bt_kefu to its onViewClicked. The target
 * and the two clickable views are kept so unbind can null the fields and remove the listeners
 * later.
 */
package com.ixrenia.notebook.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrenia.notebook.R;

public class ShowPayImgActivity_ViewBinding implements Unbinder {
  private ShowPayImgActivity target;

  private View btDoView;

  private View btKefuView;

  @UiThread
  public ShowPayImgActivity_ViewBinding(ShowPayImgActivity target) {
    // Searches from the window's decor view, so the content view must already be set, as onCreate
    // does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowPayImgActivity_ViewBinding(final ShowPayImgActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired calls fail with an exception naming the field when the id is absent or has
    // the wrong type, instead of leaving the field null.
    target.ivShow = Utils.findRequiredViewAsType(source, R.id.iv_show, "field 'ivShow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bt_do, "field 'btDo' and method 'onViewClicked'");
    target.btDo = Utils.castView(view, R.id.bt_do, "field 'btDo'", Button.class);
    btDoView = view;
    // The debouncing listener filters a rapid repeat tap, so one double tap does not run the
    // snapshot and share twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_recharge_tips, "field 'tvTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_kefu, "field 'btKefu' and method 'onViewClicked'");
    target.btKefu = Utils.castView(view, R.id.bt_kefu, "field 'btKefu'", Button.class);
    btKefuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowPayImgActivity target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivShow = null;
    target.btDo = null;
    target.tvTips = null;
    target.btKefu = null;

    // Detaching the listeners drops the views' references to the anonymous listeners, which
    // capture target.
    btDoView.setOnClickListener(null);
    btDoView = null;
    btKefuView.setOnClickListener(null);
    btKefuView = null;
  }
}

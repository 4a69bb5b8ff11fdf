/*
 * Wires AIChatActivity's annotated fields and click handler to views in its layout, in ButterKnife
 * style. The constructor looks up each required view by id and writes three fields directly. It
 * also routes clicks on the back and send views through DebouncingOnClickListener to
 * onViewClicked. unbind reverses all of this and may run only once.
 */
package com.ixrenia.notebook.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrenia.notebook.R;

public class AIChatActivity_ViewBinding implements Unbinder {
  private AIChatActivity target;

  private View backView;

  private View sendView;

  @UiThread
  public AIChatActivity_ViewBinding(AIChatActivity target) {
    // Uses the window's decor view as the root for all id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AIChatActivity_ViewBinding(final AIChatActivity target, View source) {
    this.target = target;

    View view;
    // A missing view or a wrong type throws, with a message that names the field.
    target.chatRcv = Utils.findRequiredViewAsType(source, R.id.rcv_chat, "field 'chatRcv'", RecyclerView.class);
    target.edQuestion = Utils.findRequiredViewAsType(source, R.id.ed_question, "field 'edQuestion'", EditText.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_send, "method 'onViewClicked'");
    sendView = view;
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
    AIChatActivity target = this.target;
    // target is set to null below, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chatRcv = null;
    target.edQuestion = null;
    target.swipeRefresh = null;

    // Removing the listeners drops the views' references to the activity through the click
    // callbacks.
    backView.setOnClickListener(null);
    backView = null;
    sendView.setOnClickListener(null);
    sendView = null;
  }
}

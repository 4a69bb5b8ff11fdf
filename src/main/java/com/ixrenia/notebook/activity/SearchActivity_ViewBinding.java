/*
 * Assigns SearchActivity's view fields and back-button handler from its layout, and clears them
 * again. The one-argument constructor uses the window's decor view as the root; the two-argument
 * one looks up each id, failing when a view is missing or of the wrong type, and makes the back
 * view call onClick. unbind clears every field and the click listener and may run only once.
 */
package com.ixrenia.notebook.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrenia.notebook.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  private View backView;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // The decor view holds the layout's views only after setContentView has run, so binding must
    // follow it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    target.edSearch = Utils.findRequiredViewAsType(source, R.id.ed_search, "field 'edSearch'", EditText.class);
    target.tvGo = Utils.findRequiredViewAsType(source, R.id.tv_go, "field 'tvGo'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rc_search, "field 'recyclerView'", RecyclerView.class);
    target.tagRecyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_tags, "field 'tagRecyclerView'", RecyclerView.class);
    target.tagTipsView = Utils.findRequiredViewAsType(source, R.id.lo_tag_tips, "field 'tagTipsView'", RelativeLayout.class);
    target.searchPg = Utils.findRequiredViewAsType(source, R.id.pg_loading, "field 'searchPg'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backView = view;
    // A debouncing listener drops repeat clicks in quick succession, so a double tap on back calls
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // A second unbind throws, since target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edSearch = null;
    target.tvGo = null;
    target.recyclerView = null;
    target.tagRecyclerView = null;
    target.tagTipsView = null;
    target.searchPg = null;

    // The listener is removed so the back view no longer holds a reference to the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}

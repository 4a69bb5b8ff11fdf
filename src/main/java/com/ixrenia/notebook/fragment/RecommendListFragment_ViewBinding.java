/*
 * Fills and later clears RecommendListFragment's three annotated view fields by looking up each id
 * in the given view.
 */
package com.ixrenia.notebook.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrenia.notebook.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class RecommendListFragment_ViewBinding implements Unbinder {
  private RecommendListFragment target;

  @UiThread
  public RecommendListFragment_ViewBinding(RecommendListFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so a layout without
    // these views fails here.
    target.rcRecommed = Utils.findRequiredViewAsType(source, R.id.rc_recommed, "field 'rcRecommed'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.ivLike = Utils.findRequiredViewAsType(source, R.id.iv_like_anim, "field 'ivLike'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendListFragment target = this.target;
    // unbind may run only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcRecommed = null;
    target.refreshLayout = null;
    target.ivLike = null;
  }
}

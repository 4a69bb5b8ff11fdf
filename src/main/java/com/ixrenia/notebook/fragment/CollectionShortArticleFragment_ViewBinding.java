/*
 * Finds the fragment's list and empty-state views in the inflated layout and assigns them to its
 * fields, and clears those fields again on unbind.
 */
package com.ixrenia.notebook.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrenia.notebook.R;

public class CollectionShortArticleFragment_ViewBinding implements Unbinder {
  private CollectionShortArticleFragment target;

  @UiThread
  public CollectionShortArticleFragment_ViewBinding(CollectionShortArticleFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type.
    target.rcRecommed = Utils.findRequiredViewAsType(source, R.id.rc_recommed, "field 'rcRecommed'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectionShortArticleFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcRecommed = null;
    target.tvEmpty = null;
  }
}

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

public class CollectionSentenceFragment_ViewBinding implements Unbinder {
  private CollectionSentenceFragment target;

  @UiThread
  public CollectionSentenceFragment_ViewBinding(CollectionSentenceFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type.
    target.rcCollection = Utils.findRequiredViewAsType(source, R.id.rc_collection, "field 'rcCollection'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectionSentenceFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcCollection = null;
    target.tvEmpty = null;
  }
}

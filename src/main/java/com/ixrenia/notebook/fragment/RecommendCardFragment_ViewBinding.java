/*
 * ButterKnife binding for `RecommendCardFragment`. The constructor looks up each view by id in
 * `source`, assigns the fragment's fields, and puts debouncing click listeners on six views that
 * all forward to `onViewClicked`. `unbind` undoes this by nulling the fields and removing the
 * listeners. It is built by `ButterKnife.bind` once the layout exists. The description strings
 * name the field or method involved when a required view is missing.
 */
package com.ixrenia.notebook.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrenia.notebook.R;

public class RecommendCardFragment_ViewBinding implements Unbinder {
  /**
   * Set for the life of the binding; `unbind` sets it to null, which marks the bindings as
   * released.
   */
  private RecommendCardFragment target;

  /**
   * Click sources kept only so `unbind` can remove their listeners.
   */
  private View viewShareTop;

  private View viewCopy;

  private View viewCollect;

  private View viewNextArticle;

  private View viewApprove;

  private View viewShare;

  @UiThread
  public RecommendCardFragment_ViewBinding(final RecommendCardFragment target, View source) {
    this.target = target;

    // Reused for each clickable view in turn, before it is stored in its own field.
    View view;
    target.tvArticle = Utils.findRequiredViewAsType(source, R.id.tv_preview_content, "field 'tvArticle'", TextView.class);
    target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_preview_author, "field 'tvAuthor'", TextView.class);
    target.tvTheme = Utils.findRequiredViewAsType(source, R.id.tv_preview_theme, "field 'tvTheme'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvCollect = Utils.findRequiredViewAsType(source, R.id.tv_collect, "field 'tvCollect'", TextView.class);
    target.tvApprove = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'tvApprove'", TextView.class);
    // `iv_share_top` is both a field and a click source, so it is looked up untyped first and then
    // cast.
    view = Utils.findRequiredView(source, R.id.iv_share_top, "field 'ivTop' and method 'onViewClicked'");
    target.ivTop = Utils.castView(view, R.id.iv_share_top, "field 'ivTop'", ImageView.class);
    viewShareTop = view;
    // The debouncing listener ignores rapid repeated clicks before passing the view on to
    // `onViewClicked`.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivLikeAnim = Utils.findRequiredViewAsType(source, R.id.iv_like_anim, "field 'ivLikeAnim'", ImageView.class);
    target.ivLike = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'ivLike'", ImageView.class);
    target.ivCollect = Utils.findRequiredViewAsType(source, R.id.iv_collect, "field 'ivCollect'", ImageView.class);
    // `lo_copy` is stored as a plain View with no cast, matching the field's type.
    view = Utils.findRequiredView(source, R.id.lo_copy, "field 'ivCopy' and method 'onViewClicked'");
    target.ivCopy = view;
    viewCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.loCardContent = Utils.findRequiredViewAsType(source, R.id.lo_card_content, "field 'loCardContent'", RelativeLayout.class);
    target.cvContent = Utils.findRequiredViewAsType(source, R.id.cv_content, "field 'cvContent'", CardView.class);
    target.loSr = Utils.findRequiredViewAsType(source, R.id.lo_sr, "field 'loSr'", SwipeRefreshLayout.class);
    // `lo_collect`, `lo_approve`, `lo_share` and `iv_next_article` have no fields; they are bound
    // only for clicks and kept in the fields above.
    view = Utils.findRequiredView(source, R.id.lo_collect, "method 'onViewClicked'");
    viewCollect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lo_approve, "method 'onViewClicked'");
    viewApprove = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lo_share, "method 'onViewClicked'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_next_article, "method 'onViewClicked'");
    viewNextArticle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Can run only once; a second call finds `target` null and throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    RecommendCardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so the throw above guards against a repeat call.
    this.target = null;

    target.tvArticle = null;
    target.tvAuthor = null;
    target.tvTheme = null;
    target.tvTitle = null;
    target.tvCollect = null;
    target.tvApprove = null;
    target.ivTop = null;
    target.ivLikeAnim = null;
    target.ivLike = null;
    target.ivCollect = null;
    target.ivCopy = null;
    target.loCardContent = null;
    target.cvContent = null;
    target.loSr = null;

    // Removing the listeners drops the anonymous listeners, which hold `target`, so the views no
    // longer keep the fragment alive.
    viewShareTop.setOnClickListener(null);
    viewShareTop = null;
    viewCopy.setOnClickListener(null);
    viewCopy = null;
    viewCollect.setOnClickListener(null);
    viewCollect = null;
    viewApprove.setOnClickListener(null);
    viewApprove = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewNextArticle.setOnClickListener(null);
    viewNextArticle = null;
  }
}

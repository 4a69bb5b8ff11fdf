/*
 * Connects ApprovalArticleActivity's annotated fields and click handler to its layout, and
 * ButterKnife.bind(this) in the activity finds it by its class name. The constructor looks up each
 * required view in source and stores it in the activity's field. It also gives the eight clickable
 * views a listener that forwards to onViewClicked, which tells them apart by view id. The binding
 * keeps its own references to those views so unbind can later detach their listeners. unbind also
 * nulls the activity's fields and may run only once.
 */
package com.ixrenia.notebook.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrenia.notebook.R;

public class ApprovalArticleActivity_ViewBinding implements Unbinder {
  private ApprovalArticleActivity target;

  private View viewBack;

  private View viewShare;

  private View viewNoPass;

  private View viewPass;

  private View viewLevelA;

  private View viewLevelB;

  private View viewLevelC;

  private View viewLevelD;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set,
   * as onCreate does before binding.
   */
  @UiThread
  public ApprovalArticleActivity_ViewBinding(ApprovalArticleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredViewAsType throws when an id is missing from source or has another type; the
   * quoted text names the field in that error.
   */
  @UiThread
  public ApprovalArticleActivity_ViewBinding(final ApprovalArticleActivity target, View source) {
    this.target = target;

    View view;
    target.tvArticle = Utils.findRequiredViewAsType(source, R.id.tv_preview_content, "field 'tvArticle'", TextView.class);
    target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_preview_author, "field 'tvAuthor'", TextView.class);
    target.tvTheme = Utils.findRequiredViewAsType(source, R.id.tv_preview_theme, "field 'tvTheme'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivTop = Utils.findRequiredViewAsType(source, R.id.iv_share_top, "field 'ivTop'", ImageView.class);
    target.loCardContent = Utils.findRequiredViewAsType(source, R.id.lo_card_content, "field 'loCardContent'", RelativeLayout.class);
    target.cvContent = Utils.findRequiredViewAsType(source, R.id.cv_content, "field 'cvContent'", CardView.class);
    target.edApproveCount = Utils.findRequiredViewAsType(source, R.id.ed_approve_count, "field 'edApproveCount'", EditText.class);
    target.edCollectionCount = Utils.findRequiredViewAsType(source, R.id.ed_collection_count, "field 'edCollectionCount'", EditText.class);
    // Every click listener is a DebouncingOnClickListener, which ignores a further click until the
    // previous one has been dispatched, so rapid repeated taps on pass or reject are collapsed.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "method 'onViewClicked'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lo_no_pass, "method 'onViewClicked'");
    viewNoPass = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lo_pass, "method 'onViewClicked'");
    viewPass = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lo_level_a, "method 'onViewClicked'");
    viewLevelA = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lo_level_b, "method 'onViewClicked'");
    viewLevelB = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lo_level_c, "method 'onViewClicked'");
    viewLevelC = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lo_level_d, "method 'onViewClicked'");
    viewLevelD = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * A second call throws IllegalStateException, because target is cleared first. Afterwards the
   * activity's view fields are null, so the activity must not touch them after unbinding.
   */
  @Override
  @CallSuper
  public void unbind() {
    ApprovalArticleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvArticle = null;
    target.tvAuthor = null;
    target.tvTheme = null;
    target.tvTitle = null;
    target.ivTop = null;
    target.loCardContent = null;
    target.cvContent = null;
    target.edApproveCount = null;
    target.edCollectionCount = null;

    // Listeners are removed through the references kept in the constructor, since the activity's
    // fields do not hold the clickable views.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewNoPass.setOnClickListener(null);
    viewNoPass = null;
    viewPass.setOnClickListener(null);
    viewPass = null;
    viewLevelA.setOnClickListener(null);
    viewLevelA = null;
    viewLevelB.setOnClickListener(null);
    viewLevelB = null;
    viewLevelC.setOnClickListener(null);
    viewLevelC = null;
    viewLevelD.setOnClickListener(null);
    viewLevelD = null;
  }
}

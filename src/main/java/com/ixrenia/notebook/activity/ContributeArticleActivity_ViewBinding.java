/*
 * Connects ContributeArticleActivity's bound fields and click handler to the views in its layout.
 * The constructor looks up each view by id and fails with a message naming the field if a required
 * view is missing or has the wrong type. It wraps the four clickable views in debouncing listeners
 * that all forward to the same onClick. unbind clears those fields and listeners and may be called
 * only once.
 */
package com.ixrenia.notebook.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrenia.notebook.R;

public class ContributeArticleActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind is detected.
   */
  private ContributeArticleActivity target;

  /**
   * Kept only so that unbind can remove the click listener set on it.
   */
  private View ivBackView;

  private View sendButtonView;

  private View imgTipsView;

  private View ivCancelView;

  @UiThread
  public ContributeArticleActivity_ViewBinding(ContributeArticleActivity activity) {
    // Uses the window's decor view as the search root, so the layout must already be set, as
    // onCreate does before binding.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public ContributeArticleActivity_ViewBinding(ContributeArticleActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener ignores further clicks on any bound view until the main thread
    // runs again, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivEdit = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
    target.loTitle = Utils.findRequiredViewAsType(source, R.id.lo_title, "field 'loTitle'", RelativeLayout.class);
    target.edMyOpinion = Utils.findRequiredViewAsType(source, R.id.ed_my_opinion, "field 'edMyOpinion'", EditText.class);
    target.edAuthor = Utils.findRequiredViewAsType(source, R.id.ed_author, "field 'edAuthor'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_send_article, "field 'btSendArticle' and method 'onClick'");
    target.btSendArticle = Utils.castView(view, R.id.bt_send_article, "field 'btSendArticle'", Button.class);
    sendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_select_img_tips, "field 'tvImgTips' and method 'onClick'");
    target.tvImgTips = Utils.castView(view, R.id.tv_select_img_tips, "field 'tvImgTips'", TextView.class);
    imgTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cancel_img, "field 'ivDelete' and method 'onClick'");
    target.ivDelete = Utils.castView(view, R.id.iv_cancel_img, "field 'ivDelete'", ImageView.class);
    ivCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.iv_share_top, "field 'ivSelected'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContributeArticleActivity target = this.target;
    // Throws on a second call instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.ivEdit = null;
    target.loTitle = null;
    target.edMyOpinion = null;
    target.edAuthor = null;
    target.btSendArticle = null;
    target.tvTips = null;
    target.tvImgTips = null;
    target.ivDelete = null;
    target.ivSelected = null;

    // Detaches the listeners so the views no longer call back into the cleared activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    imgTipsView.setOnClickListener(null);
    imgTipsView = null;
    ivCancelView.setOnClickListener(null);
    ivCancelView = null;
  }
}

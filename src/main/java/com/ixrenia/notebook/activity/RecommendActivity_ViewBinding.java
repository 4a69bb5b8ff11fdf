/*
 * Connects RecommendActivity's fields to views found by id under a source view. The header
 * buttons, the three tab labels and the cup are also wired so that their clicks go to
 * onViewClicked. The listener views are kept in their own fields so that unbind can detach the
 * listeners, after clearing the activity's view fields. After unbind the binding cannot be used
 * again.
 */
package com.ixrenia.notebook.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrenia.notebook.R;

public class RecommendActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private RecommendActivity target;

  private View viewIvBack;

  private View viewIvAdd;

  private View viewIvListType;

  private View viewTvSentenceList;

  private View viewTvSentenceCard;

  private View viewTvEssay;

  private View viewIvCup;

  /**
   * Looks views up from the window's decor view, so this form needs setContentView to have run
   * first.
   */
  @UiThread
  public RecommendActivity_ViewBinding(RecommendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecommendActivity_ViewBinding(final RecommendActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is missing from the layout. For
    // example, a layout without iv_back stops binding at this line.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // Uses ButterKnife's debouncing listener, so a burst of rapid taps is filtered before it
    // reaches onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'onViewClicked'");
    target.ivAdd = Utils.castView(view, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    viewIvAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_list_type, "field 'ivType' and method 'onViewClicked'");
    target.ivType = Utils.castView(view, R.id.iv_list_type, "field 'ivType'", ImageView.class);
    viewIvListType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sentence_list, "field 'tvSentence' and method 'onViewClicked'");
    target.tvSentence = Utils.castView(view, R.id.tv_sentence_list, "field 'tvSentence'", TextView.class);
    viewTvSentenceList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sentence_card, "field 'tvSentenceCard' and method 'onViewClicked'");
    target.tvSentenceCard = Utils.castView(view, R.id.tv_sentence_card, "field 'tvSentenceCard'", TextView.class);
    viewTvSentenceCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_essay, "field 'tvEssay' and method 'onViewClicked'");
    target.tvEssay = Utils.castView(view, R.id.tv_essay, "field 'tvEssay'", TextView.class);
    viewTvEssay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The three tab indicators are bound only as fields and get no click listener.
    target.vBottom1 = Utils.findRequiredView(source, R.id.v_ind1, "field 'vBottom1'");
    target.vBottom2 = Utils.findRequiredView(source, R.id.v_ind2, "field 'vBottom2'");
    target.vBottom3 = Utils.findRequiredView(source, R.id.v_ind3, "field 'vBottom3'");
    // The cup is kept as a plain View, with no cast.
    view = Utils.findRequiredView(source, R.id.iv_cup, "field 'vCup' and method 'onViewClicked'");
    target.vCup = view;
    viewIvCup = view;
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
    RecommendActivity target = this.target;
    // A second call throws here instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.ivAdd = null;
    target.ivType = null;
    target.tvSentence = null;
    target.tvSentenceCard = null;
    target.tvEssay = null;
    target.vBottom1 = null;
    target.vBottom2 = null;
    target.vBottom3 = null;
    target.vCup = null;

    // Clearing the listeners lets the views stop referring to the activity through the listener
    // objects.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvAdd.setOnClickListener(null);
    viewIvAdd = null;
    viewIvListType.setOnClickListener(null);
    viewIvListType = null;
    viewTvSentenceList.setOnClickListener(null);
    viewTvSentenceList = null;
    viewTvSentenceCard.setOnClickListener(null);
    viewTvSentenceCard = null;
    viewTvEssay.setOnClickListener(null);
    viewTvEssay = null;
    viewIvCup.setOnClickListener(null);
    viewIvCup = null;
  }
}

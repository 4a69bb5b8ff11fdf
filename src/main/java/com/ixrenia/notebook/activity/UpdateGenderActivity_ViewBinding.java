/*
 * Binds UpdateGenderActivity's radio group and two radio buttons by id, and routes clicks on
 * iv_back and iv_save to onViewClicked through debounced listeners. The back and save views are
 * bound only for clicks, so the activity has no fields for them. unbind nulls the fields and
 * detaches both listeners.
 */
package com.ixrenia.notebook.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrenia.notebook.R;

public class UpdateGenderActivity_ViewBinding implements Unbinder {
  private UpdateGenderActivity target;

  private View backView;

  private View saveView;

  @UiThread
  public UpdateGenderActivity_ViewBinding(UpdateGenderActivity target) {
    // Searches from the decor view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateGenderActivity_ViewBinding(final UpdateGenderActivity target, View source) {
    this.target = target;

    View view;
    target.fgGender = Utils.findRequiredViewAsType(source, R.id.rg_gender, "field 'fgGender'", RadioGroup.class);
    target.rbMale = Utils.findRequiredViewAsType(source, R.id.rb_male, "field 'rbMale'", RadioButton.class);
    target.rbFemale = Utils.findRequiredViewAsType(source, R.id.rb_female, "field 'rbFemale'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Debouncing filters a rapid repeat tap on save that would otherwise call submitGender twice.
    view = Utils.findRequiredView(source, R.id.iv_save, "method 'onViewClicked'");
    saveView = view;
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
    UpdateGenderActivity target = this.target;
    // Calling unbind twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fgGender = null;
    target.rbMale = null;
    target.rbFemale = null;

    backView.setOnClickListener(null);
    backView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}

/*
 * Binds UpdatePersonActivity's three layout rows, avatar image and two text views by id, and sends
 * clicks on the three rows and on iv_back to onViewClicked through debounced listeners. Each
 * clickable view is kept in its own field so unbind can detach its listener, and the rows are also
 * stored in the activity's fields. unbind nulls every field it set and throws when called a second
 * time.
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

public class UpdatePersonActivity_ViewBinding implements Unbinder {
  private UpdatePersonActivity target;

  private View avatarView;

  private View usernameView;

  private View genderView;

  private View backView;

  @UiThread
  public UpdatePersonActivity_ViewBinding(UpdatePersonActivity target) {
    // The decor view is the search root, so the content view must already be set; the activity
    // calls ButterKnife.bind after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdatePersonActivity_ViewBinding(final UpdatePersonActivity target, View source) {
    this.target = target;

    View view;
    // This view is both an activity field and a click source, which is why the failure message
    // names both; a missing id fails here with that message.
    view = Utils.findRequiredView(source, R.id.lo_update_avatar, "field 'updateAvatarView' and method 'onViewClicked'");
    target.updateAvatarView = view;
    avatarView = view;
    // Debouncing filters a rapid second tap, so one double tap does not run checkAvatarPermission
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.lo_username, "field 'updateUsernameView' and method 'onViewClicked'");
    target.updateUsernameView = view;
    usernameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.lo_gender, "field 'updateGenderView' and method 'onViewClicked'");
    target.updateGenderView = view;
    genderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // These three are display-only and get no listener.
    target.ivUser = Utils.findRequiredViewAsType(source, R.id.iv_user, "field 'ivUser'", ImageView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
    target.tvGender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tvGender'", TextView.class);
    // iv_back has no activity field; only this binding's backView keeps a reference to it.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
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
    UpdatePersonActivity target = this.target;
    // target is cleared first, so any later unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.updateAvatarView = null;
    target.updateUsernameView = null;
    target.updateGenderView = null;
    target.ivUser = null;
    target.tvUsername = null;
    target.tvGender = null;

    // Detaching the listeners drops the views' references to the anonymous listeners, which
    // capture target.
    avatarView.setOnClickListener(null);
    avatarView = null;
    usernameView.setOnClickListener(null);
    usernameView = null;
    genderView.setOnClickListener(null);
    genderView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}

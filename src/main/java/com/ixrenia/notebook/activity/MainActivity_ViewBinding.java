/*
 * Looks up every view MainActivity needs from an inflated layout and stores each one in a field of
 * the activity. It also wires the clickable views to the activity's shared onViewClicked handler,
 * and three of them (ivAddRecord, loTop, ivSimiverse) to onViewLongClick as well. The constructor
 * does all the work at once on the UI thread. unbind reverses it by nulling the activity's view
 * fields and detaching every listener attached here. Views that carry listeners are also kept in
 * this object's own fields, so unbind can still reach them after the activity's references are
 * gone; unbind may run only once.
 */
package com.ixrenia.notebook.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.view.HomeVipPetView;
import com.ixrenia.notebook.view.JellyFish;
import com.ixrenia.notebook.view.JumpingFishView;
import com.ixrenia.notebook.view.NewNoteGuideView;
import com.ixrenia.notebook.view.SeaFishView;
import com.ixrenia.notebook.view.TopMenuView;
import com.ixrenia.notebook.view.WaveView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets this to null and uses that to detect a second call.
   */
  private MainActivity target;

  /**
   * Views that received listeners, in binding order. view13 and view14 have no matching activity
   * field, so these references are the only way unbind can reach them to remove their listeners.
   */
  private View view2;
  private View view3;
  private View view4;
  private View view5;
  private View view6;
  private View view7;
  private View view8;
  private View view9;
  private View view10;
  private View view11;
  private View view12;
  private View view13;
  private View view14;

  /**
   * Both constructors are marked for the main thread because they read the view tree and set
   * listeners on live views.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Binds against the window's decor view, so every id below is searched for in the activity's
    // whole view tree. The activity's content must already be set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is absent, and the AsType and castView forms also
    // throw if the view is not of the stated class. A layout missing any of these ids therefore
    // makes construction fail rather than leaving a null field.
    target.loSr = Utils.findRequiredViewAsType(source, R.id.lo_sr, "field 'loSr'", SwipeRefreshLayout.class);
    target.tvDay = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tvDay'", TextView.class);
    target.tvMonthyear = Utils.findRequiredViewAsType(source, R.id.tv_monthyear, "field 'tvMonthyear'", TextView.class);
    // The description string only feeds the error message when the lookup fails. It names every
    // binding on this id, so the failure reports all of them.
    view = Utils.findRequiredView(source, R.id.iv_add_record, "field 'ivAddRecord', method 'onViewClicked', and method 'onViewLongClick'");
    target.ivAddRecord = Utils.castView(view, R.id.iv_add_record, "field 'ivAddRecord'", ImageView.class);
    view2 = view;
    // The debouncing listener drops a click that arrives before the main thread has run the
    // re-enable posted by an earlier debounced click, across all such listeners. A rapid double
    // tap therefore reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view calls this same handler, so the View passed in is the only thing
        // that tells the sources apart.
        target.onViewClicked(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // The activity's boolean is returned unchanged. By Android's rule, true consumes the long
        // press so no click follows it, and false lets the click fire on release.
        return target.onViewLongClick(p0);
      }
    });
    // Bound without any listener, so taps on this view are not handled here.
    target.ivWriteForRipple = Utils.findRequiredViewAsType(source, R.id.iv_write_for_ripple, "field 'ivWriteForRipple'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_recommend, "field 'ivRecommend' and method 'onViewClicked'");
    target.ivRecommend = Utils.castView(view, R.id.iv_recommend, "field 'ivRecommend'", ImageView.class);
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'onViewClicked'");
    target.ivSearch = Utils.castView(view, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_approval, "field 'ivApproval' and method 'onViewClicked'");
    target.ivApproval = Utils.castView(view, R.id.iv_approval, "field 'ivApproval'", ImageView.class);
    view5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_warn, "field 'ivWarn' and method 'onViewClicked'");
    target.ivWarn = Utils.castView(view, R.id.iv_warn, "field 'ivWarn'", ImageView.class);
    view6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_robot, "field 'ivRobot' and method 'onViewClicked'");
    target.ivRobot = Utils.castView(view, R.id.iv_robot, "field 'ivRobot'", ImageView.class);
    view7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
    target.vTopMenu = Utils.findRequiredViewAsType(source, R.id.v_top_menu, "field 'vTopMenu'", TopMenuView.class);
    view = Utils.findRequiredView(source, R.id.lo_top, "field 'loTop', method 'onViewClicked', and method 'onViewLongClick'");
    // loTop, ivSimiverse, vDateClickArea, simiverseDotView and longClickTipsView are stored as
    // plain View, so no type cast or type check is made for them.
    target.loTop = view;
    view8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onViewLongClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_notice, "field 'cdNotice' and method 'onViewClicked'");
    target.cdNotice = Utils.castView(view, R.id.cv_notice, "field 'cdNotice'", CardView.class);
    view9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvNoticeTitle = Utils.findRequiredViewAsType(source, R.id.tv_notice_title, "field 'tvNoticeTitle'", TextView.class);
    target.tvNoticeSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_notice_subtitle, "field 'tvNoticeSubTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cv_weekly_review, "field 'weeklyReviewView' and method 'onViewClicked'");
    target.weeklyReviewView = Utils.castView(view, R.id.cv_weekly_review, "field 'weeklyReviewView'", CardView.class);
    view10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.newNoteGuideCard = Utils.findRequiredViewAsType(source, R.id.cv_new_note_guide, "field 'newNoteGuideCard'", CardView.class);
    target.newNoteGuideCloseView = Utils.findRequiredViewAsType(source, R.id.iv_new_note_guide_card_close, "field 'newNoteGuideCloseView'", ImageView.class);
    target.newNoteGuideActionView = Utils.findRequiredViewAsType(source, R.id.tv_new_note_guide_card_action, "field 'newNoteGuideActionView'", TextView.class);
    target.tulkunPreviewView = Utils.findRequiredViewAsType(source, R.id.v_tulkun_preview, "field 'tulkunPreviewView'", NewNoteGuideView.class);
    target.weeklyReviewPeriodView = Utils.findRequiredViewAsType(source, R.id.tv_weekly_review_period, "field 'weeklyReviewPeriodView'", TextView.class);
    target.simiverseDotView = Utils.findRequiredView(source, R.id.notification_dot, "field 'simiverseDotView'");
    view = Utils.findRequiredView(source, R.id.iv_simiverse, "field 'ivSimiverse', method 'onViewClicked', and method 'onViewLongClick'");
    target.ivSimiverse = view;
    view11 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onViewLongClick(p0);
      }
    });
    target.longClickTipsView = Utils.findRequiredView(source, R.id.lo_long_click_tips, "field 'longClickTipsView'");
    target.jellyFishView = Utils.findRequiredViewAsType(source, R.id.v_jellyfish, "field 'jellyFishView'", JellyFish.class);
    target.seaFishView = Utils.findRequiredViewAsType(source, R.id.undersea_view, "field 'seaFishView'", SeaFishView.class);
    target.jumpingFishView = Utils.findRequiredViewAsType(source, R.id.v_jumping_fish, "field 'jumpingFishView'", JumpingFishView.class);
    target.ivCalendarArrow = Utils.findRequiredViewAsType(source, R.id.iv_calendar_arrow, "field 'ivCalendarArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.v_date_click_area, "field 'vDateClickArea' and method 'onViewClicked'");
    target.vDateClickArea = view;
    view12 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.homeVipPetView = Utils.findRequiredViewAsType(source, R.id.v_home_vip_pet, "field 'homeVipPetView'", HomeVipPetView.class);
    target.waveView = Utils.findRequiredViewAsType(source, R.id.v_wave, "field 'waveView'", WaveView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recy_history, "field 'recyclerView'", RecyclerView.class);
    // Bound only for its click. The activity keeps no field for it, and the reference lives solely
    // in view13.
    view = Utils.findRequiredView(source, R.id.iv_weekly_review_cancel, "method 'onViewClicked'");
    view13 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_notice_cancel, "method 'onViewClicked'");
    view14 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the check above sees null on any later call, while the local copy is still
    // used below.
    this.target = null;

    // Nulling these drops the activity's references to the views, so any activity code that reads
    // them after unbind gets null.
    target.loSr = null;
    target.tvDay = null;
    target.tvMonthyear = null;
    target.ivAddRecord = null;
    target.ivWriteForRipple = null;
    target.ivRecommend = null;
    target.ivSearch = null;
    target.ivApproval = null;
    target.ivWarn = null;
    target.ivRobot = null;
    target.ivMenu = null;
    target.vTopMenu = null;
    target.loTop = null;
    target.cdNotice = null;
    target.tvNoticeTitle = null;
    target.tvNoticeSubTitle = null;
    target.weeklyReviewView = null;
    target.newNoteGuideCard = null;
    target.newNoteGuideCloseView = null;
    target.newNoteGuideActionView = null;
    target.tulkunPreviewView = null;
    target.weeklyReviewPeriodView = null;
    target.simiverseDotView = null;
    target.ivSimiverse = null;
    target.longClickTipsView = null;
    target.jellyFishView = null;
    target.seaFishView = null;
    target.jumpingFishView = null;
    target.ivCalendarArrow = null;
    target.vDateClickArea = null;
    target.homeVipPetView = null;
    target.waveView = null;
    target.recyclerView = null;

    // Listeners are removed through the saved views, because the activity fields were nulled just
    // above. Each listener calls into the activity, so one left attached would keep the activity
    // reachable from its view. Long-click listeners are cleared only on view2, view8 and view11,
    // the three that got one.
    view2.setOnClickListener(null);
    view2.setOnLongClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;
    view5.setOnClickListener(null);
    view5 = null;
    view6.setOnClickListener(null);
    view6 = null;
    view7.setOnClickListener(null);
    view7 = null;
    view8.setOnClickListener(null);
    view8.setOnLongClickListener(null);
    view8 = null;
    view9.setOnClickListener(null);
    view9 = null;
    view10.setOnClickListener(null);
    view10 = null;
    view11.setOnClickListener(null);
    view11.setOnLongClickListener(null);
    view11 = null;
    view12.setOnClickListener(null);
    view12 = null;
    view13.setOnClickListener(null);
    view13 = null;
    view14.setOnClickListener(null);
    view14 = null;
  }
}

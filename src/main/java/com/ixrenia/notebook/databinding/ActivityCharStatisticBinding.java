/*
 * Gives typed access to the views of the activity_char_statistic layout, including an
 * MPAndroidChart line chart, pie chart and bar chart. Both inflate overloads inflate the layout
 * and hand its root to bind, which also accepts a root that is already inflated. bind resolves
 * twelve required children by id in a fixed order. It builds the binding only if all of them
 * exist, and otherwise throws with the first missing id. Fields are final and are assigned once in
 * the private constructor.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.ixrenia.notebook.R;

public final class ActivityCharStatisticBinding implements ViewBinding {
  /**
   * The layout's top view, not one of the looked-up children; it is typed RelativeLayout because
   * bind casts it to that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LineChart chart1All;

  @NonNull
  public final PieChart chartRate;

  @NonNull
  public final BarChart chartToday;

  @NonNull
  public final ImageView ivAllWordScare;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivTodayWordScare;

  @NonNull
  public final RelativeLayout loTitle;

  @NonNull
  public final TextView tvTips1;

  @NonNull
  public final TextView tvTips2;

  @NonNull
  public final TextView tvTips3;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTrialCountdown;

  /**
   * Only bind calls this constructor, after every lookup is known to be non-null.
   */
  private ActivityCharStatisticBinding(@NonNull RelativeLayout rootView,
      @NonNull LineChart chart1All, @NonNull PieChart chartRate, @NonNull BarChart chartToday,
      @NonNull ImageView ivAllWordScare, @NonNull ImageView ivBack,
      @NonNull ImageView ivTodayWordScare, @NonNull RelativeLayout loTitle,
      @NonNull TextView tvTips1, @NonNull TextView tvTips2, @NonNull TextView tvTips3,
      @NonNull TextView tvTitle, @NonNull TextView tvTrialCountdown) {
    this.rootView = rootView;
    this.chart1All = chart1All;
    this.chartRate = chartRate;
    this.chartToday = chartToday;
    this.ivAllWordScare = ivAllWordScare;
    this.ivBack = ivBack;
    this.ivTodayWordScare = ivTodayWordScare;
    this.loTitle = loTitle;
    this.tvTips1 = tvTips1;
    this.tvTips2 = tvTips2;
    this.tvTips3 = tvTips3;
    this.tvTitle = tvTitle;
    this.tvTrialCountdown = tvTrialCountdown;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCharStatisticBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCharStatisticBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false applies the root's layout attributes but still
    // returns the inflated view itself rather than parent.
    View root = inflater.inflate(R.layout.activity_char_statistic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCharStatisticBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // On each break, id still holds the failed lookup's id, which the code after the block turns
    // into the error message.
    missingId: {
      id = R.id.chart1_all;
      // findChildViewById is generic and the assignment casts its result, so a view with this id
      // that is not a LineChart throws ClassCastException instead of taking the missing-id path.
      LineChart chart1All = ViewBindings.findChildViewById(rootView, id);
      if (chart1All == null) {
        break missingId;
      }

      id = R.id.chart_rate;
      PieChart chartRate = ViewBindings.findChildViewById(rootView, id);
      if (chartRate == null) {
        break missingId;
      }

      id = R.id.chart_today;
      BarChart chartToday = ViewBindings.findChildViewById(rootView, id);
      if (chartToday == null) {
        break missingId;
      }

      id = R.id.iv_all_word_scare;
      ImageView ivAllWordScare = ViewBindings.findChildViewById(rootView, id);
      if (ivAllWordScare == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_today_word_scare;
      ImageView ivTodayWordScare = ViewBindings.findChildViewById(rootView, id);
      if (ivTodayWordScare == null) {
        break missingId;
      }

      id = R.id.lo_title;
      RelativeLayout loTitle = ViewBindings.findChildViewById(rootView, id);
      if (loTitle == null) {
        break missingId;
      }

      id = R.id.tv_tips1;
      TextView tvTips1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTips1 == null) {
        break missingId;
      }

      id = R.id.tv_tips2;
      TextView tvTips2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTips2 == null) {
        break missingId;
      }

      id = R.id.tv_tips3;
      TextView tvTips3 = ViewBindings.findChildViewById(rootView, id);
      if (tvTips3 == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // This id is spelled in camelCase, unlike the snake_case ids above, and the R.id constant
      // must match the layout's spelling exactly.
      id = R.id.tvTrialCountdown;
      TextView tvTrialCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvTrialCountdown == null) {
        break missingId;
      }

      return new ActivityCharStatisticBinding((RelativeLayout) rootView, chart1All, chartRate,
          chartToday, ivAllWordScare, ivBack, ivTodayWordScare, loTitle, tvTips1, tvTips2, tvTips3,
          tvTitle, tvTrialCountdown);
    }
    // Only the first missing id is named, because lookups stop at the first null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the dialog_today_word_chart layout, whose RelativeLayout root holds a close ImageButton,
 * an MPAndroidChart BarChart and a title TextView. The inflate overloads inflate detached and
 * attach by hand only when asked, then pass the root to bind. bind checks the three ids in order
 * and either returns an instance with all fields non-null or throws a NullPointerException naming
 * the first missing id.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.BarChart;
import com.ixrenia.notebook.R;

public final class DialogTodayWordChartBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  /**
   * The chart is the library's BarChart type. A different class at dialogBarChart would fail with
   * ClassCastException during bind rather than with the missing-view message.
   */
  @NonNull
  public final BarChart dialogBarChart;

  @NonNull
  public final TextView tvTitle;

  private DialogTodayWordChartBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnClose, @NonNull BarChart dialogBarChart, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.dialogBarChart = dialogBarChart;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTodayWordChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTodayWordChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout root itself; the parent, which must be
    // non-null if attachToParent is true, is attached below.
    View root = inflater.inflate(R.layout.dialog_today_word_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTodayWordChartBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      // These ids are camelCase in the layout, so the field names match them directly, unlike
      // tv_title.
      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.dialogBarChart;
      BarChart dialogBarChart = ViewBindings.findChildViewById(rootView, id);
      if (dialogBarChart == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout.
      return new DialogTodayWordChartBinding((RelativeLayout) rootView, btnClose, dialogBarChart,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Typed view holder for the dialog_all_word_chart layout: a RelativeLayout root with an
 * ImageButton, a LineChart and a title TextView. The inflate overloads inflate the layout and then
 * call bind. bind resolves the three children in order and builds the holder, or throws a
 * NullPointerException naming the first id it could not find.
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

import com.github.mikephil.charting.charts.LineChart;
import com.ixrenia.notebook.R;

public final class DialogAllWordChartBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  /**
   * Found by id like the other children, so the view with this id must be a LineChart or a
   * subclass of it; another type fails when the lookup result is assigned.
   */
  @NonNull
  public final LineChart dialogLineChart;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so a holder exists only after bind has found all three children.
   */
  private DialogAllWordChartBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnClose, @NonNull LineChart dialogLineChart,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.dialogLineChart = dialogLineChart;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAllWordChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAllWordChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens through addView, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_all_word_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAllWordChartBinding bind(@NonNull View rootView) {
    // id is set before each lookup so a missing view can be reported by its resource name.
    int id;
    // Lookups run in field order: btnClose, dialogLineChart, tv_title. If only the chart were
    // missing, id would hold R.id.dialogLineChart at the break and the title would not be
    // searched.
    missingId: {
      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.dialogLineChart;
      LineChart dialogLineChart = ViewBindings.findChildViewById(rootView, id);
      if (dialogLineChart == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout.
      return new DialogAllWordChartBinding((RelativeLayout) rootView, btnClose, dialogLineChart,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

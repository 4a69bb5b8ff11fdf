/*
 * Holds typed references to the five child views of the activity_report layout, found by ID under
 * a RelativeLayout root. The inflate methods create the tree and pass its root to bind. bind
 * checks each ID in order and only then calls the private constructor, so a returned instance
 * never has a null field.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class ActivityReportBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btReport;

  @NonNull
  public final EditText edContent;

  @NonNull
  public final RelativeLayout loReportContent;

  @NonNull
  public final RelativeLayout loTitle;

  @NonNull
  public final RelativeLayout main;

  private ActivityReportBinding(@NonNull RelativeLayout rootView, @NonNull Button btReport,
      @NonNull EditText edContent, @NonNull RelativeLayout loReportContent,
      @NonNull RelativeLayout loTitle, @NonNull RelativeLayout main) {
    this.rootView = rootView;
    this.btReport = btReport;
    this.edContent = edContent;
    this.loReportContent = loReportContent;
    this.loTitle = loTitle;
    this.main = main;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot only decides whether parent.addView runs after inflation. parent must be non-null
   * when it is true.
   */
  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // The inflater is always told not to attach, so it returns the layout root itself, which bind
    // can cast.
    View root = inflater.inflate(R.layout.activity_report, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    missingId: {
      id = R.id.bt_report;
      Button btReport = ViewBindings.findChildViewById(rootView, id);
      if (btReport == null) {
        break missingId;
      }

      id = R.id.ed_content;
      EditText edContent = ViewBindings.findChildViewById(rootView, id);
      if (edContent == null) {
        break missingId;
      }

      id = R.id.lo_report_content;
      RelativeLayout loReportContent = ViewBindings.findChildViewById(rootView, id);
      if (loReportContent == null) {
        break missingId;
      }

      id = R.id.lo_title;
      RelativeLayout loTitle = ViewBindings.findChildViewById(rootView, id);
      if (loTitle == null) {
        break missingId;
      }

      id = R.id.main;
      RelativeLayout main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      // bt_report through main all matched, so the root is cast and stored; a root of any other
      // type raises ClassCastException here.
      return new ActivityReportBinding((RelativeLayout) rootView, btReport, edContent,
          loReportContent, loTitle, main);
    }
    // id still holds the ID that failed. For example, if ed_content is absent, the message names
    // package-name:id/ed_content and the lookups after it are never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

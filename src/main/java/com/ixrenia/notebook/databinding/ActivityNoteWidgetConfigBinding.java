/*
 * Binds the activity_note_widget_config layout: a LinearLayout root holding fifteen child views,
 * namely one FrameLayout, one ImageView, three LinearLayouts, one RelativeLayout, two
 * RecyclerViews and seven TextViews. inflate produces the tree, and bind resolves each child by ID
 * in a fixed order before the private constructor stores them in final fields. A binding exists
 * only when all fifteen lookups succeed. The first lookup that fails ends binding with a
 * NullPointerException naming that ID.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class ActivityNoteWidgetConfigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flCalendarContainer;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llCalendarContent;

  @NonNull
  public final RelativeLayout loCalendarPreviewOverlay;

  @NonNull
  public final LinearLayout loEmpty;

  @NonNull
  public final LinearLayout overlayPreviewHeader;

  @NonNull
  public final RecyclerView rvNotes;

  @NonNull
  public final RecyclerView rvWidgetCalendar;

  @NonNull
  public final TextView tvNextMonth;

  @NonNull
  public final TextView tvOverlayPreviewContent;

  @NonNull
  public final TextView tvOverlayPreviewDate;

  @NonNull
  public final TextView tvOverlayPreviewTitle;

  @NonNull
  public final TextView tvPreviousMonth;

  @NonNull
  public final TextView tvSelectedDate;

  @NonNull
  public final TextView tvWriteFirst;

  private ActivityNoteWidgetConfigBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flCalendarContainer, @NonNull ImageView ivBack,
      @NonNull LinearLayout llCalendarContent, @NonNull RelativeLayout loCalendarPreviewOverlay,
      @NonNull LinearLayout loEmpty, @NonNull LinearLayout overlayPreviewHeader,
      @NonNull RecyclerView rvNotes, @NonNull RecyclerView rvWidgetCalendar,
      @NonNull TextView tvNextMonth, @NonNull TextView tvOverlayPreviewContent,
      @NonNull TextView tvOverlayPreviewDate, @NonNull TextView tvOverlayPreviewTitle,
      @NonNull TextView tvPreviousMonth, @NonNull TextView tvSelectedDate,
      @NonNull TextView tvWriteFirst) {
    // Plain assignment with no checks. The non-null guarantee comes from bind, the only caller of
    // this private constructor, which rejects any null lookup first.
    this.rootView = rootView;
    this.flCalendarContainer = flCalendarContainer;
    this.ivBack = ivBack;
    this.llCalendarContent = llCalendarContent;
    this.loCalendarPreviewOverlay = loCalendarPreviewOverlay;
    this.loEmpty = loEmpty;
    this.overlayPreviewHeader = overlayPreviewHeader;
    this.rvNotes = rvNotes;
    this.rvWidgetCalendar = rvWidgetCalendar;
    this.tvNextMonth = tvNextMonth;
    this.tvOverlayPreviewContent = tvOverlayPreviewContent;
    this.tvOverlayPreviewDate = tvOverlayPreviewDate;
    this.tvOverlayPreviewTitle = tvOverlayPreviewTitle;
    this.tvPreviousMonth = tvPreviousMonth;
    this.tvSelectedDate = tvSelectedDate;
    this.tvWriteFirst = tvWriteFirst;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNoteWidgetConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent, so the root is returned detached and with no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNoteWidgetConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // At this point a given parent only supplies layout params. Attaching happens afterwards
    // through addView, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_note_widget_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNoteWidgetConfigBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block used as a single exit for failures: each lookup writes its ID into id first,
    // so after a break id still names the view that could not be found.
    missingId: {
      id = R.id.fl_calendar_container;
      // findChildViewById is generic, so the result is cast to FrameLayout on assignment. A view
      // with this ID but another type raises ClassCastException rather than breaking out.
      FrameLayout flCalendarContainer = ViewBindings.findChildViewById(rootView, id);
      if (flCalendarContainer == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_calendar_content;
      LinearLayout llCalendarContent = ViewBindings.findChildViewById(rootView, id);
      if (llCalendarContent == null) {
        break missingId;
      }

      id = R.id.lo_calendar_preview_overlay;
      RelativeLayout loCalendarPreviewOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loCalendarPreviewOverlay == null) {
        break missingId;
      }

      id = R.id.lo_empty;
      LinearLayout loEmpty = ViewBindings.findChildViewById(rootView, id);
      if (loEmpty == null) {
        break missingId;
      }

      id = R.id.overlay_preview_header;
      LinearLayout overlayPreviewHeader = ViewBindings.findChildViewById(rootView, id);
      if (overlayPreviewHeader == null) {
        break missingId;
      }

      // Lookups run in alphabetical ID order. For example, if both rv_notes and tv_write_first are
      // absent, rv_notes is reported because it is checked first.
      id = R.id.rv_notes;
      RecyclerView rvNotes = ViewBindings.findChildViewById(rootView, id);
      if (rvNotes == null) {
        break missingId;
      }

      id = R.id.rv_widget_calendar;
      RecyclerView rvWidgetCalendar = ViewBindings.findChildViewById(rootView, id);
      if (rvWidgetCalendar == null) {
        break missingId;
      }

      id = R.id.tv_next_month;
      TextView tvNextMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvNextMonth == null) {
        break missingId;
      }

      id = R.id.tv_overlay_preview_content;
      TextView tvOverlayPreviewContent = ViewBindings.findChildViewById(rootView, id);
      if (tvOverlayPreviewContent == null) {
        break missingId;
      }

      id = R.id.tv_overlay_preview_date;
      TextView tvOverlayPreviewDate = ViewBindings.findChildViewById(rootView, id);
      if (tvOverlayPreviewDate == null) {
        break missingId;
      }

      id = R.id.tv_overlay_preview_title;
      TextView tvOverlayPreviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOverlayPreviewTitle == null) {
        break missingId;
      }

      id = R.id.tv_previous_month;
      TextView tvPreviousMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviousMonth == null) {
        break missingId;
      }

      id = R.id.tv_selected_date;
      TextView tvSelectedDate = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedDate == null) {
        break missingId;
      }

      id = R.id.tv_write_first;
      TextView tvWriteFirst = ViewBindings.findChildViewById(rootView, id);
      if (tvWriteFirst == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups returned non-null. The cast requires the inflated
      // root to be a LinearLayout.
      return new ActivityNoteWidgetConfigBinding((LinearLayout) rootView, flCalendarContainer,
          ivBack, llCalendarContent, loCalendarPreviewOverlay, loEmpty, overlayPreviewHeader,
          rvNotes, rvWidgetCalendar, tvNextMonth, tvOverlayPreviewContent, tvOverlayPreviewDate,
          tvOverlayPreviewTitle, tvPreviousMonth, tvSelectedDate, tvWriteFirst);
    }
    // getResourceName turns the stored int ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

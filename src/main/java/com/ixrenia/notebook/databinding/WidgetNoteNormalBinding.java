/*
 * Gives typed access to the child views of the widget_note_normal layout. The two inflate methods
 * build the layout and delegate to bind. bind resolves each child by id and constructs the binding
 * only if none is absent, otherwise it throws with the missing view's resource name. The view
 * fields match those of the compact layout's binding one for one.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class WidgetNoteNormalBinding implements ViewBinding {
  /**
   * Root of the bound layout. getRoot exposes it, and the root field refers to it too.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout brandGroup;

  @NonNull
  public final TextView brandName;

  @NonNull
  public final TextView change;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView date;

  @NonNull
  public final RelativeLayout footer;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView quickNote;

  @NonNull
  public final ImageView record;

  /**
   * Not looked up by id: bind stores the cast root view here, so it is identical to rootView.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView voiceContent;

  @NonNull
  public final TextView voiceStatus;

  /**
   * Reachable only through bind, which guarantees that none of these arguments is null.
   */
  private WidgetNoteNormalBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout brandGroup, @NonNull TextView brandName, @NonNull TextView change,
      @NonNull TextView content, @NonNull TextView date, @NonNull RelativeLayout footer,
      @NonNull LinearLayout header, @NonNull ImageView logo, @NonNull TextView quickNote,
      @NonNull ImageView record, @NonNull RelativeLayout root, @NonNull TextView title,
      @NonNull TextView voiceContent, @NonNull TextView voiceStatus) {
    this.rootView = rootView;
    this.brandGroup = brandGroup;
    this.brandName = brandName;
    this.change = change;
    this.content = content;
    this.date = date;
    this.footer = footer;
    this.header = header;
    this.logo = logo;
    this.quickNote = quickNote;
    this.record = record;
    this.root = root;
    this.title = title;
    this.voiceContent = voiceContent;
    this.voiceStatus = voiceStatus;
  }

  /**
   * Gives the outermost view, which callers attach to a container.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a container, so the root's layout attributes get no parent to produce params
   * from and the view is left unattached.
   */
  @NonNull
  public static WidgetNoteNormalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because the root is added to it
   * directly.
   */
  @NonNull
  public static WidgetNoteNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so inflate returns the layout root itself for
    // bind. The parent is still used so the root gets suitable layout params.
    View root = inflater.inflate(R.layout.widget_note_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The cast of rootView to RelativeLayout throws ClassCastException for any other view type.
   */
  @NonNull
  public static WidgetNoteNormalBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each search, so a break out of this block leaves it holding the first
    // id that found nothing. Only a full pass returns a binding.
    missingId: {
      id = R.id.widget_brand_group;
      // A null result means no view with this id exists under rootView. A view of the wrong class
      // makes the assignment throw ClassCastException.
      LinearLayout brandGroup = ViewBindings.findChildViewById(rootView, id);
      if (brandGroup == null) {
        break missingId;
      }

      id = R.id.widget_brand_name;
      TextView brandName = ViewBindings.findChildViewById(rootView, id);
      if (brandName == null) {
        break missingId;
      }

      id = R.id.widget_change;
      TextView change = ViewBindings.findChildViewById(rootView, id);
      if (change == null) {
        break missingId;
      }

      id = R.id.widget_content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.widget_date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.widget_footer;
      RelativeLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.widget_header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.widget_logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.widget_quick_note;
      TextView quickNote = ViewBindings.findChildViewById(rootView, id);
      if (quickNote == null) {
        break missingId;
      }

      id = R.id.widget_record;
      ImageView record = ViewBindings.findChildViewById(rootView, id);
      if (record == null) {
        break missingId;
      }

      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.widget_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.widget_voice_content;
      TextView voiceContent = ViewBindings.findChildViewById(rootView, id);
      if (voiceContent == null) {
        break missingId;
      }

      id = R.id.widget_voice_status;
      TextView voiceStatus = ViewBindings.findChildViewById(rootView, id);
      if (voiceStatus == null) {
        break missingId;
      }

      // Every view was found, so the constructor is never handed null.
      return new WidgetNoteNormalBinding((RelativeLayout) rootView, brandGroup, brandName, change,
          content, date, footer, header, logo, quickNote, record, root, title, voiceContent,
          voiceStatus);
    }
    // Example: if only voiceStatus is missing, all earlier lookups pass, id ends as
    // R.id.widget_voice_status, and its full resource name is put in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child ends binding with an exception and never with a partial result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

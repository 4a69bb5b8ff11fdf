/*
 * Holds typed references to the views of the widget_note_compact layout, so callers reach each
 * child without their own lookups. Either inflate method creates the layout and hands its root to
 * bind. bind can also wrap a view inflated elsewhere. bind finds each required child by id and
 * passes them to the private constructor, so a binding exists only when every lookup succeeded.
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

public final class WidgetNoteCompactBinding implements ViewBinding {
  /**
   * The view given to bind. getRoot returns it, and the root field holds the same object.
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
   * Same object as rootView: bind casts the root view instead of searching for it by id.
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
   * Private, so instances come only from bind, which checks every view for null before calling
   * this.
   */
  private WidgetNoteCompactBinding(@NonNull RelativeLayout rootView,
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
   * Returns the outermost view of the layout, the one a caller attaches to a parent or returns
   * from a view-creating callback.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container and stays detached until the
   * caller adds it somewhere.
   */
  @NonNull
  public static WidgetNoteCompactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, since addView is then called on it.
   */
  @NonNull
  public static WidgetNoteCompactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the returned view is the layout's own root and
    // not parent, which is what bind needs. parent is still passed so the root receives layout
    // params that suit it.
    View root = inflater.inflate(R.layout.widget_note_compact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout, or the cast of the root throws ClassCastException.
   */
  @NonNull
  public static WidgetNoteCompactBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so breaking out of this labeled block leaves id
    // naming the first missing view. Success returns from inside the block and never reaches the
    // throw below.
    missingId: {
      id = R.id.widget_brand_group;
      // findChildViewById returns null when no view carries the id. A found view of another type
      // makes this assignment throw ClassCastException.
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

      // Reached only after every lookup found a view, so the constructor never receives null.
      return new WidgetNoteCompactBinding((RelativeLayout) rootView, brandGroup, brandName, change,
          content, date, footer, header, logo, quickNote, record, root, title, voiceContent,
          voiceStatus);
    }
    // Example: if the date view is absent, the lookups from brandGroup through content succeed and
    // id is R.id.widget_date. The message then ends with that id's full name in package:type/entry
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so a caller never holds a partially filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

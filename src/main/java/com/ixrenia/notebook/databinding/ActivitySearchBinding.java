/*
 * Wraps the activity_search layout so callers get its ten child views through typed fields: an
 * input, a back image, two RelativeLayouts, a progress bar, two RecyclerViews, two TextViews and a
 * divider. Inflation leads into bind, which looks up each ID under the root and builds the
 * instance only when all of them exist. bind only locates views. It sets no adapter, layout
 * manager or visibility, so the caller must configure rcSearch, rcvTags and pgLoading before use.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText edSearch;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout loTagTips;

  @NonNull
  public final RelativeLayout loTitle;

  /**
   * pgLoading refers to the ProgressBar in the layout. Showing or hiding it is left entirely to
   * the caller.
   */
  @NonNull
  public final ProgressBar pgLoading;

  /**
   * Neither rcSearch nor rcvTags gets a layout manager or adapter here. A RecyclerView left
   * without them displays no items.
   */
  @NonNull
  public final RecyclerView rcSearch;

  @NonNull
  public final RecyclerView rcvTags;

  @NonNull
  public final TextView tvGo;

  @NonNull
  public final TextView tvTagTips;

  @NonNull
  public final View vDivider;

  /**
   * Only bind calls this, after each view has passed its null check, so none of the stored fields
   * can be null.
   */
  private ActivitySearchBinding(@NonNull RelativeLayout rootView, @NonNull EditText edSearch,
      @NonNull ImageView ivBack, @NonNull RelativeLayout loTagTips,
      @NonNull RelativeLayout loTitle, @NonNull ProgressBar pgLoading,
      @NonNull RecyclerView rcSearch, @NonNull RecyclerView rcvTags, @NonNull TextView tvGo,
      @NonNull TextView tvTagTips, @NonNull View vDivider) {
    this.rootView = rootView;
    this.edSearch = edSearch;
    this.ivBack = ivBack;
    this.loTagTips = loTagTips;
    this.loTitle = loTitle;
    this.pgLoading = pgLoading;
    this.rcSearch = rcSearch;
    this.rcvTags = rcvTags;
    this.tvGo = tvGo;
    this.tvTagTips = tvTagTips;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The same flow as the one-argument overload, with an optional parent. parent may be null only
   * when attachToParent is false.
   */
  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the layout root. That keeps the
    // cast in bind valid even when a parent is supplied.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    // The id variable is assigned before each lookup, so a break always leaves it set to the ID
    // that was not found.
    missingId: {
      id = R.id.ed_search;
      EditText edSearch = ViewBindings.findChildViewById(rootView, id);
      if (edSearch == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.lo_tag_tips;
      RelativeLayout loTagTips = ViewBindings.findChildViewById(rootView, id);
      if (loTagTips == null) {
        break missingId;
      }

      id = R.id.lo_title;
      RelativeLayout loTitle = ViewBindings.findChildViewById(rootView, id);
      if (loTitle == null) {
        break missingId;
      }

      id = R.id.pg_loading;
      ProgressBar pgLoading = ViewBindings.findChildViewById(rootView, id);
      if (pgLoading == null) {
        break missingId;
      }

      id = R.id.rc_search;
      RecyclerView rcSearch = ViewBindings.findChildViewById(rootView, id);
      if (rcSearch == null) {
        break missingId;
      }

      id = R.id.rcv_tags;
      RecyclerView rcvTags = ViewBindings.findChildViewById(rootView, id);
      if (rcvTags == null) {
        break missingId;
      }

      id = R.id.tv_go;
      TextView tvGo = ViewBindings.findChildViewById(rootView, id);
      if (tvGo == null) {
        break missingId;
      }

      id = R.id.tv_tag_tips;
      TextView tvTagTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTagTips == null) {
        break missingId;
      }

      id = R.id.v_divider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // Reached only after all ten IDs resolved. The root is cast here, and a non-RelativeLayout
      // root throws ClassCastException.
      return new ActivitySearchBinding((RelativeLayout) rootView, edSearch, ivBack, loTagTips,
          loTitle, pgLoading, rcSearch, rcvTags, tvGo, tvTagTips, vDivider);
    }
    // For a missing rcv_tags, for example, the exception message ends with
    // package-name:id/rcv_tags, and v_divider is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

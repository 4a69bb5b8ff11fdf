/*
 * Binds the map record layout to typed final fields: a card, four icons, a RecyclerView, a
 * SmartRefreshLayout and a title TextView. inflate builds the tree from
 * R.layout.fragment_my_map_record and hands its root to bind. bind looks up these eight child
 * views by id in a fixed order and passes them to the private constructor. A missing id stops bind
 * at that view and raises a NullPointerException naming it, so a returned binding always has every
 * field set.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentMyMapRecordBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the view it receives to that type before storing
   * it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView mapRecordCard;

  @NonNull
  public final ImageView butlerChatExpandIcon;

  @NonNull
  public final ImageView mapRecordCancelIcon;

  @NonNull
  public final ImageView mapRecordTitleIcon;

  @NonNull
  public final ImageView sortIcon;

  @NonNull
  public final RecyclerView mapRecordList;

  /**
   * Pull-to-refresh container from the SmartRefreshLayout library, found in bind under
   * R.id.srl_map_record.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView mapRecordTitleText;

  private FragmentMyMapRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView mapRecordCard, @NonNull ImageView butlerChatExpandIcon,
      @NonNull ImageView mapRecordCancelIcon, @NonNull ImageView mapRecordTitleIcon,
      @NonNull ImageView sortIcon, @NonNull RecyclerView mapRecordList,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull TextView mapRecordTitleText) {
    this.rootView = rootView;
    this.mapRecordCard = mapRecordCard;
    this.butlerChatExpandIcon = butlerChatExpandIcon;
    this.mapRecordCancelIcon = mapRecordCancelIcon;
    this.mapRecordTitleIcon = mapRecordTitleIcon;
    this.sortIcon = sortIcon;
    this.mapRecordList = mapRecordList;
    this.refreshLayout = refreshLayout;
    this.mapRecordTitleText = mapRecordTitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyMapRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyMapRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets it supply layout params, while root, not the parent, is
    // the view bind receives.
    View root = inflater.inflate(R.layout.fragment_my_map_record, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyMapRecordBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    missingId: {
      // For example, if every view except the RecyclerView is present, id ends as
      // R.id.rv_map_record, the later lookups never run, and the error names that entry.
      id = R.id.cv_map_record;
      CardView mapRecordCard = ViewBindings.findChildViewById(rootView, id);
      if (mapRecordCard == null) {
        break missingId;
      }

      id = R.id.iv_butler_chat_expand;
      ImageView butlerChatExpandIcon = ViewBindings.findChildViewById(rootView, id);
      if (butlerChatExpandIcon == null) {
        break missingId;
      }

      id = R.id.iv_map_record_cancel;
      ImageView mapRecordCancelIcon = ViewBindings.findChildViewById(rootView, id);
      if (mapRecordCancelIcon == null) {
        break missingId;
      }

      id = R.id.iv_map_record_title;
      ImageView mapRecordTitleIcon = ViewBindings.findChildViewById(rootView, id);
      if (mapRecordTitleIcon == null) {
        break missingId;
      }

      id = R.id.iv_sort;
      ImageView sortIcon = ViewBindings.findChildViewById(rootView, id);
      if (sortIcon == null) {
        break missingId;
      }

      id = R.id.rv_map_record;
      RecyclerView mapRecordList = ViewBindings.findChildViewById(rootView, id);
      if (mapRecordList == null) {
        break missingId;
      }

      id = R.id.srl_map_record;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.tv_map_record_title;
      TextView mapRecordTitleText = ViewBindings.findChildViewById(rootView, id);
      if (mapRecordTitleText == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout, for example when a child
      // of this layout is passed instead of its root.
      return new FragmentMyMapRecordBinding((ConstraintLayout) rootView, mapRecordCard,
          butlerChatExpandIcon, mapRecordCancelIcon, mapRecordTitleIcon, sortIcon, mapRecordList,
          refreshLayout, mapRecordTitleText);
    }
    // Reached only by a break; id is the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

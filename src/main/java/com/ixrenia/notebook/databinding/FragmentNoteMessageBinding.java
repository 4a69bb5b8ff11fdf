/*
 * Binds the note message layout to typed final fields: a card, three icons, a RecyclerView, a
 * SmartRefreshLayout and a title TextView. inflate builds the tree from
 * R.layout.fragment_note_message and hands its root to bind. bind finds these seven child views by
 * id in a fixed order and passes them to the private constructor. If any lookup fails, bind throws
 * a NullPointerException naming the first missing id instead of returning a partial binding.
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

public final class FragmentNoteMessageBinding implements ViewBinding {
  /**
   * Stored as ConstraintLayout because bind casts its argument to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView noteMessageCard;

  @NonNull
  public final ImageView cancelIcon;

  @NonNull
  public final ImageView expandIcon;

  @NonNull
  public final ImageView titleIcon;

  @NonNull
  public final RecyclerView noteMessageList;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView titleText;

  private FragmentNoteMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView noteMessageCard, @NonNull ImageView cancelIcon,
      @NonNull ImageView expandIcon, @NonNull ImageView titleIcon,
      @NonNull RecyclerView noteMessageList, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.noteMessageCard = noteMessageCard;
    this.cancelIcon = cancelIcon;
    this.expandIcon = expandIcon;
    this.titleIcon = titleIcon;
    this.noteMessageList = noteMessageList;
    this.refreshLayout = refreshLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNoteMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without container layout params, since no parent is given.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNoteMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps the inflated root as the returned view, while a non-null parent still
    // shapes its layout params.
    View root = inflater.inflate(R.layout.fragment_note_message, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNoteMessageBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    missingId: {
      // For example, if the card is found but R.id.iv_note_message_cancel is not, the break
      // happens there, the remaining five lookups are skipped, and the error names
      // iv_note_message_cancel.
      id = R.id.cv_note_message;
      CardView noteMessageCard = ViewBindings.findChildViewById(rootView, id);
      if (noteMessageCard == null) {
        break missingId;
      }

      id = R.id.iv_note_message_cancel;
      ImageView cancelIcon = ViewBindings.findChildViewById(rootView, id);
      if (cancelIcon == null) {
        break missingId;
      }

      id = R.id.iv_note_message_expand;
      ImageView expandIcon = ViewBindings.findChildViewById(rootView, id);
      if (expandIcon == null) {
        break missingId;
      }

      id = R.id.iv_note_message_title;
      ImageView titleIcon = ViewBindings.findChildViewById(rootView, id);
      if (titleIcon == null) {
        break missingId;
      }

      id = R.id.rv_note_message;
      RecyclerView noteMessageList = ViewBindings.findChildViewById(rootView, id);
      if (noteMessageList == null) {
        break missingId;
      }

      id = R.id.srl_note_message;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.tv_note_message_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // All seven lookups succeeded to reach this point; a root that is not a ConstraintLayout
      // still fails here with ClassCastException.
      return new FragmentNoteMessageBinding((ConstraintLayout) rootView, noteMessageCard,
          cancelIcon, expandIcon, titleIcon, noteMessageList, refreshLayout, titleText);
    }
    // id still holds the failed lookup's resource id, which getResourceName turns into a readable
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

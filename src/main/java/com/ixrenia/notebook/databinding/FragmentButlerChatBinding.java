/*
 * Binds the eleven views of the butler chat layout to final, typed fields, so callers reach each
 * one without a lookup of their own. A caller either inflates the layout through one of the
 * inflate methods, which hand the new root straight to bind, or passes an already inflated root to
 * bind itself. bind looks the ids up one after another and builds the object only when all eleven
 * are present; otherwise it throws, naming the first missing id. getRoot returns the same root the
 * lookups ran against.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.simiverse.view.LoadingBorderView;

/**
 * Views of fragment_butler_chat. chatPanel sits directly in the ConstraintLayout root, so its
 * height can be animated through matchConstraintPercentHeight.
 */
public final class FragmentButlerChatBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; bind casts the root to ConstraintLayout only after every lookup
   * has succeeded, so a root of another class passes the lookups and then fails with
   * ClassCastException rather than the missing-view error.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView chatPanel;

  @NonNull
  public final ImageView avatarImage;

  /**
   * Looked up under iv_butler_chat_cancel, and toggleButton below under iv_butler_chat_expand, so
   * for these two the field name and the id differ.
   */
  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView toggleButton;

  @NonNull
  public final LoadingBorderView vipLoadingView;

  /**
   * Declared as a TextView and found under tv_butler_vip; only TextView methods are available on
   * it without a cast.
   */
  @NonNull
  public final TextView vipButton;

  @NonNull
  public final RelativeLayout inputLayout;

  @NonNull
  public final EditText inputEdit;

  @NonNull
  public final ImageView sendButton;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Private; bind builds it only after every view has been found.
   */
  private FragmentButlerChatBinding(@NonNull ConstraintLayout rootView, @NonNull CardView chatPanel,
      @NonNull ImageView avatarImage, @NonNull ImageView closeButton,
      @NonNull ImageView toggleButton, @NonNull LoadingBorderView vipLoadingView,
      @NonNull TextView vipButton, @NonNull RelativeLayout inputLayout, @NonNull EditText inputEdit,
      @NonNull ImageView sendButton, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.chatPanel = chatPanel;
    this.avatarImage = avatarImage;
    this.closeButton = closeButton;
    this.toggleButton = toggleButton;
    this.vipLoadingView = vipLoadingView;
    this.vipButton = vipButton;
    this.inputLayout = inputLayout;
    this.inputEdit = inputEdit;
    this.sendButton = sendButton;
    this.swipeRefresh = swipeRefresh;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentButlerChatBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build the root's layout params from, so
    // the root comes back without any until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentButlerChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends only layout params here; it is attached by the addView below, and only when
    // attachToParent is true, where a null parent throws.
    View root = inflater.inflate(R.layout.fragment_butler_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs even right after inflation, so a layout lacking any of the eleven ids fails here,
    // before any field is used; with attachToParent true the root is already in parent when that
    // happens.
    return bind(root);
  }

  @NonNull
  public static FragmentButlerChatBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    missingId: {
      // id is set before each lookup, so the order of these steps decides what is reported: if
      // both the avatar and the send button are missing, the error names iv_butler_chat_avatar
      // because it comes first.
      id = R.id.cv_butler_chat;
      // findChildViewById searches rootView's descendants and is generic, so its result is
      // assigned to the declared type; a view of another class under this id throws
      // ClassCastException at this assignment instead of breaking out.
      CardView chatPanel = ViewBindings.findChildViewById(rootView, id);
      if (chatPanel == null) {
        break missingId;
      }

      id = R.id.iv_butler_chat_avatar;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.iv_butler_chat_cancel;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.iv_butler_chat_expand;
      ImageView toggleButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleButton == null) {
        break missingId;
      }

      id = R.id.ldv_butler_vip;
      LoadingBorderView vipLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (vipLoadingView == null) {
        break missingId;
      }

      id = R.id.tv_butler_vip;
      TextView vipButton = ViewBindings.findChildViewById(rootView, id);
      if (vipButton == null) {
        break missingId;
      }

      id = R.id.lo_butler_chat_input;
      RelativeLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.et_butler_chat_input;
      EditText inputEdit = ViewBindings.findChildViewById(rootView, id);
      if (inputEdit == null) {
        break missingId;
      }

      id = R.id.iv_butler_chat_send;
      ImageView sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.srl_butler_chat;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.rv_butler_chat;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Reached only with all eleven views in hand, which is what lets every field be final and
      // non-null; the binding keeps these references and never looks the ids up again.
      return new FragmentButlerChatBinding((ConstraintLayout) rootView, chatPanel, avatarImage,
          closeButton, toggleButton, vipLoadingView, vipButton, inputLayout, inputEdit, sendButton,
          swipeRefresh, recyclerView);
    }
    // The label and this local share the name missingId, which Java allows because labels live in
    // their own namespace; getResourceName turns the numeric id into its package:type/entry form
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

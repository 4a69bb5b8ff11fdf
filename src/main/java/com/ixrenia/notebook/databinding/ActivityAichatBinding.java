/*
 * Exposes the views of the activity_aichat layout as final fields. inflate turns the layout into a
 * view tree and passes it to bind. bind walks ten child ids in a fixed order and builds the
 * binding only if every lookup succeeds; otherwise it throws a NullPointerException that names the
 * first missing id. Callers reach the views through the fields and the whole tree through
 * getRoot().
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

/**
 * A view binding for the layout file
 * {@code R.layout.activity_aichat}.
 */
public final class ActivityAichatBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final EditText edQuestion;

  @NonNull
  public final ImageView ivBack;

  /**
   * The view with this id must be a TextView, since bind assigns the lookup result to this type
   * and a mismatch fails with ClassCastException.
   */
  @NonNull
  public final TextView ivReport;

  @NonNull
  public final ImageView ivSend;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final RelativeLayout loTitle;

  @NonNull
  public final RecyclerView rcvChat;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final RelativeLayout vBottom;

  /**
   * Called only from bind with every lookup already checked, so each field is non-null.
   */
  private ActivityAichatBinding(@NonNull RelativeLayout root, @NonNull EditText edQuestion,
      @NonNull ImageView ivBack, @NonNull TextView ivReport, @NonNull ImageView ivSend,
      @NonNull ImageView ivShare, @NonNull RelativeLayout loTitle, @NonNull RecyclerView rcvChat,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tvTitle,
      @NonNull RelativeLayout vBottom) {
    this.root = root;
    this.edQuestion = edQuestion;
    this.ivBack = ivBack;
    this.ivReport = ivReport;
    this.ivSend = ivSend;
    this.ivShare = ivShare;
    this.loTitle = loTitle;
    this.rcvChat = rcvChat;
    this.swipeRefresh = swipeRefresh;
    this.tvTitle = tvTitle;
    this.vBottom = vBottom;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityAichatBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAichatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach=false keeps attachment under this method's control; the parent, when given, still
    // shapes layout params, and a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.activity_aichat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAichatBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so the error path can report exactly which one was
    // absent.
    missingId: {
      id = R.id.ed_question;
      EditText edQuestion = ViewBindings.findChildViewById(rootView, id);
      if (edQuestion == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_report;
      TextView ivReport = ViewBindings.findChildViewById(rootView, id);
      if (ivReport == null) {
        break missingId;
      }

      id = R.id.iv_send;
      ImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.lo_title;
      RelativeLayout loTitle = ViewBindings.findChildViewById(rootView, id);
      if (loTitle == null) {
        break missingId;
      }

      id = R.id.rcv_chat;
      // ViewBindings.findChildViewById returns null rather than throwing when the id is not
      // present.
      RecyclerView rcvChat = ViewBindings.findChildViewById(rootView, id);
      if (rcvChat == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_bottom;
      RelativeLayout vBottom = ViewBindings.findChildViewById(rootView, id);
      if (vBottom == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list; the root cast requires a
      // RelativeLayout at the top of the layout.
      return new ActivityAichatBinding((RelativeLayout) rootView, edQuestion, ivBack, ivReport,
          ivSend, ivShare, loTitle, rcvChat, swipeRefresh, tvTitle, vBottom);
    }
    // Only reached after a break; getResourceName converts the numeric id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

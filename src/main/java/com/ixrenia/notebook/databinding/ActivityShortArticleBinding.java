/*
 * Gives typed access to the twenty-four views of the activity_short_article layout. The
 * one-argument inflate delegates to the three-argument one, which inflates, optionally attaches,
 * and then calls bind. bind finds each view by id in the order the fields are declared and gives
 * up at the first missing one with a NullPointerException naming it. If it succeeds, it wraps a
 * RelativeLayout root and all found views in an instance whose fields never change. Some fields
 * use library widget types, so the layout must create views of exactly those classes:
 * SwipeRefreshLayout from AndroidX and RichEditor from the richeditor library.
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
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

import jp.wasabeef.richeditor.RichEditor;

public final class ActivityShortArticleBinding implements ViewBinding {
  /**
   * Only reachable through getRoot, which returns it typed as RelativeLayout rather than the
   * interface's View.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A CardView despite the btn prefix, so the lookup succeeds only if the layout declares a
   * CardView, or a subclass of it, under this id.
   */
  @NonNull
  public final CardView btnReadAloud;

  /**
   * RichEditor from the richeditor library; a view of any other class with this id makes the
   * assignment in bind throw ClassCastException.
   */
  @NonNull
  public final RichEditor edShortArticle;

  @NonNull
  public final ImageView ivAudioIcon;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCollect;

  @NonNull
  public final ImageView ivLike;

  @NonNull
  public final ImageView ivLikeAnim;

  @NonNull
  public final ImageView ivQr;

  @NonNull
  public final ImageView ivReaderLogo;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final LinearLayout loApprove;

  @NonNull
  public final LinearLayout loBottom;

  @NonNull
  public final LinearLayout loCollect;

  @NonNull
  public final LinearLayout loJumpReader;

  /**
   * A CardView here, even though the other layouts use different container types for similarly
   * named ids; the type must match this layout's view.
   */
  @NonNull
  public final CardView loMainContent;

  @NonNull
  public final LinearLayout loShare;

  @NonNull
  public final RelativeLayout loSnapshotBottom;

  /**
   * SwipeRefreshLayout from AndroidX, so the layout must use that class or a subclass for lo_sr.
   */
  @NonNull
  public final SwipeRefreshLayout loSr;

  @NonNull
  public final RelativeLayout loTitle;

  @NonNull
  public final TextView tvCollect;

  @NonNull
  public final TextView tvLike;

  @NonNull
  public final TextView tvReaderJump;

  @NonNull
  public final TextView tvTitle;

  /**
   * A plain View, which accepts whatever view class the layout gives this id.
   */
  @NonNull
  public final View vCoverNight;

  private ActivityShortArticleBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView btnReadAloud, @NonNull RichEditor edShortArticle,
      @NonNull ImageView ivAudioIcon, @NonNull ImageView ivBack, @NonNull ImageView ivCollect,
      @NonNull ImageView ivLike, @NonNull ImageView ivLikeAnim, @NonNull ImageView ivQr,
      @NonNull ImageView ivReaderLogo, @NonNull ImageView ivShare, @NonNull LinearLayout loApprove,
      @NonNull LinearLayout loBottom, @NonNull LinearLayout loCollect,
      @NonNull LinearLayout loJumpReader, @NonNull CardView loMainContent,
      @NonNull LinearLayout loShare, @NonNull RelativeLayout loSnapshotBottom,
      @NonNull SwipeRefreshLayout loSr, @NonNull RelativeLayout loTitle,
      @NonNull TextView tvCollect, @NonNull TextView tvLike, @NonNull TextView tvReaderJump,
      @NonNull TextView tvTitle, @NonNull View vCoverNight) {
    // The private constructor just copies references; non-null values are guaranteed only because
    // bind checks each lookup before calling it.
    this.rootView = rootView;
    this.btnReadAloud = btnReadAloud;
    this.edShortArticle = edShortArticle;
    this.ivAudioIcon = ivAudioIcon;
    this.ivBack = ivBack;
    this.ivCollect = ivCollect;
    this.ivLike = ivLike;
    this.ivLikeAnim = ivLikeAnim;
    this.ivQr = ivQr;
    this.ivReaderLogo = ivReaderLogo;
    this.ivShare = ivShare;
    this.loApprove = loApprove;
    this.loBottom = loBottom;
    this.loCollect = loCollect;
    this.loJumpReader = loJumpReader;
    this.loMainContent = loMainContent;
    this.loShare = loShare;
    this.loSnapshotBottom = loSnapshotBottom;
    this.loSr = loSr;
    this.loTitle = loTitle;
    this.tvCollect = tvCollect;
    this.tvLike = tvLike;
    this.tvReaderJump = tvReaderJump;
    this.tvTitle = tvTitle;
    this.vCoverNight = vCoverNight;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShortArticleBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the inflated root gets no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShortArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while keeping attachToRoot false lets the inflater build layout params
    // from the parent but still return the layout root. bind needs that root, not the parent.
    View root = inflater.inflate(R.layout.activity_short_article, parent, false);
    // parent is annotated Nullable, but here it must be non-null; a true flag with a null parent
    // throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShortArticleBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id is missing.
    int id;
    // Lookups run in declaration order, and id is overwritten just before each one, so a break
    // leaves id pointing at the first view that is absent. For example, if btn_read_aloud,
    // ed_short_article and iv_audio_icon are found but iv_back is not, the exception names
    // iv_back, and iv_collect onward are never searched.
    missingId: {
      id = R.id.btn_read_aloud;
      CardView btnReadAloud = ViewBindings.findChildViewById(rootView, id);
      if (btnReadAloud == null) {
        break missingId;
      }

      id = R.id.ed_short_article;
      RichEditor edShortArticle = ViewBindings.findChildViewById(rootView, id);
      if (edShortArticle == null) {
        break missingId;
      }

      id = R.id.iv_audio_icon;
      ImageView ivAudioIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAudioIcon == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_collect;
      ImageView ivCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivCollect == null) {
        break missingId;
      }

      id = R.id.iv_like;
      ImageView ivLike = ViewBindings.findChildViewById(rootView, id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.iv_like_anim;
      ImageView ivLikeAnim = ViewBindings.findChildViewById(rootView, id);
      if (ivLikeAnim == null) {
        break missingId;
      }

      id = R.id.iv_qr;
      ImageView ivQr = ViewBindings.findChildViewById(rootView, id);
      if (ivQr == null) {
        break missingId;
      }

      id = R.id.iv_reader_logo;
      ImageView ivReaderLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivReaderLogo == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.lo_approve;
      LinearLayout loApprove = ViewBindings.findChildViewById(rootView, id);
      if (loApprove == null) {
        break missingId;
      }

      id = R.id.lo_bottom;
      LinearLayout loBottom = ViewBindings.findChildViewById(rootView, id);
      if (loBottom == null) {
        break missingId;
      }

      id = R.id.lo_collect;
      LinearLayout loCollect = ViewBindings.findChildViewById(rootView, id);
      if (loCollect == null) {
        break missingId;
      }

      id = R.id.lo_jump_reader;
      LinearLayout loJumpReader = ViewBindings.findChildViewById(rootView, id);
      if (loJumpReader == null) {
        break missingId;
      }

      id = R.id.lo_main_content;
      CardView loMainContent = ViewBindings.findChildViewById(rootView, id);
      if (loMainContent == null) {
        break missingId;
      }

      id = R.id.lo_share;
      LinearLayout loShare = ViewBindings.findChildViewById(rootView, id);
      if (loShare == null) {
        break missingId;
      }

      id = R.id.lo_snapshot_bottom;
      RelativeLayout loSnapshotBottom = ViewBindings.findChildViewById(rootView, id);
      if (loSnapshotBottom == null) {
        break missingId;
      }

      id = R.id.lo_sr;
      // The lookup is generic and unchecked until assignment, so a non-SwipeRefreshLayout view
      // here fails with ClassCastException rather than the missing-view exception.
      SwipeRefreshLayout loSr = ViewBindings.findChildViewById(rootView, id);
      if (loSr == null) {
        break missingId;
      }

      id = R.id.lo_title;
      RelativeLayout loTitle = ViewBindings.findChildViewById(rootView, id);
      if (loTitle == null) {
        break missingId;
      }

      id = R.id.tv_collect;
      TextView tvCollect = ViewBindings.findChildViewById(rootView, id);
      if (tvCollect == null) {
        break missingId;
      }

      id = R.id.tv_like;
      TextView tvLike = ViewBindings.findChildViewById(rootView, id);
      if (tvLike == null) {
        break missingId;
      }

      id = R.id.tv_reader_jump;
      TextView tvReaderJump = ViewBindings.findChildViewById(rootView, id);
      if (tvReaderJump == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_cover_night;
      View vCoverNight = ViewBindings.findChildViewById(rootView, id);
      if (vCoverNight == null) {
        break missingId;
      }

      // All twenty-four lookups have passed at this point. The root cast is the last check, and it
      // throws ClassCastException if the layout root is not a RelativeLayout.
      return new ActivityShortArticleBinding((RelativeLayout) rootView, btnReadAloud, edShortArticle,
          ivAudioIcon, ivBack, ivCollect, ivLike, ivLikeAnim, ivQr, ivReaderLogo, ivShare,
          loApprove, loBottom, loCollect, loJumpReader, loMainContent, loShare, loSnapshotBottom,
          loSr, loTitle, tvCollect, tvLike, tvReaderJump, tvTitle, vCoverNight);
    }
    // Reached only through a break. getResourceName gives the readable resource name for id, and
    // the result is reported as a NullPointerException rather than returning a partly filled
    // binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

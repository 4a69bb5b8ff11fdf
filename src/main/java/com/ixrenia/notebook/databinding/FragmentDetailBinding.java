/*
 * Binds the article detail layout to typed references for its card, rich-text preview, title,
 * time, source, share and loading sections, QR image and voice controls. The layout is inflated,
 * or an existing root is accepted, and bind resolves each required child by id in a fixed order
 * before passing them all to the private constructor. After that the fields never change, so a
 * holder of the binding can read them without null checks. A child that is absent stops
 * construction and raises an exception instead of producing a partly filled binding.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.view.VoicePlaybackBar;

import jp.wasabeef.richeditor.RichEditor;

/**
 * Instances come only from inflate or bind; the constructor is private, so the order and number of
 * its arguments must match the single call at the end of bind.
 */
public final class FragmentDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cvContent;

  @NonNull
  public final RichEditor edPreviewContent;

  /**
   * Holds the same object as the private rootView, reached through the cast in bind, not a
   * separate child view; changing one changes what getRoot returns.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ImageView ivQr;

  @NonNull
  public final RelativeLayout loCardContent;

  @NonNull
  public final RelativeLayout loLoadingContent;

  @NonNull
  public final RelativeLayout loMainContent;

  @NonNull
  public final RelativeLayout loShare;

  @NonNull
  public final LinearLayout loSourceTime;

  @NonNull
  public final LinearLayout loTitle;

  @NonNull
  public final TextView tvSlogan;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWordCount;

  @NonNull
  public final TextView tvXiaojianSource;

  @NonNull
  public final View vDivider;

  @NonNull
  public final ImageButton voiceAttachmentPlay;

  @NonNull
  public final VoicePlaybackBar voicePlaybackBar;

  /**
   * Arguments are stored in the order given, and the first two RelativeLayout parameters receive
   * the same instance from bind.
   */
  private FragmentDetailBinding(@NonNull RelativeLayout rootView, @NonNull CardView cvContent,
      @NonNull RichEditor edPreviewContent, @NonNull RelativeLayout rootLayout,
      @NonNull ImageView ivQr,
      @NonNull RelativeLayout loCardContent, @NonNull RelativeLayout loLoadingContent,
      @NonNull RelativeLayout loMainContent, @NonNull RelativeLayout loShare,
      @NonNull LinearLayout loSourceTime, @NonNull LinearLayout loTitle,
      @NonNull TextView tvSlogan, @NonNull TextView tvTime, @NonNull TextView tvTitle,
      @NonNull TextView tvWordCount, @NonNull TextView tvXiaojianSource, @NonNull View vDivider,
      @NonNull ImageButton voiceAttachmentPlay, @NonNull VoicePlaybackBar voicePlaybackBar) {
    this.rootView = rootView;
    this.cvContent = cvContent;
    this.edPreviewContent = edPreviewContent;
    this.rootLayout = rootLayout;
    this.ivQr = ivQr;
    this.loCardContent = loCardContent;
    this.loLoadingContent = loLoadingContent;
    this.loMainContent = loMainContent;
    this.loShare = loShare;
    this.loSourceTime = loSourceTime;
    this.loTitle = loTitle;
    this.tvSlogan = tvSlogan;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.tvWordCount = tvWordCount;
    this.tvXiaojianSource = tvXiaojianSource;
    this.vDivider = vDivider;
    this.voiceAttachmentPlay = voiceAttachmentPlay;
    this.voicePlaybackBar = voicePlaybackBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes from the layout file are not applied as
    // layout params until the view is added to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated detached, and addView is called only when attachToParent is
    // true; in that case a null parent throws before bind runs.
    View root = inflater.inflate(R.layout.fragment_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDetailBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its resource name.
    int id;
    // Breaking out of this block bypasses the return and reaches the throw with id set to the last
    // id tried. If lo_share were absent, for instance, every lookup from cv_content to
    // lo_main_content succeeds, id becomes R.id.lo_share and the message names it.
    missingId: {
      id = R.id.cv_content;
      CardView cvContent = ViewBindings.findChildViewById(rootView, id);
      if (cvContent == null) {
        break missingId;
      }

      id = R.id.ed_preview_content;
      // findChildViewById is generic, so its result is cast to the declared type on assignment; a
      // view with this id but of another class throws ClassCastException instead of breaking out.
      RichEditor edPreviewContent = ViewBindings.findChildViewById(rootView, id);
      if (edPreviewContent == null) {
        break missingId;
      }

      // The root itself needs no lookup and cannot be missing, so id is not changed here; a root
      // that is not a RelativeLayout fails on this cast.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.iv_qr;
      ImageView ivQr = ViewBindings.findChildViewById(rootView, id);
      if (ivQr == null) {
        break missingId;
      }

      id = R.id.lo_card_content;
      RelativeLayout loCardContent = ViewBindings.findChildViewById(rootView, id);
      if (loCardContent == null) {
        break missingId;
      }

      id = R.id.lo_loading_content;
      RelativeLayout loLoadingContent = ViewBindings.findChildViewById(rootView, id);
      if (loLoadingContent == null) {
        break missingId;
      }

      id = R.id.lo_main_content;
      RelativeLayout loMainContent = ViewBindings.findChildViewById(rootView, id);
      if (loMainContent == null) {
        break missingId;
      }

      id = R.id.lo_share;
      RelativeLayout loShare = ViewBindings.findChildViewById(rootView, id);
      if (loShare == null) {
        break missingId;
      }

      id = R.id.lo_source_time;
      LinearLayout loSourceTime = ViewBindings.findChildViewById(rootView, id);
      if (loSourceTime == null) {
        break missingId;
      }

      id = R.id.lo_title;
      LinearLayout loTitle = ViewBindings.findChildViewById(rootView, id);
      if (loTitle == null) {
        break missingId;
      }

      id = R.id.tv_slogan;
      TextView tvSlogan = ViewBindings.findChildViewById(rootView, id);
      if (tvSlogan == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_word_count;
      TextView tvWordCount = ViewBindings.findChildViewById(rootView, id);
      if (tvWordCount == null) {
        break missingId;
      }

      id = R.id.tv_xiaojian_source;
      TextView tvXiaojianSource = ViewBindings.findChildViewById(rootView, id);
      if (tvXiaojianSource == null) {
        break missingId;
      }

      id = R.id.v_divider;
      // Declared as plain View, so any widget with this id is accepted without a type check.
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      id = R.id.voice_attachment_play;
      ImageButton voiceAttachmentPlay = ViewBindings.findChildViewById(rootView, id);
      if (voiceAttachmentPlay == null) {
        break missingId;
      }

      id = R.id.voice_playback_bar;
      // A custom view type: the id must belong to a VoicePlaybackBar or a subclass of it, or the
      // implicit cast fails.
      VoicePlaybackBar voicePlaybackBar = ViewBindings.findChildViewById(rootView, id);
      if (voicePlaybackBar == null) {
        break missingId;
      }

      // rootLayout fills both the rootView and rootLayout parameters, which is why the two fields
      // always refer to the same view.
      return new FragmentDetailBinding(rootLayout, cvContent, edPreviewContent, rootLayout,
          ivQr, loCardContent, loLoadingContent, loMainContent,
          loShare, loSourceTime, loTitle, tvSlogan, tvTime, tvTitle, tvWordCount, tvXiaojianSource,
          vDivider, voiceAttachmentPlay, voicePlaybackBar);
    }
    // getResourceName throws if the id has no resource entry; otherwise the message carries the
    // package-qualified name of the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

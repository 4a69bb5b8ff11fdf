/*
 * Binds the activity_about layout to typed fields. inflate builds the view tree and hands it to
 * bind, which looks up each required child by id and either returns a binding holding them all or
 * throws naming the first absent one.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

/**
 * A view binding for the layout file
 * {@code R.layout.activity_about}.
 */
public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final TextView btPrivate;

  @NonNull
  public final ImageView ivAboutLogo;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvBeian;

  @NonNull
  public final TextView tvCopyright;

  @NonNull
  public final TextView tvDecription;

  /**
   * Private; instances come only from bind, which guarantees every argument is non-null.
   */
  private ActivityAboutBinding(@NonNull RelativeLayout root, @NonNull TextView btPrivate,
      @NonNull ImageView ivAboutLogo, @NonNull TextView tvAppName, @NonNull TextView tvAppVersion,
      @NonNull TextView tvBeian, @NonNull TextView tvCopyright, @NonNull TextView tvDecription) {
    this.root = root;
    this.btPrivate = btPrivate;
    this.ivAboutLogo = ivAboutLogo;
    this.tvAppName = tvAppName;
    this.tvAppVersion = tvAppVersion;
    this.tvBeian = tvBeian;
    this.tvCopyright = tvCopyright;
    this.tvDecription = tvDecription;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent-derived layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach=false and adds the view manually, so the parent still supplies
    // layout params; attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each lookup records its id first, so a break leaves id naming the view that
    // was not found.
    missingId: {
      id = R.id.bt_private;
      // findChildViewById searches the descendants of rootView and returns null when no view has
      // the id.
      TextView btPrivate = ViewBindings.findChildViewById(rootView, id);
      if (btPrivate == null) {
        break missingId;
      }

      id = R.id.iv_about_logo;
      ImageView ivAboutLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivAboutLogo == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_app_version;
      TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tv_beian;
      TextView tvBeian = ViewBindings.findChildViewById(rootView, id);
      if (tvBeian == null) {
        break missingId;
      }

      id = R.id.tv_copyright;
      TextView tvCopyright = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyright == null) {
        break missingId;
      }

      id = R.id.tv_decription;
      TextView tvDecription = ViewBindings.findChildViewById(rootView, id);
      if (tvDecription == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a RelativeLayout.
      return new ActivityAboutBinding((RelativeLayout) rootView, btPrivate, ivAboutLogo, tvAppName,
          tvAppVersion, tvBeian, tvCopyright, tvDecription);
    }
    // Reached only via break; getResourceName turns the int id into a readable resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

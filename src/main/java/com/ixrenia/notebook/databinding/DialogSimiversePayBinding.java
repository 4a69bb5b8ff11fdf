/*
 * Inflates or wraps the dialog_simiverse_pay layout and exposes its twenty-five named child views
 * as final fields, alongside the RelativeLayout root. Both inflate overloads end in bind, which
 * resolves every child id in a fixed order and calls the private constructor only once all lookups
 * have succeeded, so a constructed instance never holds a null view. A missing child stops binding
 * with a NullPointerException that names the resource. A root that is not a RelativeLayout fails
 * at the cast instead. Callers keep the instance and read the fields directly, and no lookup is
 * repeated later.
 */
package com.ixrenia.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.notebook.R;

public final class DialogSimiversePayBinding implements ViewBinding {
  /**
   * The inflated root itself, kept private and handed out only through getRoot with its concrete
   * RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Like every public view field below, this is assigned once in the constructor from a lookup
   * that bind has already null-checked, so callers can use it without null checks.
   */
  @NonNull
  public final Button btnAlipay;

  @NonNull
  public final Button btnWechatPay;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivUserAvatar;

  /**
   * The price containers, pay items, money, remark and tips views come in sets suffixed 1, 2 and
   * 3, each field bound to its own id. Nothing groups them into an array, so per-slot code has to
   * name each field directly.
   */
  @NonNull
  public final LinearLayout llPriceContainer1;

  @NonNull
  public final LinearLayout llPriceContainer2;

  @NonNull
  public final LinearLayout llPriceContainer3;

  @NonNull
  public final LinearLayout loPayButtons;

  /**
   * loPayContainer and loPayContainer1 are separate views bound to lo_pay_container and
   * lo_pay_container_1; the underscore before the digit is dropped in the field name.
   */
  @NonNull
  public final RelativeLayout loPayContainer;

  @NonNull
  public final RelativeLayout loPayContainer1;

  @NonNull
  public final RelativeLayout loPayItem1;

  @NonNull
  public final RelativeLayout loPayItem2;

  @NonNull
  public final RelativeLayout loPayItem3;

  @NonNull
  public final LinearLayout loPayItems;

  @NonNull
  public final LinearLayout loVipService;

  @NonNull
  public final TextView tvMoneyItem1;

  @NonNull
  public final TextView tvMoneyItem2;

  @NonNull
  public final TextView tvMoneyItem3;

  @NonNull
  public final TextView tvPayTitle;

  @NonNull
  public final TextView tvRemarkItem1;

  @NonNull
  public final TextView tvRemarkItem2;

  @NonNull
  public final TextView tvRemarkItem3;

  @NonNull
  public final TextView tvTipsItem1;

  @NonNull
  public final TextView tvTipsItem2;

  @NonNull
  public final TextView tvTipsItem3;

  /**
   * Private, so instances come only from bind, which supplies every argument non-null. The
   * parameter order must match the call in bind exactly: many parameters share a type, and a
   * swapped pair would still compile while wiring the wrong views.
   */
  private DialogSimiversePayBinding(@NonNull RelativeLayout rootView, @NonNull Button btnAlipay,
      @NonNull Button btnWechatPay, @NonNull ImageView ivClose, @NonNull ImageView ivUserAvatar,
      @NonNull LinearLayout llPriceContainer1, @NonNull LinearLayout llPriceContainer2,
      @NonNull LinearLayout llPriceContainer3, @NonNull LinearLayout loPayButtons,
      @NonNull RelativeLayout loPayContainer, @NonNull RelativeLayout loPayContainer1,
      @NonNull RelativeLayout loPayItem1, @NonNull RelativeLayout loPayItem2,
      @NonNull RelativeLayout loPayItem3, @NonNull LinearLayout loPayItems,
      @NonNull LinearLayout loVipService, @NonNull TextView tvMoneyItem1,
      @NonNull TextView tvMoneyItem2, @NonNull TextView tvMoneyItem3, @NonNull TextView tvPayTitle,
      @NonNull TextView tvRemarkItem1, @NonNull TextView tvRemarkItem2,
      @NonNull TextView tvRemarkItem3, @NonNull TextView tvTipsItem1,
      @NonNull TextView tvTipsItem2, @NonNull TextView tvTipsItem3) {
    this.rootView = rootView;
    this.btnAlipay = btnAlipay;
    this.btnWechatPay = btnWechatPay;
    this.ivClose = ivClose;
    this.ivUserAvatar = ivUserAvatar;
    this.llPriceContainer1 = llPriceContainer1;
    this.llPriceContainer2 = llPriceContainer2;
    this.llPriceContainer3 = llPriceContainer3;
    this.loPayButtons = loPayButtons;
    this.loPayContainer = loPayContainer;
    this.loPayContainer1 = loPayContainer1;
    this.loPayItem1 = loPayItem1;
    this.loPayItem2 = loPayItem2;
    this.loPayItem3 = loPayItem3;
    this.loPayItems = loPayItems;
    this.loVipService = loVipService;
    this.tvMoneyItem1 = tvMoneyItem1;
    this.tvMoneyItem2 = tvMoneyItem2;
    this.tvMoneyItem3 = tvMoneyItem3;
    this.tvPayTitle = tvPayTitle;
    this.tvRemarkItem1 = tvRemarkItem1;
    this.tvRemarkItem2 = tvRemarkItem2;
    this.tvRemarkItem3 = tvRemarkItem3;
    this.tvTipsItem1 = tvTipsItem1;
    this.tvTipsItem2 = tvTipsItem2;
    this.tvTipsItem3 = tvTipsItem3;
  }

  /**
   * Returns the same root object on every call, typed as RelativeLayout so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container and stays detached, so the
   * caller has to attach getRoot() itself.
   */
  @NonNull
  public static DialogSimiversePayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSimiversePayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attachment
    // is always false here and done below by hand, so bind always receives the layout's own root
    // rather than the parent.
    View root = inflater.inflate(R.layout.dialog_simiverse_pay, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also accepts a root inflated elsewhere. rootView must be a RelativeLayout with all twenty-five
   * ids among its descendants, or binding fails.
   */
  @NonNull
  public static DialogSimiversePayBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // The labeled block is the single exit for failures: any break skips the return and jumps to
    // the error code, with id still holding the id that was just looked up.
    missingId: {
      // Lookups run in this fixed order, so when several views are absent only the first one
      // reached is reported. For example, with btn_alipay found but btn_wechat_pay missing, the
      // break leaves id at R.id.btn_wechat_pay, and the message names that view.
      id = R.id.btn_alipay;
      Button btnAlipay = ViewBindings.findChildViewById(rootView, id);
      if (btnAlipay == null) {
        break missingId;
      }

      id = R.id.btn_wechat_pay;
      Button btnWechatPay = ViewBindings.findChildViewById(rootView, id);
      if (btnWechatPay == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_user_avatar;
      ImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.ll_price_container1;
      LinearLayout llPriceContainer1 = ViewBindings.findChildViewById(rootView, id);
      if (llPriceContainer1 == null) {
        break missingId;
      }

      id = R.id.ll_price_container2;
      LinearLayout llPriceContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (llPriceContainer2 == null) {
        break missingId;
      }

      id = R.id.ll_price_container3;
      LinearLayout llPriceContainer3 = ViewBindings.findChildViewById(rootView, id);
      if (llPriceContainer3 == null) {
        break missingId;
      }

      id = R.id.lo_pay_buttons;
      LinearLayout loPayButtons = ViewBindings.findChildViewById(rootView, id);
      if (loPayButtons == null) {
        break missingId;
      }

      id = R.id.lo_pay_container;
      RelativeLayout loPayContainer = ViewBindings.findChildViewById(rootView, id);
      if (loPayContainer == null) {
        break missingId;
      }

      id = R.id.lo_pay_container_1;
      RelativeLayout loPayContainer1 = ViewBindings.findChildViewById(rootView, id);
      if (loPayContainer1 == null) {
        break missingId;
      }

      id = R.id.lo_pay_item1;
      RelativeLayout loPayItem1 = ViewBindings.findChildViewById(rootView, id);
      if (loPayItem1 == null) {
        break missingId;
      }

      id = R.id.lo_pay_item2;
      RelativeLayout loPayItem2 = ViewBindings.findChildViewById(rootView, id);
      if (loPayItem2 == null) {
        break missingId;
      }

      id = R.id.lo_pay_item3;
      RelativeLayout loPayItem3 = ViewBindings.findChildViewById(rootView, id);
      if (loPayItem3 == null) {
        break missingId;
      }

      id = R.id.lo_pay_items;
      LinearLayout loPayItems = ViewBindings.findChildViewById(rootView, id);
      if (loPayItems == null) {
        break missingId;
      }

      id = R.id.lo_vip_service;
      LinearLayout loVipService = ViewBindings.findChildViewById(rootView, id);
      if (loVipService == null) {
        break missingId;
      }

      id = R.id.tv_money_item1;
      TextView tvMoneyItem1 = ViewBindings.findChildViewById(rootView, id);
      if (tvMoneyItem1 == null) {
        break missingId;
      }

      id = R.id.tv_money_item2;
      TextView tvMoneyItem2 = ViewBindings.findChildViewById(rootView, id);
      if (tvMoneyItem2 == null) {
        break missingId;
      }

      id = R.id.tv_money_item3;
      TextView tvMoneyItem3 = ViewBindings.findChildViewById(rootView, id);
      if (tvMoneyItem3 == null) {
        break missingId;
      }

      id = R.id.tv_pay_title;
      TextView tvPayTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPayTitle == null) {
        break missingId;
      }

      id = R.id.tv_remark_item1;
      TextView tvRemarkItem1 = ViewBindings.findChildViewById(rootView, id);
      if (tvRemarkItem1 == null) {
        break missingId;
      }

      id = R.id.tv_remark_item2;
      TextView tvRemarkItem2 = ViewBindings.findChildViewById(rootView, id);
      if (tvRemarkItem2 == null) {
        break missingId;
      }

      id = R.id.tv_remark_item3;
      TextView tvRemarkItem3 = ViewBindings.findChildViewById(rootView, id);
      if (tvRemarkItem3 == null) {
        break missingId;
      }

      id = R.id.tv_tips_item1;
      TextView tvTipsItem1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTipsItem1 == null) {
        break missingId;
      }

      id = R.id.tv_tips_item2;
      TextView tvTipsItem2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTipsItem2 == null) {
        break missingId;
      }

      id = R.id.tv_tips_item3;
      TextView tvTipsItem3 = ViewBindings.findChildViewById(rootView, id);
      if (tvTipsItem3 == null) {
        break missingId;
      }

      // Reached only when all twenty-five lookups returned non-null. If the root is not a
      // RelativeLayout, this cast throws ClassCastException instead of the missing-view error.
      return new DialogSimiversePayBinding((RelativeLayout) rootView, btnAlipay, btnWechatPay,
          ivClose, ivUserAvatar, llPriceContainer1, llPriceContainer2, llPriceContainer3,
          loPayButtons, loPayContainer, loPayContainer1, loPayItem1, loPayItem2, loPayItem3,
          loPayItems, loVipService, tvMoneyItem1, tvMoneyItem2, tvMoneyItem3, tvPayTitle,
          tvRemarkItem1, tvRemarkItem2, tvRemarkItem3, tvTipsItem1, tvTipsItem2, tvTipsItem3);
    }
    // getResourceName turns the integer id into its full package:type/entry name, so the message
    // identifies the view by its layout id rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure throws rather than returning null, so callers of bind and inflate never need to
    // null-check the result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Looks up each of PayFragment's pay views under the source view, stores them in the fragment's
 * fields and points every clickable one at viewOnclick through a debouncing listener. The
 * constructor must run once the fragment's view exists. unbind must run once that view is torn
 * down; it clears the fields and listeners and may be called only once.
 */
package com.ixrenia.notebook.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrenia.notebook.R;

/**
 * Binds PayFragment's plan items, pay buttons and user header under the fragment's view; taps go
 * to viewOnclick.
 */
public class PayFragment_ViewBinding implements Unbinder {
    /**
     * Non-null between the constructor and unbind; unbind relies on null here to detect a second
     * call.
     */
    private PayFragment target;

    /**
     * Clickable views are kept here because unbind clears the fragment's fields first, and the
     * cancel and problem views have no fragment field at all.
     */
    private View viewBtPay1;
    private View viewBtPay2;
    private View viewLoPayItem1;
    private View viewLoPayItem2;
    private View viewLoPayItem3;
    private View viewIvPayCancel;
    private View viewLoVipService;
    private View viewTvPayProblem;

    @UiThread
    public PayFragment_ViewBinding(final PayFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout has no bt_pay1; the description text only shapes
        // that error message.
        view = Utils.findRequiredView(source, R.id.bt_pay1, "field 'aliPayBt' and method 'viewOnclick'");
        // castView throws, naming the field, if the found view is not a TextView.
        target.aliPayBt = Utils.castView(view, R.id.bt_pay1, "field 'aliPayBt'", TextView.class);
        viewBtPay1 = view;
        // The debouncing listener drops a tap that comes before the previous one was handled, so a
        // quick double tap reaches viewOnclick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All eight listeners call the same viewOnclick, so it must tell the taps apart
                // from the view passed in.
                target.viewOnclick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_pay2, "field 'wechatPayBt' and method 'viewOnclick'");
        target.wechatPayBt = Utils.castView(view, R.id.bt_pay2, "field 'wechatPayBt'", TextView.class);
        viewBtPay2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewOnclick(v);
            }
        });
        // Views with no click handler are only looked up and cast; unbind needs no private copy of
        // them.
        target.userIv = Utils.findRequiredViewAsType(source, R.id.iv_user, "field 'userIv'", ImageView.class);
        target.userNameTv = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'userNameTv'", TextView.class);
        target.moneyItem1Tv = Utils.findRequiredViewAsType(source, R.id.tv_money_item1, "field 'moneyItem1Tv'", TextView.class);
        target.moneyItem2Tv = Utils.findRequiredViewAsType(source, R.id.tv_money_item2, "field 'moneyItem2Tv'", TextView.class);
        target.moneyItem3Tv = Utils.findRequiredViewAsType(source, R.id.tv_money_item3, "field 'moneyItem3Tv'", TextView.class);
        target.tipsItem1Tv = Utils.findRequiredViewAsType(source, R.id.tv_tips_item1, "field 'tipsItem1Tv'", TextView.class);
        target.tipsItem2Tv = Utils.findRequiredViewAsType(source, R.id.tv_tips_item2, "field 'tipsItem2Tv'", TextView.class);
        target.tipsItem3Tv = Utils.findRequiredViewAsType(source, R.id.tv_tips_item3, "field 'tipsItem3Tv'", TextView.class);
        target.remarkItem1Tv = Utils.findRequiredViewAsType(source, R.id.tv_remark_item1, "field 'remarkItem1Tv'", TextView.class);
        target.remarkItem2Tv = Utils.findRequiredViewAsType(source, R.id.tv_remark_item2, "field 'remarkItem2Tv'", TextView.class);
        target.remarkItem3Tv = Utils.findRequiredViewAsType(source, R.id.tv_remark_item3, "field 'remarkItem3Tv'", TextView.class);
        // The plan rows are kept as plain Views, so no cast is needed; each row is both a fragment
        // field and a click target.
        view = Utils.findRequiredView(source, R.id.lo_pay_item1, "field 'payItem1V' and method 'viewOnclick'");
        target.payItem1V = view;
        viewLoPayItem1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewOnclick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.lo_pay_item2, "field 'payItem2V' and method 'viewOnclick'");
        target.payItem2V = view;
        viewLoPayItem2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewOnclick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.lo_pay_item3, "field 'payItem3V' and method 'viewOnclick'");
        target.payItem3V = view;
        viewLoPayItem3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewOnclick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.lo_vip_service, "field 'vipServiceView' and method 'viewOnclick'");
        target.vipServiceView = view;
        viewLoVipService = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewOnclick(v);
            }
        });
        // The field planTipsTv is bound to tv_user_tips2; renaming either side must keep the pair
        // matched.
        target.planTipsTv = Utils.findRequiredViewAsType(source, R.id.tv_user_tips2, "field 'planTipsTv'", TextView.class);
        // The cancel and problem views get only a tap handler, so the private field is the only
        // reference to them.
        view = Utils.findRequiredView(source, R.id.iv_pay_cancel, "method 'viewOnclick'");
        viewIvPayCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewOnclick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_pay_problem, "method 'viewOnclick'");
        viewTvPayProblem = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewOnclick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PayFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before any other work, so any later call hits the check above.
        this.target = null;

        // Nulling the fragment's fields lets the old view tree be collected while the fragment
        // itself stays alive, for example on the back stack.
        target.aliPayBt = null;
        target.wechatPayBt = null;
        target.userIv = null;
        target.userNameTv = null;
        target.moneyItem1Tv = null;
        target.moneyItem2Tv = null;
        target.moneyItem3Tv = null;
        target.tipsItem1Tv = null;
        target.tipsItem2Tv = null;
        target.tipsItem3Tv = null;
        target.remarkItem1Tv = null;
        target.remarkItem2Tv = null;
        target.remarkItem3Tv = null;
        target.payItem1V = null;
        target.payItem2V = null;
        target.payItem3V = null;
        target.vipServiceView = null;
        target.planTipsTv = null;

        // Removing the listeners drops their reference to target, so a view that outlives the
        // binding no longer reaches the fragment; the private fields are then nulled as well.
        viewBtPay1.setOnClickListener(null);
        viewBtPay1 = null;
        viewBtPay2.setOnClickListener(null);
        viewBtPay2 = null;
        viewLoPayItem1.setOnClickListener(null);
        viewLoPayItem1 = null;
        viewLoPayItem2.setOnClickListener(null);
        viewLoPayItem2 = null;
        viewLoPayItem3.setOnClickListener(null);
        viewLoPayItem3 = null;
        viewIvPayCancel.setOnClickListener(null);
        viewIvPayCancel = null;
        viewLoVipService.setOnClickListener(null);
        viewLoVipService = null;
        viewTvPayProblem.setOnClickListener(null);
        viewTvPayProblem = null;
    }
}

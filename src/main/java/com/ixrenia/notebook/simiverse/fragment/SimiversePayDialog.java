/*
 * Runs a plan purchase from a bottom sheet. It shows the three plans of the PayCheck passed to
 * obtain, creates a server order for the chosen plan and platform, hands that order to the Alipay
 * or WeChat SDK, then asks the server whether the order is paid. Order creation, the Alipay result
 * and the confirmation query all return as messages on uiHandler and are routed through
 * handleUiMessage, which moves the flow from step to step. The WeChat result arrives instead
 * through a broadcast receiver registered while the view exists. orderInfo and pollCount hold the
 * state of one attempt and are reset each time a new order is created.
 */
package com.ixrenia.notebook.simiverse.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.activity.VipServiceActivity;
import com.ixrenia.notebook.databinding.DialogSimiversePayBinding;
import com.ixrenia.notebook.fragment.BaseDialogFragment;
import com.ixrenia.notebook.fragment.PayFragment;
import com.ixrenia.notebook.logic.CreateOrderParam;
import com.ixrenia.notebook.logic.QueryOrderSuccessParam;
import com.ixrenia.notebook.model.OrderInfo;
import com.ixrenia.notebook.model.PayCheck;
import com.ixrenia.notebook.model.PayItem;
import com.ixrenia.notebook.model.PayResult;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.util.AppInfoUtils;
import com.ixrenia.notebook.util.DecimalFormatUtil;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.wxapi.WxConfig;
import com.ixrenia.pluto.logic.LogicManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

/**
 * 简界管家/宠物服务的购买弹窗：列出 PayCheck 的三个套餐，经服务端下单、支付宝或微信支付，
 * 再由服务端确认订单。只有服务端确认已支付后，才在所属 FragmentManager 上发出
 * "simiverse_payment_success"；其余情况一律按未支付处理。
 */
public class SimiversePayDialog extends BaseDialogFragment {

    /**
     * The Bundle sent under this key is always empty, so a listener learns only that the server
     * confirmed payment.
     */
    public static final String PAYMENT_SUCCESS_KEY = "simiverse_payment_success";
    private static final String TAG = SimiversePayDialog.class.getSimpleName();
    private static final String PAY_CHECK_KEY = "pay_check";
    /**
     * The Alipay result, CreateOrderParam.WHAT and QueryOrderSuccessParam.WHAT all share one
     * handler switch, so this value must differ from the other two.
     */
    private static final int ALIPAY_RESULT = 1;
    /**
     * With the 3 s delay in handleUiMessage, 20 retries after the first query give up after about
     * 60 s.
     */
    private static final int MAX_POLL_COUNT = 20;

    private DialogSimiversePayBinding binding;
    /**
     * Read from the arguments, so it survives recreation of the dialog.
     */
    private PayCheck payCheck;
    private List<PayItem> payItems;
    /**
     * Set to the first plan on open and changed only by taps on the plan rows; the order is
     * created for it.
     */
    private PayItem selectedItem;
    /**
     * The order returned by the last successful create call; both payment and confirmation read
     * the platform and order number from it.
     */
    private OrderInfo orderInfo;
    private int pollCount;
    /**
     * Tracks registration so onDestroyView unregisters only a receiver that was actually
     * registered, and only once.
     */
    private boolean receiverRegistered;

    /**
     * Kept as a field so the same instance that was registered can later be unregistered.
     */
    private final BroadcastReceiver wechatResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A positive WeChat result is still confirmed by the server, as for Alipay.
            if (intent.getBooleanExtra(PayFragment.WECHAT_PAY_RESULT_EXTRA, false)) {
                queryOrderResult();
            } else {
                // Any result other than success is treated as unpaid, with no server query.
                dismissLoading();
                showToast("未支付，如已支付请联系客服");
            }
        }
    };

    /**
     * Does nothing when the manager is missing or destroyed, or when no PayCheck is given.
     */
    public static void obtain(FragmentManager fragmentManager, PayCheck payCheck) {
        if (fragmentManager == null || payCheck == null || fragmentManager.isDestroyed()) {
            return;
        }
        // Only one purchase prompt at a time.
        Fragment existing = fragmentManager.findFragmentByTag(TAG);
        // A prompt that is already visible is left alone, so a second call during a purchase does
        // nothing; a leftover that is not visible is removed and replaced.
        if (existing != null && existing.isVisible()) {
            return;
        }
        if (existing != null) {
            fragmentManager.beginTransaction().remove(existing).commitAllowingStateLoss();
        }
        SimiversePayDialog dialog = new SimiversePayDialog();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.NonoFullScreenFix);
        Bundle bundle = new Bundle();
        // The PayCheck travels as a Parcelable argument, so it can be read again if the system
        // recreates the dialog.
        bundle.putParcelable(PAY_CHECK_KEY, payCheck);
        dialog.setArguments(bundle);
        fragmentManager.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogSimiversePayBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            payCheck = getArguments().getParcelable(PAY_CHECK_KEY);
        }
        payItems = payCheck == null ? null : payCheck.payItems;
        // The layout has exactly three plan rows.
        if (payItems == null || payItems.size() != 3) {
            // With a missing PayCheck or a plan count other than three, the dialog closes at once
            // and nothing is bound or registered.
            showToast("支付项获取失败");
            dismissAllowingStateLoss();
            return;
        }
        binding.tvPayTitle.setText(payCheck.payTitle);
        bindItem(payItems.get(0), binding.tvMoneyItem1, binding.tvTipsItem1, binding.tvRemarkItem1);
        bindItem(payItems.get(1), binding.tvMoneyItem2, binding.tvTipsItem2, binding.tvRemarkItem2);
        bindItem(payItems.get(2), binding.tvMoneyItem3, binding.tvTipsItem3, binding.tvRemarkItem3);
        // Selects the first plan so either pay button works without a tap.
        selectItem(0);
        // WeChat is shown only when the flag is exactly 1; Alipay is always offered.
        binding.btnWechatPay.setVisibility(payCheck.wechatPayVisible == 1 ? View.VISIBLE : View.GONE);

        User user = HistoryStore.getInstance().getUser();
        if (user != null && !TextUtils.isEmpty(user.avatar)) {
            // Loads the user avatar clipped to a circle, and falls back to the round logo when
            // there is no user or no avatar.
            Glide.with(this).load(user.avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(binding.ivUserAvatar);
        } else {
            binding.ivUserAvatar.setImageResource(R.drawable.logo_round);
        }

        binding.loPayItem1.setOnClickListener(v -> selectItem(0));
        binding.loPayItem2.setOnClickListener(v -> selectItem(1));
        binding.loPayItem3.setOnClickListener(v -> selectItem(2));
        binding.btnAlipay.setOnClickListener(v -> createOrder(OrderInfo.TYPE_PLATFORM_ALIPAY));
        binding.btnWechatPay.setOnClickListener(v -> createOrder(OrderInfo.TYPE_PLATFORM_WECHAT));
        binding.ivClose.setOnClickListener(v -> dismissAllowingStateLoss());
        binding.loVipService.setOnClickListener(v -> startActivity(new Intent(getActivity(), VipServiceActivity.class)));

        if (getActivity() != null) {
            // Registered on the activity while the view exists, because the WeChat result comes as
            // a broadcast, not as a handler message.
            getActivity().registerReceiver(wechatResultReceiver, new IntentFilter(PayFragment.WECHAT_PAY_ACTION));
            receiverRegistered = true;
        }
    }

    /**
     * Fills one plan row with its formatted price, per-period text and remark.
     */
    private void bindItem(PayItem item, android.widget.TextView money, android.widget.TextView tips, android.widget.TextView remark) {
        money.setText(DecimalFormatUtil.formatPrice(item.price));
        tips.setText(item.per);
        remark.setText(item.remark);
    }

    /**
     * Expects an index from 0 to 2 and marks only that row as selected, which drives its
     * highlighted look.
     */
    private void selectItem(int index) {
        selectedItem = payItems.get(index);
        binding.loPayItem1.setSelected(index == 0);
        binding.loPayItem2.setSelected(index == 1);
        binding.loPayItem3.setSelected(index == 2);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full width, content height and bottom gravity turn the dialog into a bottom sheet.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.6f;
        params.windowAnimations = R.style.dialogAnim;
        window.setAttributes(params);
        // Taps on the dimmed area do not close the sheet during payment.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onDestroyView() {
        // Clears pending poll retries and undelivered results so none of them run against a
        // destroyed view.
        uiHandler.removeCallbacksAndMessages(null);
        if (receiverRegistered && getActivity() != null) {
            getActivity().unregisterReceiver(wechatResultReceiver);
            receiverRegistered = false;
        }
        super.onDestroyView();
    }

    private void createOrder(String payPlatform) {
        User user = HistoryStore.getInstance().getUser();
        // Without a logged-in user or a selected plan, no order is created.
        if (user == null || selectedItem == null) {
            showToast("支付项未获取，请稍后再试!");
            return;
        }
        // The loading indicator stays up through the whole flow until an outcome calls
        // dismissLoading.
        showLoading();
        // The reply arrives on uiHandler as CreateOrderParam.WHAT, carrying an OrderInfo on
        // success and something else on failure.
        new LogicManager(uiHandler, OrderInfo.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(CreateOrderParam.class)
                .setParam("pay_platform", payPlatform)
                .setParam("type_pay", OrderInfo.TYPE_PAY_RELEASE)
                .setParam("subject_type", selectedItem.type)
                .setParam("userId", user.userId)
                .setParam("channel", AppInfoUtils.getChannelName(getContext()))
                .setParam("payLocation", payCheck.payLocation)
                .execute();
    }

    private void startPay() {
        // Which SDK to use depends on the platform in the server's order, not on the button that
        // was tapped.
        if (OrderInfo.TYPE_PLATFORM_ALIPAY.equals(orderInfo.payPlatform)) {
            final String orderString = orderInfo.alipayOrderInfo.orderInfoString;
            // payV2 blocks while the Alipay UI runs, so it runs off the main thread.
            new Thread(() -> {
                Map<String, String> result = new PayTask(getActivity()).payV2(orderString, true);
                // The result map goes back to the main thread as the message object and is read
                // under ALIPAY_RESULT.
                Message msg = uiHandler.obtainMessage(ALIPAY_RESULT, result);
                uiHandler.sendMessage(msg);
            }).start();
        } else if (OrderInfo.TYPE_PLATFORM_WECHAT.equals(orderInfo.payPlatform)) {
            IWXAPI wechat = WXAPIFactory.createWXAPI(getContext(), WxConfig.APP_ID);
            wechat.registerApp(WxConfig.APP_ID);
            // Stops before sending the request if WeChat is missing, so no broadcast result will
            // come back.
            if (!wechat.isWXAppInstalled()) {
                dismissLoading();
                showToast("请先安装微信客户端!");
                return;
            }
            // The request fields and signature come from the server-built prepay order; the result
            // arrives through the WECHAT_PAY_ACTION broadcast.
            PayReq req = new PayReq();
            req.appId = WxConfig.APP_ID;
            req.partnerId = orderInfo.wechatPayOrderInfo.partnerId;
            req.prepayId = orderInfo.wechatPayOrderInfo.prepayId;
            req.packageValue = orderInfo.wechatPayOrderInfo.packageValue;
            req.nonceStr = orderInfo.wechatPayOrderInfo.nonceStr;
            req.timeStamp = orderInfo.wechatPayOrderInfo.timeStamp;
            req.sign = orderInfo.wechatPayOrderInfo.sign;
            req.signType = "MD5";
            wechat.sendReq(req);
        } else {
            // A platform the client does not know is reported as an order creation failure.
            dismissLoading();
            showToast("创建订单失败，请稍后再试");
        }
    }

    private void queryOrderResult() {
        User user = HistoryStore.getInstance().getUser();
        // Without an order or a user there is nothing to confirm, so only the loading indicator is
        // cleared.
        if (orderInfo == null || user == null) {
            dismissLoading();
            return;
        }
        showLoading();
        // Any platform other than Alipay reads the order number from the WeChat order info.
        String orderNo = OrderInfo.TYPE_PLATFORM_ALIPAY.equals(orderInfo.payPlatform)
                ? orderInfo.alipayOrderInfo.orderNo : orderInfo.wechatPayOrderInfo.orderNo;
        // The reply arrives as QueryOrderSuccessParam.WHAT and carries a Boolean when the request
        // succeeded.
        new LogicManager(uiHandler, Boolean.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(QueryOrderSuccessParam.class)
                .setParam("userId", user.userId)
                .setParam("orderNo", orderNo)
                .execute();
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // A message that arrives after the view is gone is dropped, so a late reply sends no
        // result.
        if (binding == null) {
            return;
        }
        switch (msg.what) {
            case CreateOrderParam.WHAT:
                if (msg.obj instanceof OrderInfo) {
                    orderInfo = (OrderInfo) msg.obj;
                    // Each new order restarts the retry budget at zero.
                    pollCount = 0;
                    startPay();
                } else {
                    dismissLoading();
                    showToast("创建订单失败，请稍后再试");
                }
                break;
            case ALIPAY_RESULT:
                // "9000" only means the Alipay UI reported success; the server still confirms it.
                PayResult result = new PayResult((Map<String, String>) msg.obj);
                if (TextUtils.equals(result.getResultStatus(), "9000")) {
                    queryOrderResult();
                } else {
                    dismissLoading();
                    showToast("未支付，如已支付请联系客服");
                }
                break;
            case QueryOrderSuccessParam.WHAT:
                // Anything other than a Boolean means the query itself failed, and no retry is
                // made.
                if (!(msg.obj instanceof Boolean)) {
                    dismissLoading();
                    showToast("网络失败，如已支付在30分钟后请联系客服");
                } else if ((Boolean) msg.obj) {
                    dismissLoading();
                    showToast("支付成功");
                    // This is the only place the success result is sent to the parent
                    // FragmentManager.
                    getParentFragmentManager().setFragmentResult(PAYMENT_SUCCESS_KEY, new Bundle());
                    dismissAllowingStateLoss();
                } else if (pollCount < MAX_POLL_COUNT) {
                    // Not confirmed yet: asked again every 3 s, at most MAX_POLL_COUNT times.
                    uiHandler.postDelayed(() -> {
                        // The counter goes up when the retry runs. Starting from 0, unpaid replies
                        // schedule retries until the retry with count 20 also returns false, which
                        // makes 21 queries in all.
                        pollCount++;
                        queryOrderResult();
                    }, 3000);
                } else {
                    dismissLoading();
                    // When all retries are used up the dialog stays open, and the user is told to
                    // contact support later.
                    showToast("网络缓慢，如已支付请在30分钟后可联系客服");
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Shows a bottom-anchored purchase dialog with three membership pay items, creates an order on the
 * server, hands it to the Alipay or WeChat SDK, and then confirms payment with the server. A pay
 * button calls createOrder, and the created order comes back through handleUiMessage, which starts
 * startPay. The Alipay result is posted back to uiHandler from a worker thread, while the WeChat
 * result arrives as a broadcast caught by payResultReceiver. Both paths lead to queryOrderResult,
 * which is re-polled every 3 seconds until the server reports success or the poll budget runs out.
 * The PayCheck read from the arguments bundle supplies the items, the location and the WeChat
 * button visibility, and the static showPayDialog entry points add the dialog under a fixed tag.
 */
package com.ixrenia.notebook.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.activity.CharStatisticActivity;
import com.ixrenia.notebook.activity.DetailResultActivity;
import com.ixrenia.notebook.activity.MainActivity;
import com.ixrenia.notebook.activity.VipServiceActivity;
import com.ixrenia.notebook.activity.WasteBasketActivity;
import com.ixrenia.notebook.logic.CreateOrderParam;
import com.ixrenia.notebook.logic.GetUserInfoParam;
import com.ixrenia.notebook.logic.QueryOrderSuccessParam;
import com.ixrenia.notebook.logic.VipPopupExposureParam;
import com.ixrenia.notebook.model.OrderInfo;
import com.ixrenia.notebook.model.PayCheck;
import com.ixrenia.notebook.model.PayItem;
import com.ixrenia.notebook.model.PayResult;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.util.DecimalFormatUtil;
import com.ixrenia.notebook.util.AppInfoUtils;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.DateUtils2;
import com.ixrenia.notebook.util.ServiceContactHelper;
import com.ixrenia.notebook.view.ConfirmDialog2;
import com.ixrenia.notebook.wxapi.WxConfig;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

/**
 * Dialog fragment that drives one purchase at a time: orderInfo, pollCount and selectedPayItem are
 * shared state that each new order overwrites.
 */
public class PayFragment extends BaseDialogFragment {

    /**
     * Used as the fragment-manager tag, so showPayDialogWithExposure can find an instance that is
     * already added.
     */
    private static final String CLASS_TAG = PayFragment.class.getSimpleName();
    /**
     * Argument-bundle keys written by showPayDialogWithExposure and read back in readArguments.
     */
    private static final String PAY_CHECK_KEY = "pay_check";
    private static final String EXPOSURE_SOURCE_KEY = "exposure_source";
    private static final String EXPOSURE_EVENT_ID_KEY = "exposure_event_id";
    private static final String EXPOSURE_HISTORY_COUNT_KEY = "exposure_history_count";

    /**
     * Compared with payLocation and exposureSource in reportVipExposure; only this pair of values
     * triggers the exposure report.
     */
    public static final String MAIN_PAGE_HISTORY_COUNT_FUNC = "main_page_history_count_func";
    public static final String HOME_AUTO_HISTORY_COUNT = "home_auto_history_count";

    /**
     * Both dialogs are rebuilt on each show, and any one still showing is dismissed first so two
     * never stack.
     */
    private ConfirmDialog2 warningDialog;
    private ConfirmDialog2 successDialog;

    /**
     * Selection indices for the three item views; the third item is selected with the literal 3.
     */
    private static final int SELECT_ITEM_1 = 1;
    private static final int SELECT_ITEM_2 = 2;
    private static final int DEFAULT_SELECTED_ITEM = SELECT_ITEM_1;
    private int selectedItemIndex = DEFAULT_SELECTED_ITEM;

    @BindView(R.id.bt_pay1) TextView aliPayBt;
    @BindView(R.id.bt_pay2) TextView wechatPayBt;
    @BindView(R.id.iv_user) ImageView userIv;
    @BindView(R.id.tv_user) TextView userNameTv;

    @BindView(R.id.tv_money_item1) TextView moneyItem1Tv;
    @BindView(R.id.tv_money_item2) TextView moneyItem2Tv;
    @BindView(R.id.tv_money_item3) TextView moneyItem3Tv;

    @BindView(R.id.tv_tips_item1) TextView tipsItem1Tv;
    @BindView(R.id.tv_tips_item2) TextView tipsItem2Tv;
    @BindView(R.id.tv_tips_item3) TextView tipsItem3Tv;

    @BindView(R.id.tv_remark_item1) TextView remarkItem1Tv;
    @BindView(R.id.tv_remark_item2) TextView remarkItem2Tv;
    @BindView(R.id.tv_remark_item3) TextView remarkItem3Tv;

    @BindView(R.id.lo_pay_item1) View payItem1V;
    @BindView(R.id.lo_pay_item2) View payItem2V;
    @BindView(R.id.lo_pay_item3) View payItem3V;

    @BindView(R.id.lo_vip_service) View vipServiceView;

    @BindView(R.id.tv_user_tips2) TextView planTipsTv;

    private int selectedPayType;
    /**
     * Expected to hold exactly three items; every branch that reads it by index checks size() == 3
     * first.
     */
    private List<PayItem> payItems;

    private PayCheck payCheck;

    /**
     * Counts scheduled re-queries of the order status. It is reset when an order is created and
     * when payment succeeds, so each payment gets the full budget.
     */
    private int pollCount = 0;
    /**
     * With the 3-second delay, 20 re-queries means roughly a minute of polling after the first
     * query.
     */
    private static final int MAX_POLL_COUNT = 20;

    /**
     * A broadcast with this action carries the WeChat outcome as a boolean extra under
     * WECHAT_PAY_RESULT_EXTRA.
     */
    public static final String WECHAT_PAY_ACTION = "com.ixrenia.wechat.pay";
    public static final String WECHAT_PAY_RESULT_EXTRA = "wechat_pay_result";
    /**
     * Registered on the host activity in onViewCreated and unregistered in onDetach.
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WECHAT_PAY_ACTION)) {
                // A missing extra reads as false and is treated as not paid.
                boolean wechatResult = intent.getBooleanExtra(WECHAT_PAY_RESULT_EXTRA, false);
                if (wechatResult) {
                    queryOrderResult();
                } else {
                    dismissLoading();
                    showWarningDialog("未支付，如已支付请联系客服");
                }
            }
        }
    };

    /**
     * Taken from the PayCheck. It is sent with order creation and the exposure report, and passed
     * to WasteBasketActivity on success.
     */
    private String payLocation;

    private String exposureSource;
    private String exposureEventId;
    private int exposureHistoryCount;
    /**
     * Set before the exposure request is sent, so repeated onStart calls and failed requests never
     * report twice for one instance.
     */
    private boolean exposureReported;

    /**
     * Holds the last created order; payPlatform ("alipay" or "wechat") selects which nested order
     * info is read.
     */
    private OrderInfo orderInfo;

    /**
     * Defaults to the first item in bindPayItems and follows item clicks; createOrder sends its
     * type as subject_type.
     */
    private PayItem selectedPayItem;

    /**
     * When true, onViewCreated switches the Alipay SDK to its sandbox environment and createOrder
     * sends type_pay 0 instead of 1.
     */
    private boolean sandboxMode = false;

    /**
     * Receives network and SDK results on the UI thread through uiHandler and dispatches them on
     * msg.what, using the meanings given by the inline labels.
     */
    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 200002:// 创建订单回调
                Object obj = msg.obj;
                if (obj != null) {
                    orderInfo = (OrderInfo) obj;
                    //开始支付
                    pollCount = 0;
                    startPay();
                } else {
                    // A null order means creation failed, so the loading dialog shown by
                    // createOrder is closed here.
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    showToast("创建订单失败，请稍后再试");
                }
                break;
            case 1:// 支付宝支付回调
                // msg.obj is the map returned by PayTask.payV2 in startPay.
                PayResult result = new PayResult((Map<String, String>) msg.obj);
                result.getResult();
                String resultStatus = result.getResultStatus();
                // Only status "9000" leads to server confirmation; any other status, including
                // cancellation, shows the warning.
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 支付成功
                    queryOrderResult();
                } else {
                    // 支付失败
                    dismissLoading();
                    showWarningDialog("未支付，如已支付请联系客服");
                }
                break;
            case 200003:// 查询订单回调
                Object obj1 = msg.obj;
                if (obj1 != null) {
                    // The query is made with Boolean.class, so the object unboxes to the server's
                    // paid flag.
                    boolean success = (boolean) obj1;
                    if (success) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        pollCount = 0;
                        // 付费成功
                        showSuccessDialog();

                        //查询用户信息
                        fetchUserInfo();
                    } else {
                        //通过轮询再次查询
                        if (pollCount < MAX_POLL_COUNT) {
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The counter is incremented inside the delayed task, so it
                                    // counts re-queries actually sent.
                                    pollCount++;
                                    queryOrderResult();
                                }
                            }, 3000);//每3秒去服务端查询一次
                        } else {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            // 未支付
                            showWarningDialog("网络缓慢，如已支付请在30分钟后可联系客服");
                        }
                    }
                } else {
                    // A null result means the status query itself failed, so polling stops right
                    // away.
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // 未支付
                    showWarningDialog("网络失败，如已支付在30分钟后请联系客服");
                }
                break;
            case 10037:// 获取userInfo回调
                // A failed cast or save is printed and ignored, leaving the previously stored user
                // in place.
                try {
                    Object object = msg.obj;
                    if (object != null) {
                        User user = (User) object;
                        HistoryStore.getInstance().saveUser(user);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void showWarningDialog(String status){
        // Nothing is shown once the host activity is finishing or gone: without a host,
        // getContext() is null and the dialog cannot be built.
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }
        // Dismisses a previous warning before replacing the reference, so the old dialog does not
        // stay on screen orphaned.
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()
                && warningDialog != null && warningDialog.isShowing()) {
            warningDialog.dismiss();
        }
        warningDialog = null;
        warningDialog = new ConfirmDialog2(getContext(), "重要提示", status,
                "取消", "知道了",
                new ConfirmDialog2.OnConfirmButtonListener() {
                    @Override
                    public void onLeftClick() {
                        warningDialog.dismiss();
                    }

                    @Override
                    public void onRightClick() {
                        warningDialog.dismiss();
                    }
                });
        warningDialog.show();
        // Set after show: back and outside touches are ignored, and only the two buttons close the
        // warning.
        warningDialog.setCancelable(false);
    }

    /**
     * Builds the success message from the order's subjectType. Example: a WeChat order with
     * subjectType 2 gets the yearly text with the date from DateUtils2.yearVipExpireTime; an
     * unknown platform leaves subjectType at 0 and selects the first text.
     */
    private void showSuccessDialog() {
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }
        String remark;
        int subjectType = 0;
        if (orderInfo != null) {
            if (orderInfo.payPlatform.equals("alipay")) {
                subjectType = orderInfo.alipayOrderInfo.subjectType;
            } else if (orderInfo.payPlatform.equals("wechat")) {
                subjectType = orderInfo.wechatPayOrderInfo.subjectType;
            }
            if (subjectType == 0) {
                remark = "恭喜您成功加入简记事会员，返回可以继续使用了！";
            } else if (subjectType == 1) {
                remark = "恭喜您成功加入简记事月度会员!\n有效期至"
                        + DateUtils2.formatDate(DateUtils2.monthVipExpireTime())
                        + "，返回可以继续使用了！";
            } else if (subjectType == 2) {
                remark = "恭喜您成功加入简记事年度会员!\n有效期至"
                        + DateUtils2.formatDate(DateUtils2.yearVipExpireTime())
                        + "，返回可以继续使用了！";
            } else if (subjectType == 3) {
                remark = "恭喜您成功加入简记事百年会员!，返回可以继续使用了！";
            } else {
                remark = "恭喜您已经成功  加入了简记事会员，返回可以继续使用了！";
            }
        } else {
            remark = "恭喜您已经成功  加入了简记事会员，返回可以继续使用了！";
        }

        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()
                && successDialog != null && successDialog.isShowing()) {
            successDialog.dismiss();
        }
        successDialog = null;
        successDialog = new ConfirmDialog2(getContext(),
                "恭喜您",
                remark,
                null,
                "知道了",
                new ConfirmDialog2.OnConfirmButtonListener() {
                    @Override
                    public void onLeftClick() {
                        // Tells the host activity, by concrete type, that payment succeeded, then
                        // closes both the message and this pay dialog.
                        FragmentActivity activity = getActivity();
                        if (activity instanceof MainActivity) {
                            MainActivity mainActivity = (MainActivity) activity;
                            mainActivity.updateWarnVisibility();
                        } else if (activity instanceof DetailResultActivity) {
                            DetailResultActivity resultActivity = (DetailResultActivity) activity;
                            resultActivity.handlePendingPayAction();
                        } else if (activity instanceof WasteBasketActivity) {
                            WasteBasketActivity basketActivity = (WasteBasketActivity) activity;
                            basketActivity.onPaySuccess(payLocation);
                        }
                        successDialog.dismiss();
                        dismiss();
                    }

                    @Override
                    public void onRightClick() {
                        // Same as the left button, except that CharStatisticActivity hosts also
                        // get refreshCharts.
                        FragmentActivity activity = getActivity();
                        if (activity instanceof MainActivity) {
                            MainActivity mainActivity = (MainActivity) activity;
                            mainActivity.updateWarnVisibility();
                        } else if (activity instanceof DetailResultActivity) {
                            DetailResultActivity resultActivity = (DetailResultActivity) activity;
                            resultActivity.handlePendingPayAction();
                        } else if (activity instanceof CharStatisticActivity) {
                            CharStatisticActivity statisticActivity = (CharStatisticActivity) activity;
                            statisticActivity.refreshCharts();
                        } else if (activity instanceof WasteBasketActivity) {
                            WasteBasketActivity basketActivity = (WasteBasketActivity) activity;
                            basketActivity.onPaySuccess(payLocation);
                        }
                        successDialog.dismiss();
                        dismiss();
                    }
                });
        // Rechecks the host, because this can run from a delayed poll after the activity has
        // started finishing.
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()
                && !successDialog.isShowing()) {
            successDialog.show();
            successDialog.setCancelable(false);
        }
    }

    /**
     * Shows loading first; the Alipay, broadcast and poll paths later close it through
     * dismissLoading or loadingDialog.
     */
    private void startPay() {
        showLoading();
        if (orderInfo != null) {
            if (orderInfo.payPlatform.equals("alipay")) {
                // payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts
                // the result map back as what = 1 for handleUiMessage.
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(getActivity());
                        Map<String, String> result = alipay.payV2(orderInfo.alipayOrderInfo.orderInfoString, true);
                        result.toString();

                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        uiHandler.sendMessage(msg);
                    }
                };
                new Thread(payRunnable).start();
            } else if (orderInfo.payPlatform.equals("wechat")) {
                // registerApp is called before sendReq. The outcome is not returned here; it
                // arrives later through the WECHAT_PAY_ACTION broadcast.
                IWXAPI wechat = WXAPIFactory.createWXAPI(getContext(), WxConfig.APP_ID);
                wechat.registerApp(WxConfig.APP_ID);

                if (wechat.isWXAppInstalled()) {
                    PayReq req = new PayReq();
                    req.appId = WxConfig.APP_ID;
                    req.partnerId = orderInfo.wechatPayOrderInfo.partnerId;
                    req.prepayId = orderInfo.wechatPayOrderInfo.prepayId;
                    req.packageValue = orderInfo.wechatPayOrderInfo.packageValue;
                    req.nonceStr = orderInfo.wechatPayOrderInfo.nonceStr;
                    req.timeStamp = orderInfo.wechatPayOrderInfo.timeStamp;
                    req.sign = orderInfo.wechatPayOrderInfo.sign;
                    // The remaining request fields come from the server's order; only the app id
                    // and the sign type are set locally.
                    req.signType = "MD5";

                    wechat.sendReq(req);
                } else {
                    showToast("请先安装微信客户端!");
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay, container, false);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with registerPayReceiver in onViewCreated; both use the host activity.
        unregisterPayReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings are applied in onStart because the dialog window exists by then; the
        // exposure report guards itself against repeats.
        setupDialogWindow();
        reportVipExposure();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before bindPayItems and refreshPayView write to them, and
        // readArguments must run first so that payItems and payCheck are set.
        ButterKnife.bind(this, view);

        readArguments();
        bindPayItems();
        refreshPayView();

        if (sandboxMode) {
            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
        }
        registerPayReceiver();
    }

    private void unregisterPayReceiver() {
        if (getActivity() != null) {
            getActivity().unregisterReceiver(payResultReceiver);
        }
    }

    /**
     * Returns early when the fragment has no dialog or window; otherwise it makes the dialog full
     * width, content height, bottom-aligned and dimmed by 0.6.
     */
    private void setupDialogWindow() {
        if (getDialog() == null) {
            return;
        }

        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }

        //设置屏幕背景透明
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //重新设置弹窗大小
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //靠底部显示
        params.gravity = Gravity.BOTTOM;
        //设置背景变暗程度，0为不变暗，1为完全变暗
        params.dimAmount = 0.6f;
        //设置动画效果
        window.getAttributes().windowAnimations = R.style.dialogAnim;
        //读取参数重置属性
        window.setAttributes(params);

        // Outside touches and the back key are both blocked, so the cancel icon or a completed
        // purchase closes the dialog.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(PayFragment::isBackKeyEvent);
    }

    /**
     * Returning true consumes every back-key event, both press and release; all other keys fall
     * through to default handling.
     */
    private static boolean isBackKeyEvent(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;/*事件是由监听触发的,不会调用dialog的onBackPressed方法*/
        }
        return false;
    }

    /**
     * Marks exactly one of the three item views as selected; an index outside 1 to 3 clears all
     * three.
     */
    private void updateSelectedItem(int selectedItemIndex) {
        this.selectedItemIndex = selectedItemIndex;
        payItem1V.setSelected(selectedItemIndex == SELECT_ITEM_1);
        payItem2V.setSelected(selectedItemIndex == SELECT_ITEM_2);
        payItem3V.setSelected(selectedItemIndex == 3);
    }

    /**
     * Runs only when a user is stored; the fetched User comes back through uiHandler.
     */
    private void fetchUserInfo() {
        User user = HistoryStore.getInstance().getUser();
        String channel = AppInfoUtils.getChannelName(getActivity());
        if (user != null) {
            new LogicManager(uiHandler, User.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                    .setParamClass(GetUserInfoParam.class)
                    .setParam("userId", user.userId)
                    .setParam("channel", channel)
                    .execute();
        }
    }

    private void createOrder(String payPlatform) {
        // The loading dialog is shown before the request so that a repeated tap does not queue a
        // second visible loader.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        User user = HistoryStore.getInstance().getUser();
        new LogicManager(uiHandler, OrderInfo.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(CreateOrderParam.class)
                .setParam("pay_platform", payPlatform)
                //沙箱模式下type_pay为0
                .setParam("type_pay", sandboxMode ? 0 : 1)
                .setParam("subject_type", selectedPayItem.type)
                .setParam("userId", user.userId)
                .setParam("channel", AppInfoUtils.getChannelName(getContext()))
                .setParam("payLocation", payLocation)
                .execute();
    }

    /**
     * Uses the order number from the platform-specific order info; it stays empty if payPlatform
     * matches neither platform, and nothing is sent when there is no order.
     */
    private void queryOrderResult() {
        showLoading();

        User user = HistoryStore.getInstance().getUser();

        if (orderInfo != null) {
            String orderNo = "";
            if (orderInfo.payPlatform.equals("alipay")) {
                orderNo = orderInfo.alipayOrderInfo.orderNo;
            } else if (orderInfo.payPlatform.equals("wechat")) {
                orderNo = orderInfo.wechatPayOrderInfo.orderNo;
            }

            new LogicManager(uiHandler, Boolean.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                    .setParamClass(QueryOrderSuccessParam.class)
                    .setParam("userId", user.userId)
                    .setParam("orderNo", orderNo)
                    .execute();
        }
    }

    private void refreshPayView() {
        // Matches the default selection, SELECT_ITEM_1, and selectedPayItem, which bindPayItems
        // sets to the first item.
        payItem1V.setSelected(true);

        User user = HistoryStore.getInstance().getUser();
        if (user != null && !TextUtils.isEmpty(user.avatar)) {
            Glide.with(this)
                    .load(user.avatar)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(userIv);
        } else {
            userIv.setImageResource(R.drawable.logo_round);
        }

        if (user != null && !TextUtils.isEmpty(user.username) && !user.username.contains("@")) {
            userNameTv.setText(user.username);
        } else {
            userNameTv.setText("简友");
        }

        planTipsTv.setText(payCheck.payTitle);
        // Only the value 1 shows the WeChat button; any other value hides it.
        wechatPayBt.setVisibility(payCheck.wechatPayVisible == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the three item views from payItems in list order. Any count other than three dismisses
     * the dialog with a toast.
     */
    private void bindPayItems() {
        if (payItems != null && payItems.size() == 3) {
            PayItem payItem = payItems.get(0);
            moneyItem1Tv.setText(DecimalFormatUtil.formatPrice(payItem.price));
            tipsItem1Tv.setText(payItem.per);
            remarkItem1Tv.setText(payItem.remark);

            PayItem payItem1 = payItems.get(1);
            moneyItem2Tv.setText(DecimalFormatUtil.formatPrice(payItem1.price));
            tipsItem2Tv.setText(payItem1.per);
            remarkItem2Tv.setText(payItem1.remark);

            PayItem payItem2 = payItems.get(2);
            moneyItem3Tv.setText(DecimalFormatUtil.formatPrice(payItem2.price));
            tipsItem3Tv.setText(payItem2.per);
            remarkItem3Tv.setText(payItem2.remark);

            selectedPayItem = payItem;
        } else {
            this.dismiss();
            showToast("支付项获取失败");
        }
    }

    /**
     * Without arguments every field keeps its default; a missing history count reads as 0.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            payCheck = arguments.getParcelable(PAY_CHECK_KEY);
            if (payCheck != null) {
                payItems = payCheck.payItems;
                payLocation = payCheck.payLocation;
            }
            exposureSource = arguments.getString(EXPOSURE_SOURCE_KEY);
            exposureEventId = arguments.getString(EXPOSURE_EVENT_ID_KEY);
            exposureHistoryCount = arguments.getInt(EXPOSURE_HISTORY_COUNT_KEY, 0);
        }
    }

    private void registerPayReceiver() {
        if (getActivity() != null) {
            getActivity().registerReceiver(payResultReceiver, new IntentFilter(WECHAT_PAY_ACTION));
        }
    }

    /**
     * Sends one exposure event, and only when the source is HOME_AUTO_HISTORY_COUNT, the location
     * is MAIN_PAGE_HISTORY_COUNT_FUNC, an event id is present and the stored user has an id.
     * Example: source "home_auto_history_count", location "main_page_history_count_func" and a
     * non-empty event id pass the first check.
     */
    private void reportVipExposure() {
        if (exposureReported
                || !HOME_AUTO_HISTORY_COUNT.equals(exposureSource)
                || !MAIN_PAGE_HISTORY_COUNT_FUNC.equals(payLocation)
                || TextUtils.isEmpty(exposureEventId)) {
            return;
        }
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId)) {
            return;
        }
        exposureReported = true;
        Context context = getContext();
        // A null context sends an empty channel and version code 0 rather than skipping the
        // report.
        String channel = context == null ? "" : AppInfoUtils.getChannelName(context);
        int versionCode = context == null ? 0 : AppInfoUtils.getVersionCode(context);
        new LogicManager(uiHandler, Result.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(VipPopupExposureParam.class)
                .setParam("userId", user.userId)
                .setParam("eventId", exposureEventId)
                .setParam("payLocation", payLocation)
                .setParam("source", exposureSource)
                .setParam("historyCount", Math.max(0, exposureHistoryCount))
                .setParam("versionCode", versionCode)
                .setParam("channel", TextUtils.isEmpty(channel) ? "" : channel)
                .execute();
    }

    @OnClick({R.id.bt_pay1,
            R.id.bt_pay2,
            R.id.lo_pay_item1,
            R.id.lo_pay_item2,
            R.id.lo_pay_item3,
            R.id.iv_pay_cancel,
            R.id.lo_vip_service,
            R.id.tv_pay_problem})
    public void viewOnclick(View view) {
        // Routes every bound click; the item cases also keep selectedPayItem in step with the
        // highlighted view.
        switch (view.getId()) {
            case R.id.iv_pay_cancel: // 取消
                dismissAllowingStateLoss();
                break;
            case R.id.lo_vip_service:
                startActivity(new Intent(getActivity(), VipServiceActivity.class));
                break;
            case R.id.bt_pay1:
                // Both pay buttons need the item list; the order's subject type comes from
                // selectedPayItem.
                if (payItems != null) {
                    createOrder("alipay");
                } else {
                    showToast("支付项未获取，请稍后再试!");
                }
                break;
            case R.id.bt_pay2:
                if (payItems != null) {
                    createOrder("wechat");
                } else {
                    showToast("支付项未获取，请稍后再试!");
                }
                break;
            case R.id.lo_pay_item1:
                updateSelectedItem(SELECT_ITEM_1);
                if (payItems != null && payItems.size() == 3) {
                    selectedPayType = payItems.get(0).type;
                    selectedPayItem = payItems.get(0);
                }
                break;
            case R.id.lo_pay_item2:
                updateSelectedItem(SELECT_ITEM_2);
                if (payItems != null && payItems.size() == 3) {
                    selectedPayType = payItems.get(1).type;
                    selectedPayItem = payItems.get(1);
                }
                break;
            case R.id.lo_pay_item3:
                updateSelectedItem(3);
                if (payItems != null && payItems.size() == 3) {
                    selectedPayType = payItems.get(2).type;
                    selectedPayItem = payItems.get(2);
                }
                break;
            case R.id.tv_pay_problem:
                // Any exception from opening customer service is caught, and a long toast points
                // the user to another entry.
                try {
                    ServiceContactHelper.openCustomerService(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "该入口异常，请在用户中心出联系客服", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }


    /**
     * Opens the dialog without exposure data, so reportVipExposure never sends anything for it.
     */
    public static boolean showPayDialog(FragmentManager fragmentManager, PayCheck payCheck) {
        return showPayDialogWithExposure(fragmentManager, payCheck, null, null, 0);
    }

    public static boolean showPayDialogWithExposure(FragmentManager fragmentManager,
                                                    PayCheck payCheck,
                                                    String source,
                                                    String exposureEventId,
                                                    int historyCount) {
        // Returns false and adds nothing when a tagged instance is already visible; a hidden one
        // that is not already being removed is removed first.
        Fragment existFragment = fragmentManager.findFragmentByTag(CLASS_TAG);
        if (existFragment != null && existFragment.isVisible()) {
            return false;
        }
        if (existFragment != null && !existFragment.isRemoving()) {
            fragmentManager.beginTransaction().remove(existFragment).commitAllowingStateLoss();
        }
        PayFragment payFragment = new PayFragment();
        payFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.NonoFullScreenFix);
        final Bundle bundle = new Bundle();
        bundle.putParcelable(PAY_CHECK_KEY, payCheck);
        // Exposure keys are written only when both source and event id are non-empty; otherwise
        // readArguments leaves them null and the report is skipped.
        if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(exposureEventId)) {
            bundle.putString(EXPOSURE_SOURCE_KEY, source);
            bundle.putString(EXPOSURE_EVENT_ID_KEY, exposureEventId);
            bundle.putInt(EXPOSURE_HISTORY_COUNT_KEY, Math.max(0, historyCount));
        }
        payFragment.setArguments(bundle);
        // commitAllowingStateLoss lets this run after the host saved its state, at the cost of the
        // add being lost if that state is restored.
        fragmentManager.beginTransaction().add(payFragment, CLASS_TAG).commitAllowingStateLoss();
        return true;
    }
}

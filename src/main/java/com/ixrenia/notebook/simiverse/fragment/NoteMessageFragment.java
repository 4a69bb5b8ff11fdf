/*
 * Shows a full-screen dialog that lists the current user's map note messages, loaded page by page
 * from the network into a RecyclerView inside a pull-to-refresh layout. Every request goes through
 * a LogicManager that is given the shared handler. Replies come back as Messages, and
 * handleUiMessage switches on their what code, so a request and its reply are tied together only
 * through fields such as clickedPosition, selectedReply, pendingDeleteMessage and
 * awaitingButlerCheck. Long-pressing a row opens its map data when the access checks pass;
 * otherwise it fetches the user property or a pay check first. Deleting a row asks for
 * confirmation and removes the row when the server reports success.
 */
package com.ixrenia.notebook.simiverse.fragment;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.baseadapter.ItemLongClickListener;
import com.ixrenia.notebook.adapter.baseadapter.ViewHolder;
import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.databinding.FragmentNoteMessageBinding;
import com.ixrenia.notebook.fragment.BaseDialogFragment;
import com.ixrenia.notebook.logic.GetUserPropertyParam;
import com.ixrenia.notebook.logic.PayButlerParam;
import com.ixrenia.notebook.model.PayCheck;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.model.UserProperty;
import com.ixrenia.notebook.simiverse.adapter.NoteMessageAdapter;
import com.ixrenia.notebook.simiverse.logic.DeleteNoteMessageParam;
import com.ixrenia.notebook.simiverse.logic.GetNoteMessageParam;
import com.ixrenia.notebook.simiverse.logic.GetUserMapDataParam;
import com.ixrenia.notebook.simiverse.model.MapNoteMessage;
import com.ixrenia.notebook.simiverse.model.Reply;
import com.ixrenia.notebook.simiverse.model.UserMapData;
import com.ixrenia.notebook.simiverse.util.DistanceUtil;
import com.ixrenia.notebook.simiverse.view.PullFooter;
import com.ixrenia.notebook.simiverse.view.PullHeader;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.ToastHelper;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import location.LocationHolder;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * The result of each request started here is delivered to the handleUiMessage override, which runs
 * the step that follows that request.
 */
public class NoteMessageFragment extends BaseDialogFragment {
    private static final String TAG = NoteMessageFragment.class.getSimpleName();
    public final int TYPE_FIRST = 1;
    public final int TYPE_SECOND = 2;
    public final int TYPE_THIRD = 3;
    private MessageListener listener;
    private FragmentNoteMessageBinding binding;
    /**
     * The page number starts at 1. Load-more raises it before sending the request, refresh sets it
     * back to 1, and applyMessageList lowers it again when a later page comes back empty.
     */
    private int pageNumber = 1;
    /**
     * This value is sent as "ps" with each page request.
     */
    private int pageSize = 100;
    /**
     * Every LogicManager here is given this handler. onDestroyView clears its queued messages and
     * delayed runnables.
     */
    protected Handler handler = new MessageHandler(this);
    /**
     * Starts as true. toggleFooter flips it after choosing which way to animate.
     */
    private boolean footerExpanded = true;
    /**
     * Starts as true. toggleHeader flips it, so two calls in a row shrink the card and then
     * restore it.
     */
    private boolean headerExpanded = true;
    /**
     * This list is handed to the adapter in setupRecyclerView. The fragment changes it in place
     * and then notifies the adapter.
     */
    private List<MapNoteMessage<?>> messages;
    private LinearLayoutManager layoutManager;
    private NoteMessageAdapter adapter;
    private TextView emptyView;
    private boolean isShowing;
    /**
     * Load-more starts once the last visible index is within this many rows of the end. For
     * example, with 100 rows it starts when index 98 becomes visible.
     */
    private static final int PAGE_COUNT_LIMIT = 2;
    private View.OnClickListener clickListener;
    /**
     * Set from the row's payload in handleItemClick. The runnable posted by the 10089 case reads
     * it, and that runnable clears it after opening the reply screen.
     */
    private Reply selectedReply;
    /**
     * Marks that a long-press is waiting on a property or pay-check reply. The 10080 and 10083
     * cases act on the click only while this flag is set.
     */
    private boolean awaitingButlerCheck;
    /**
     * Filled by the 10083 case when the server asks for a pay dialog. The purchase button in
     * showButlerDialog reads it.
     */
    private PayCheck pendingPayCheck;
    /**
     * The row whose loading indicator was started. Every reply stops loading at this index. The
     * 10080 case replays the click at it, and closing the reply screen marks it as read.
     */
    private int clickedPosition;
    /**
     * Found again with indexOf when the delete reply arrives. Removing the row therefore does not
     * rely on the row keeping the position it had when the delete was confirmed.
     */
    private MapNoteMessage<?> pendingDeleteMessage;
    // 用于操作类型追踪
    private int pendingAction;
    // 内部类静态Handler，避免内存泄漏
    private static class MessageHandler extends Handler {
        /**
         * Because only a weak reference is held, a message that arrives after the fragment has
         * been collected is dropped instead of being delivered.
         */
        private final WeakReference<NoteMessageFragment> fragmentRef;

        public MessageHandler(NoteMessageFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (fragmentRef.get() != null) {
                fragmentRef.get().handleUiMessage(msg);
            }
        }
    }
    private void setupDialogWindow() {
        // The dialog and its window exist only after the dialog has been created. Without both,
        // nothing is changed.
        if (getDialog() == null) return;

        Window window = getDialog().getWindow();
        if (window == null) return;
        // 去掉默认背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();

        // 充满屏幕
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.05f;   // 透明度（0~1）
        window.setWindowAnimations(R.style.dialogAnim);

        // 设置状态栏透明
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        // 深色状态栏图标
        View decorView = window.getDecorView();
        // OR-ing keeps the flags already on the decor view and adds only the light-status-bar
        // flag, which makes the status bar icons draw dark.
        int flags = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(flags);

        // The width, height, gravity and dim set above take effect only when the params object is
        // written back here.
        window.setAttributes(params);
        // Neither an outside touch nor the back key closes the dialog. In this code the cancel
        // icon calls dismissAllowingStateLoss.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener((dialog, keyCode, event) -> isBackKey(dialog, keyCode, event));
    }
    /**
     * Returns true for every back-key event, both down and up, so the dialog never sees it. Any
     * other key returns false and gets the default handling.
     */
    private static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true; // 拦截返回键
        }
        return false;
    }
    /**
     * Giving the card a listener makes it clickable, so taps on the card land on it rather than on
     * the views beneath it.
     */
    private static void onNoOpClick(View view) {
    }
    /**
     * 平滑动画（高度百分比变化）
     */
    private void animateHeightRatio(float start, float end) {
        // matchConstraintPercentHeight exists only on ConstraintLayout params. With any other
        // parent, the call does nothing.
        ViewGroup.LayoutParams rawParams = binding.noteMessageCard.getLayoutParams();
        if (rawParams instanceof ConstraintLayout.LayoutParams) {
            final ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) rawParams;
            ValueAnimator animator = ValueAnimator.ofFloat(start, end);
            animator.setDuration(400);
            // With an overshoot tension of 1.1, the value briefly goes past the end value, for
            // example a little above 0.95, before settling. The animation runs for 400 ms.
            animator.setInterpolator(new OvershootInterpolator(1.1f));
            animator.addUpdateListener(animation -> applyAnimatedHeight(params, animation));
            animator.start();
        }
    }
    /**
     * 删除地图消息
     *
     * @param mapNoteMessage 地图通知消息
     */
    private void deleteMessage(MapNoteMessage<?> mapNoteMessage) {
        // The reply reaches handleUiMessage. Its 10088 case reads a Result, which matches the
        // Result class passed here.
        User user = HistoryStore.getInstance().getUser();
        LogicManager logicManager = new LogicManager(handler, Result.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK);
        logicManager.setParamClass(DeleteNoteMessageParam.class)
                .setParam("userId", user.userId)
                .setParam("messageId", mapNoteMessage.messageId).execute();
    }
    /**
     * 显示对话框
     *
     * @param fragmentManager manager
     */
    public static void showDialog(FragmentManager fragmentManager, MessageListener listener) {
        // The class's simple name is the tag, so at most one instance is looked up in the given
        // manager.
        String tag = TAG;

        Fragment existingFragment = fragmentManager.findFragmentByTag(tag);

        // 如果已存在且正在显示，则不重复显示
        if (existingFragment != null && existingFragment.isVisible()) {
            return;
        }

        // 如果存在但未显示，先移除旧的
        if (existingFragment != null && !existingFragment.isRemoving() || (existingFragment != null && !existingFragment.isVisible())) {
            fragmentManager.beginTransaction()
                    .remove(existingFragment)
                    .commitAllowingStateLoss();
        }

        // 创建新的 Fragment 并显示
        NoteMessageFragment newFragment = new NoteMessageFragment();
        // The listener is stored in a plain field, not in arguments. Every use of it inside the
        // class checks for null.
        newFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.NonoFullScreenFix);
        newFragment.listener = listener;
        // The fragment is added with no container, so it shows as a dialog.
        // commitAllowingStateLoss lets the transaction run even after the host's state has been
        // saved.
        fragmentManager.beginTransaction()
                .add(newFragment, tag)
                .commitAllowingStateLoss();
    }
    private void handleItemClick(MapNoteMessage<?> messages, int position) {
        // Only type 0 rows are handled. Rows of any other type do nothing on a long-press.
        if (messages.type == 0) {
            Object object = messages.message;
            // Gson turns the untyped payload into a LinkedTreeMap. Serializing it back to JSON and
            // parsing it as Reply converts it into the typed object.
            if (object instanceof LinkedTreeMap) {
                Gson gson = new Gson();
                String json = gson.toJson(object);
                selectedReply = gson.fromJson(json, Reply.class);
            } else {
                selectedReply = null;
            }
            if (selectedReply != null) {
                // A reply without a replyId stops here with a toast, before any distance check or
                // request.
                if (TextUtils.isEmpty(selectedReply.replyId)) {
                    ToastHelper.showLongToast(getContext(), "\u56de\u590dID\u4e0d\u80fd\u4e3a\u7a7a");
                    return;
                }
            }
            // 判断当前用户是否允许打开地图
            double latitude = messages.userMapDataLatitude;
            double longitude = messages.userMapDataLongitude;
            LatLng latLng = LocationHolder.latLng;
            // LocationHolder.latLng must be set before a long-click, because its fields are read
            // without a null check. The 150 is passed straight to DistanceUtil and is measured in
            // whatever unit that method uses.
            boolean isWithinDistance = DistanceUtil.isWithinDistance(latitude, longitude, latLng.latitude, latLng.longitude, 150);
            UserProperty userProperty = GlobalState.userProperty;
            // Access is granted by being near the record or by hasBulter == 1. An unknown property
            // is fetched, and hasBulter == 0 leads to a pay check. Any other hasBulter value does
            // nothing.
            if (isWithinDistance || (userProperty != null && userProperty.hasBulter == 1)) {
                // Reads selectedReply, which is null when the message payload is not a
                // LinkedTreeMap.
                if (selectedReply == null || TextUtils.isEmpty(selectedReply.replyDataId)) {
                    ToastHelper.showLongToast(getContext(), "\u8bb0\u5f55ID\u4e0d\u80fd\u4e3a\u7a7a");
                    return;
                }
                // The loading highlight starts first. The map data is requested 1000 ms later, and
                // the 10089 reply stops the loading at clickedPosition.
                this.clickedPosition = position;
                adapter.startLoadingHighlighted(clickedPosition, false);
                // Copying to a final local gives the runnable this click's reply, even if
                // selectedReply changes during the one-second delay.
                final Reply reply = selectedReply;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadUserMapData(reply.replyDataId);
                    }
                }, 1000L);
            } else if (userProperty == null) {
                // 属性返回后按此位置重新处理点击
                clickedPosition = position;
                // The 10080 reply acts only while this flag is set. It then either shows the
                // butler prompt or calls handleItemClick again at clickedPosition.
                awaitingButlerCheck = true;
                pendingAction = 1;
                fetchUserProperty();
            } else if (userProperty.hasBulter == 0) {
                // The loading highlight stays on until the 10083 reply stops it.
                clickedPosition = position;
                adapter.startLoadingHighlighted(clickedPosition, false);
                awaitingButlerCheck = true;
                pendingAction = 1;
                fetchButlerPayCheck();
            }
        }
    }
    /**
     * 获取用户属性信息
     */
    private void fetchUserProperty() {
        User user = HistoryStore.getInstance().getUser();
        // When no user is stored, no request is sent, and awaitingButlerCheck stays set from the
        // caller.
        if (user != null) {
            LogicManager logicManager = new LogicManager(handler, UserProperty.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK);
            logicManager.setParamClass(GetUserPropertyParam.class).setParam("userId", user.userId).execute();
        }
    }
    private void setupRecyclerView() {
        binding.refreshLayout.setEnableRefresh(true);
        PullHeader pullHeader = new PullHeader(getContext(), "\u52a0\u8f7d\u6d88\u606f", "\u52a0\u8f7d\u4e2d...", "\u52a0\u8f7d\u6d88\u606f", "\u52a0\u8f7d\u5b8c\u6210");
        PullFooter pullFooter = new PullFooter(getContext(), "\u52a0\u8f7d\u66f4\u591a", "\u52a0\u8f7d\u4e2d...", "\u52a0\u8f7d\u66f4\u591a", "\u52a0\u8f7d\u5b8c\u6210");
        binding.refreshLayout.setRefreshHeader(pullHeader);
        binding.refreshLayout.setRefreshFooter(pullFooter);
        // The refresh layout's own automatic load-more is turned off. The scroll listener below
        // decides when to start load-more instead.
        binding.refreshLayout.setEnableAutoLoadMore(false);
        binding.refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        messages = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        adapter = new NoteMessageAdapter(getContext(), messages);
        binding.noteMessageList.setLayoutManager(layoutManager);
        binding.noteMessageList.setAdapter(adapter);
        // A plain click is passed to the listener only. The access checks in handleItemClick run
        // on a long-press.
        adapter.setOnMessageClickListener((messages1, position) -> onMessageClick(messages1, position));
        adapter.setOnDeleteClickListener((holder, messages12, position) -> onDeleteRequested(holder, messages12, position));
        adapter.setOnItemLongClickListener(new ItemLongClickListener<MapNoteMessage<?>>() {
            @Override
            public void onItemLongClick(ViewHolder viewHolder, MapNoteMessage<?> data, int position) {
                handleItemClick(data, position);
            }
        });
        binding.noteMessageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastItem = layoutManager.findLastVisibleItemPosition();
                // 屏幕中最后一个可见子项的position
                int itemCount = layoutManager.getItemCount();
                // 当前RecyclerView的所有子项个数
                if (lastItem >= itemCount - PAGE_COUNT_LIMIT) {
                    // Scrolling up or stopping near the end does not start a load. Only a downward
                    // scroll does.
                    if (dy > 0) {
                        //大于0表示，正在向下滚动
                        //小于等于0 表示停止或向上滚动
                        if (!binding.refreshLayout.isRefreshing() && !binding.refreshLayout.isLoading() && !binding.refreshLayout.isRefreshing()) {
                            binding.refreshLayout.autoLoadMore();
                        }
                    }
                }
            }
        });
        // 注册下拉刷新监听
        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes applyMessageList treat the reply as a replacement of the
                // list, not an append.
                pageNumber = 1;
                loadMessages();
            }
        });
        // 上拉加载更多监听
        binding.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before the request is sent. applyMessageList lowers it again if this page
                // comes back empty.
                pageNumber += 1;
                loadMessages();
            }
        });
        // Starting a refresh runs the onRefresh listener, which loads page 1 when the dialog
        // opens.
        binding.refreshLayout.autoRefresh();
    }
    private void setupEmptyView() {
        // This view is set as the adapter's load-end view every time page 1 comes back.
        emptyView = new TextView(getContext());
        emptyView.setText("\u6682\u65e0\u6d88\u606f");
        emptyView.setGravity(Gravity.CENTER);
    }
    private void applyAnimatedHeight(ConstraintLayout.LayoutParams params, ValueAnimator animation) {
        // Setting the params again on every frame makes the card re-measure at the new percentage.
        params.matchConstraintPercentHeight = (float) animation.getAnimatedValue();
        binding.noteMessageCard.setLayoutParams(params);
    }
    /**
     * The position is not used. The message is only passed on to the listener.
     */
    private void onMessageClick(MapNoteMessage mapNoteMessage, int position) {
        if (listener != null) {
            listener.onMessageClick(mapNoteMessage);
        }
    }
    private void onDeleteRequested(ViewHolder holder, MapNoteMessage mapNoteMessage, int position) {
        // Converts the raw message type from the adapter callback to the wildcard type that
        // confirmDelete takes.
        confirmDelete((MapNoteMessage<?>) mapNoteMessage, position);
    }
    private void onFooterToggleClick(View view) {
        toggleFooter();
    }
    private void applyMessageList(List<MapNoteMessage<?>> messageList) {
        // Page 1 finishes the refresh and re-enables load-more. An earlier empty later page may
        // have turned load-more off.
        if (pageNumber == 1) {
            adapter.setLoadEndView(emptyView);
            binding.refreshLayout.finishRefresh();
            binding.refreshLayout.resetNoMoreData();
            binding.refreshLayout.setEnableLoadMore(true);
            // An empty first page leaves the current rows on screen and shows a toast.
            if (messageList == null || messageList.isEmpty()) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), "\u6682\u65e0\u6d88\u606f", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (listener != null) {
                    listener.onListRefreshing();
                }
                // Clearing before adding makes a refresh replace the rows instead of repeating
                // them.
                this.messages.clear();
                this.messages.addAll(messageList);
                adapter.notifyDataSetChanged();
            }
        } else {
            // A later page that has rows is appended after the existing ones.
            if (messageList != null && !messageList.isEmpty()) {
                this.messages.addAll(messageList);
                binding.refreshLayout.finishLoadMore();
                adapter.notifyDataSetChanged();
            } else {
                // Example: if page 3 comes back empty, pageNumber goes back to 2, and load-more
                // stays off until the next refresh.
                adapter.setLoadEndLayout(R.layout.item_recommed_foot);
                pageNumber = pageNumber - 1;
                binding.refreshLayout.finishLoadMoreWithNoMoreData();
                binding.refreshLayout.setEnableLoadMore(false);
            }
        }
    }

    // ==================== 事件处理 ====================
    public interface MessageListener {
        /**
         * Callbacks to the host. It is told about a clicked row, a row removed after a successful
         * delete, a non-empty first page and the dialog closing.
         */
        void onMessageClick(MapNoteMessage messages);
        void onMessageRemoved(MapNoteMessage messages);
        void onListRefreshing();
        void onClose();
    }
    /**
     * 获取付费信息
     */
    private void fetchButlerPayCheck() {
        User user = HistoryStore.getInstance().getUser();
        // The PayCheck reply is handled in the 10083 case.
        LogicManager logicManager = new LogicManager(handler, PayCheck.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK);
        logicManager.setParamClass(PayButlerParam.class).setParam("userId", user.userId).execute();
    }
    /**
     * 加载地图消息
     */
    private void loadMessages() {
        User user = HistoryStore.getInstance().getUser();
        String userId = user.userId;
        // The reply is a list, which the 10056 case passes to applyMessageList. The page number is
        // read when the request is built.
        LogicManager logicManager = new LogicManager(handler, MapNoteMessage.class, LogicManager.LogicManagerType.GET__LIST__ONLY_NETWORK);
        logicManager.setParamClass(GetNoteMessageParam.class).setParam("pn", pageNumber).setParam("ps", pageSize).setParam("userId", userId).execute();
    }
    /**
     * 加载用户地图数据
     */
    private void loadUserMapData(String recordId) {
        // An empty id stops here with a toast, and no request is sent. The loading highlight
        // started by the caller is not stopped here.
        if (TextUtils.isEmpty(recordId)) {
            ToastHelper.showLongToast(getContext(), "\u8bb0\u5f55ID\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        User user = HistoryStore.getInstance().getUser();
        String userId = user.userId;
        LogicManager logicManager = new LogicManager(handler, UserMapData.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK);
        // The record id is sent as "contentId". The 10089 case reads the reply as UserMapData.
        logicManager.setParamClass(GetUserMapDataParam.class).setParam("userId", userId).setParam("contentId", recordId).execute();
    }
    // ==================== 初始化 ====================
    private void bindClickListeners() {
        // 关闭按钮关闭对话框
        binding.cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the host is told it closed.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        binding.expandIcon.setOnClickListener(v -> onFooterToggleClick(v));
        binding.getRoot().setOnClickListener(clickListener);
        binding.titleIcon.setOnClickListener(clickListener);
        binding.noteMessageCard.setOnClickListener(v -> onNoOpClick(v));
    }
    /**
     * 确认删除对话框
     */
    private void confirmDelete(MapNoteMessage<?> mapNoteMessage, int position) {
        // The vibration is requested before the confirmation dialog is shown.
        requireActivity().runOnUiThread(() ->{
            vibrate();
        });

        UserProperty userProperty = GlobalState.userProperty;
        String title = "";
        int type;
        // The title and dialog type come from hasBulter. Only hasBulter == 1 gives type 2. A
        // missing property or any other value gives type 1.
        if (userProperty != null && userProperty.hasBulter == 1) {
            title = "\u7ba1\u5bb6\u5c0f\u7199\u63d0\u9192";
            type = 2;
        } else {
            title = "\u5c0f\u7b80\u63d0\u9192";
            type = 1;
        }
        String message = "\u8fd9\u4e2a\u53ea\u662f\u5220\u9664\u901a\u77e5\u6d88\u606f\uff0c\u5e76\u4e0d\u4f1a\u5220\u9664\u8bc4\u8bba\u7684\u54e6\uff0c\u786e\u5b9a\u5220\u9664\u5417\uff1f";
        SimiverseCommonDialog.show6(requireActivity().getSupportFragmentManager(), type, title, message, "\u786e\u5b9a", "\u53d6\u6d88", new SimiverseCommonDialog.ButtonListener() {
            @Override
            public void onFirstButtonClick() {
                // A message without an id shows a toast. No loading is started and no request is
                // sent.
                if (TextUtils.isEmpty(mapNoteMessage.messageId)) {
                    ToastHelper.showLongToast(getContext(), "\u6d88\u606fID\u4e0d\u80fd\u4e3a\u7a7a");
                    return;
                }
                // The confirmed message is kept so the 10088 reply removes that row.
                clickedPosition = position;
                pendingDeleteMessage = mapNoteMessage;
                adapter.startLoadingHighlighted(clickedPosition, true);
                deleteMessage(mapNoteMessage);
            }

            @Override
            public void onSecondButtonClick() {

            }
        });
    }
    /**
     * 显示管家提醒
     *
     * @param type 1或2
     */
    private void showButlerDialog(int type) {
        String message;
        String positive = "\u8d2d\u4e70\u7ba1\u5bb6";
        String negative = "\u6682\u4e0d\u9700\u8981";
        // Only type 1 has message text. Any other type shows an empty message. In this class it is
        // called with 1.
        if (type == 1) {
            message = "\u4f60\u4e0d\u5728\u8bb0\u5f55\u4f4d\u7f6e\u9644\u8fd1\uff0c\u67e5\u770b\u4e0d\u4e86\u54e6\uff01\u8d2d\u4e70\u7ba1\u5bb6\u6d3e\u5979\u53bb\u627e\u56de\uff1f";
        } else {
            message = "";
        }
        SimiverseCommonDialog.show6(requireActivity().getSupportFragmentManager(), 1, "\u5c0f\u7b80\u63d0\u9192", message, positive, negative, new SimiverseCommonDialog.ButtonListener() {
            @Override
            public void onFirstButtonClick() {
                // When no pay check has been stored, for example when the prompt came from the
                // 10080 path, showPayDialog does nothing.
                showPayDialog(pendingPayCheck);
            }

            @Override
            public void onSecondButtonClick() {

            }
        });
    }
    /**
     * 显示购买管家对话框
     */
    private void showPayDialog(PayCheck payCheck) {
        // Without a pay check, no purchase dialog is shown.
        if (payCheck != null) {
            SimiversePayDialog.obtain(getChildFragmentManager(), payCheck);
        }
    }

    private void toggleHeader() {
        // Shrinks the card from 0.7 to 0.18 of the height while a reply screen is shown, and grows
        // it back when that screen closes.
        if (headerExpanded) {
            animateHeightRatio(0.7f, 0.18f);
        } else {
            animateHeightRatio(0.18f, 0.7f);
        }
        headerExpanded = !headerExpanded;
    }
    private void toggleFooter() {
        // Grows the card from 0.7 to 0.95 of the height and back. Each call starts from a fixed
        // percentage, not from the card's current height.
        if (footerExpanded) {
            // 展开
            animateHeightRatio(0.7f, 0.95f);
        } else {
            animateHeightRatio(0.95f, 0.7f);
        }
        footerExpanded = !footerExpanded;
    }
    private void vibrate() {
        // Any exception from the vibrator service is printed and ignored, so the delete
        // confirmation still shows.
        try {
            Vibrator vibrator = (Vibrator)requireContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                // API 26 and above uses a one-shot VibrationEffect. Older versions use the 50 ms
                // vibrate call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // 震动 50ms，使用默认振幅
                    VibrationEffect effect = VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE);
                    vibrator.vibrate(effect);
                } else {
                    // 兼容老版本
                    vibrator.vibrate(50);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void handleUiMessage(@NonNull Message msg) {
        // Each case handles the reply to one kind of request started above. Unknown codes are
        // ignored.
        switch (msg.what) {
            case 10056: {
                try {
                    // The cast is unchecked. A payload of another type fails inside
                    // applyMessageList or here, and the exception is only printed.
                    List<MapNoteMessage<?>> messages = (List<MapNoteMessage<?>>) msg.obj;
                    applyMessageList(messages);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 10088: {
                try {
                    // The loading indicator is stopped first, whether the delete succeeded or
                    // failed.
                    adapter.stopLoading(clickedPosition);
                    if (msg.obj != null) {
                        Result result = (Result) msg.obj;
                        if (result.success) {
                            // Removes the row holding the message the delete was started for.
                            int deletedPosition = messages.indexOf(pendingDeleteMessage);
                            if (deletedPosition >= 0) {
                                MapNoteMessage<?> removed = messages.remove(deletedPosition);
                                adapter.notifyItemRemoved(deletedPosition);
                                // Rows below the removed one are rebound so that their positions
                                // match. Example: with 5 rows, removing index 1 leaves 4 rows, so
                                // 3 rows starting at index 1 change.
                                adapter.notifyItemRangeChanged(deletedPosition, messages.size() - deletedPosition);
                                // A row opened after the delete was started moves up with the rest.
                                if (clickedPosition > deletedPosition) {
                                    clickedPosition--;
                                }
                                if (listener != null && removed != null) {
                                    listener.onMessageRemoved(removed);
                                }
                            }
                            ToastHelper.showShortToast(getContext(), "\u5220\u9664\u6210\u529f");
                        } else {
                            ToastHelper.showShortToast(getContext(), "\u5220\u9664\u5931\u8d25\uff1a" + result.errorMsg);
                        }
                    } else {
                        ToastHelper.showShortToast(getContext(), "\u5220\u9664\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showShortToast(getContext(), "\u5220\u9664\u51fa\u9519\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                }
                break;
            }
            case 10089: {
                try {
                    adapter.stopLoading(clickedPosition);
                    if (msg.obj != null) {
                        // The card starts shrinking now. The reply screen opens 410 ms later, just
                        // after the 400 ms height animation ends.
                        toggleHeader();
                        UserMapData userMapData = (UserMapData) msg.obj;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // selectedReply is read when the runnable runs, not when the reply
                                // arrives.
                                DiaryCommentReplyFragment.show4(getChildFragmentManager(), userMapData, selectedReply, new DiaryCommentReplyFragment.ReplyActionListener() {
                                    @Override
                                    public void onClose() {
                                        // Closing the reply screen restores the card's height and
                                        // marks the row at clickedPosition as read.
                                        toggleHeader();
                                        // 修改数据为已读
                                        MapNoteMessage<?> notice = messages.get(clickedPosition);
                                        notice.hadRead = 1;
                                        adapter.notifyItemChanged(clickedPosition);
                                    }

                                    @Override
                                    public void onReplyClick(Reply reply) {

                                    }

                                    @Override
                                    public void onReplyDeleted(Reply reply) {

                                    }
                                });
                                // Clearing these keeps a later property or pay-check reply from
                                // replaying this click.
                                awaitingButlerCheck = false;
                                selectedReply = null;
                            }
                        }, 410L);
                    } else {
                        ToastHelper.showShortToast(getContext(), "\u83b7\u53d6\u5730\u56fe\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showShortToast(getContext(), "\u83b7\u53d6\u5730\u56fe\u6570\u636e\u51fa\u9519\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                }
                break;
            }
            case 10080: {
                if (msg.obj != null) {
                    try {
                        // Stored globally, so later long-presses can decide access without another
                        // fetch.
                        GlobalState.userProperty = (UserProperty) msg.obj;
                        if (awaitingButlerCheck) {
                            awaitingButlerCheck = false;
                            // hasBulter == 0 shows the purchase prompt. Any other value replays
                            // the click, and handleItemClick checks access again with the new
                            // property.
                            if (GlobalState.userProperty.hasBulter == 0) {
                                // 提示去购买管家
                                showButlerDialog(1);
                            } else {
                                handleItemClick(messages.get(clickedPosition), clickedPosition);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        adapter.stopLoading(clickedPosition);
                    }
                }
                break;
            }
            case 10083: {
                // Stopped before the payload is read, so a null or failing reply does not leave
                // the row loading.
                adapter.stopLoading(clickedPosition);
                Object obj = msg.obj;
                if (obj != null) {
                    try {
                        PayCheck payCheck = (PayCheck) obj;
                        // vipStatus == 1 fetches the property again. awaitingButlerCheck is still
                        // set, so the 10080 reply can then replay the click.
                        if (payCheck.vipStatus == 1) {
                            // 会员用户，重新获取用户属性
                            fetchUserProperty();
                        } else {
                            // The pay check is stored only when the server asks for a pay dialog.
                            // The prompt shows only if a long-press is waiting.
                            if (payCheck.showPayDialog == 1) {
                                pendingPayCheck = payCheck;
                                if (awaitingButlerCheck) {
                                    showButlerDialog(1);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    ToastHelper.showShortToast(getContext(), "\u83b7\u53d6\u7ba1\u5bb6\u4f1a\u5458\u4fe1\u606f\u5931\u8d25,\u8bf7\u7a0d\u540e\u518d\u8bd5");
                }
                break;
            }
        }
    }
    // ==================== Fragment 生命周期 ====================
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The binding is kept so that the setup methods and reply handlers can reach the views.
        binding = FragmentNoteMessageBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }
    @Override
    public void onDestroyView() {
        // Removes the delayed 1000 ms and 410 ms runnables and any queued replies, so they do not
        // touch views after the view is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
    @Override
    public void onStart() {
        super.onStart();
        // 在 Activity 的 UI 线程中调用 setupDialogWindow
        if (getActivity() != null) {
            // The window is set up in onStart because the dialog and its window exist by then.
            getActivity().runOnUiThread(() -> setupDialogWindow());
        } else {
            // 如果无法获取 Activity，直接尝试调用（防止空指针）
            setupDialogWindow();
        }
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The empty view is created before setupRecyclerView starts the first refresh, whose reply
        // sets it on the adapter.
        setupEmptyView();
        setupRecyclerView();
        bindClickListeners();
    }
}

/*
 * Shows the user's map records in a dialog, as a paged list with pull to refresh, and lets the
 * user open a record, open its comments or delete it after a long press. Network requests go
 * through LogicManager with this fragment's handler, and handleUiMessage routes each reply by its
 * message code to list loading, delete completion, the user property reply or the pay check reply.
 * A far-away record with no butler in the cached GlobalState.userProperty parks the action in
 * pendingPosition, pendingAction and a check flag. The matching reply then resumes the action or
 * shows a purchase prompt. The list card's percent height is animated to expand, shrink or
 * collapse the panel.
 */
package com.ixrenia.notebook.simiverse.fragment;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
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

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.databinding.FragmentMyMapRecordBinding;
import com.ixrenia.notebook.fragment.BaseDialogFragment;
import com.ixrenia.notebook.logic.GetUserPropertyParam;
import com.ixrenia.notebook.logic.PayButlerParam;
import com.ixrenia.notebook.model.PayCheck;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.model.UserProperty;
import com.ixrenia.notebook.simiverse.adapter.MapRecordAdapter;
import com.ixrenia.notebook.simiverse.logic.DeleteMapRecordParam;
import com.ixrenia.notebook.simiverse.logic.MapRecordParam;
import com.ixrenia.notebook.simiverse.model.Reply;
import com.ixrenia.notebook.simiverse.model.UserMapData;
import com.ixrenia.notebook.simiverse.util.DistanceUtil;
import com.ixrenia.notebook.simiverse.util.CountFormatter;
import com.ixrenia.notebook.simiverse.view.PullFooter;
import com.ixrenia.notebook.simiverse.view.PullHeader;
import com.ixrenia.notebook.util.ToastHelper;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;
import com.ixrenia.pluto.util.LogUtils;
import com.tencent.mmkv.MMKV;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import location.LocationHolder;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class MyMapRecordFragment extends BaseDialogFragment {

    private static final String TAG = MyMapRecordFragment.class.getSimpleName();

    /*----------------------------------------------------------------消息事件-----------------------------*/
    protected Handler handler = new MessageHandler(this);
    /**
     * ACTION_ONE marks a pending open-record check and ACTION_TWO a pending delete check;
     * open-comment uses the literal 3 instead. ACTION_ONE is also passed as the action argument of
     * the sort dialog.
     */
    private static final int ACTION_ONE = 1;
    private static final int ACTION_TWO = 2;
    @Nullable
    private View.OnClickListener rootClickListener;
    /**
     * Adapter position of the row waiting on an async check or a delayed action; the property and
     * pay reply branches stop that row's loading animation through it.
     */
    private int pendingPosition;
    /**
     * Written only when a delete is confirmed and read when the delete reply arrives.
     */
    private int deletePosition;
    private int pendingAction;
    /**
     * Set by openRecord and openComment before a property or pay request, and cleared in the
     * property reply branch before the action resumes.
     */
    private boolean needsRecordCheck;
    /**
     * Set only by onRecordClick for a far-away delete; the property reply branch clears it before
     * it acts.
     */
    private boolean needsButlerCheck;

    /**
     * Runs on the handler's Looper thread, so list, adapter and binding updates here happen on
     * that thread.
     */
    @Override
    public void handleUiMessage(Message message) {

        switch (message.what){
            case 10078: // 记录列表
                try {
                    // Unchecked cast of the reply payload; a payload of the wrong type is caught
                    // and logged, and the list is left unchanged.
                    List<UserMapData> records = (List<UserMapData>) message.obj;
                    onRecordsLoaded(records);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 10079: { // 删除记录
                Result result = (Result) message.obj;
                final int deletedPosition = deletePosition;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delete result is applied one second after it arrives, so the row's
                        // loading animation stays visible for at least that long. The position
                        // saved at confirmation is captured when the message arrives, so taps on
                        // other rows in between do not change it.
                        onDeleteResult(result, deletedPosition);
                    }
                }, 1000);
            }
                break;
            case 10080: // 查询用户属性
                // The property is cached in GlobalState.userProperty, so later distance checks in
                // onRecordClick, openRecord and openComment can use it without another request.
                Object result = message.obj;
                if (result != null) {
                    try {
                        UserProperty property = (UserProperty) result;
                        LogUtils.info("用户属性信息:", property.hasComment + "," + property.hasBulter + "," + property.isLandloard);
                        GlobalState.userProperty = property;
                        // The two flags are checked one after the other; each is cleared before
                        // its action runs, so a later property reply does not repeat the action.
                        if (needsButlerCheck) {
                            needsButlerCheck = false;
                            if (property.hasBulter == 0) { // 没有管家时提示购买管家
                                showButlerDialog(2);
                            } else { // 有管家时确认删除这条记录
                                // Resumes the delete with the butler dialog title, using the row
                                // saved when the request was made.
                                confirmDelete(records.get(pendingPosition), pendingPosition, TYPE_COMMENT);
                            }
                        }
                        if (needsRecordCheck) {
                            needsRecordCheck = false;
                            if (property.hasBulter == 0) { // 没有管家时提示购买管家
                                // pendingAction 3 selects the comment prompt; any other pending
                                // action gets the view prompt (1).
                                showButlerDialog(pendingAction == 3 ? 3 : 1);
                            } else {
                                if (pendingAction == 3) {
                                    openComment(records.get(pendingPosition), pendingPosition);
                                } else {
                                    openRecord(records.get(pendingPosition), pendingPosition);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On a bad payload, stops the row animation that openRecord or openComment
                        // started.
                        adapter.stopLoading(pendingPosition); // 结束动画
                    }
                }
                break;
            case 10083: // 查询用户支付信息
                // Stops the animation first, whatever the outcome, because openRecord and
                // openComment start it before the pay request.
                adapter.stopLoading(pendingPosition); // 结束动画
                Object payResult = message.obj;
                if (payResult != null) {
                    try {
                        PayCheck check = (PayCheck) payResult;
                        if (check.vipStatus == 1) {
                            // vipStatus 1 asks for the user property again. needsRecordCheck is
                            // still set, so that reply resumes the open through the property
                            // branch.
                            requestUserProperty();
                        } else {
                            if (check.showPayDialog == 1) {
                                // Stored so the purchase button of showButlerDialog can pass it to
                                // showPayDialog.
                                pendingPayCheck = check;
                                // The prompt appears only while an open check is pending; this
                                // branch does not clear the flag.
                                if (needsRecordCheck) {
                                    if (pendingAction == 3) {
                                        showButlerDialog(3);
                                    } else {
                                        showButlerDialog(1);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastHelper.showShortToast(getContext(), "获取管家会员信息失败,请稍后再试");
                }
                break;
        }
    }



    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
     * fragment.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<MyMapRecordFragment> fragmentRef;

        public MessageHandler(MyMapRecordFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops the message once the fragment has been garbage collected.
            if (fragmentRef.get() != null)
                fragmentRef.get().handleUiMessage(msg);
        }

    }
    /*----------------------------------------------------------------消息事件-----------------------------*/

    private FragmentMyMapRecordBinding binding;

    // ===================== 数据 =====================
    private int page = 1;
    private int pageSize = 10;

    // RecyclerView
    private MapRecordAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so changes here only show after the
     * matching notify call; created in initRecyclerView.
     */
    private List<UserMapData> records;
    private LinearLayoutManager layoutManager;
    private TextView emptyView;

    // 当前位置
    private LatLng lastLocation;
    /**
     * The stored value 1 means time order and 2 means distance order; loadRecords treats a missing
     * value as 2.
     */
    private static final String SORT_TYPE_KEY = "map_record_sort_type";

    // 在 Fragment 中添加监听器接口
    public interface OnRecordListener {
        void onRecordOpened(UserMapData record);
        void onRecordDeleted(UserMapData record);
    }
    /**
     * Last PayCheck whose showPayDialog was 1; null until such a reply arrives, and showPayDialog
     * ignores null.
     */
    private PayCheck pendingPayCheck;
    private OnRecordListener recordListener;

    /**
     * TYPE_DELETE and TYPE_COMMENT are passed as the action to confirmDelete, where they choose
     * the dialog title.
     */
    public final int TYPE_DELETE = 1;
    public final int TYPE_COMMENT = 2;
    public final int TYPE_VIEW =3;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentMyMapRecordBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Removes every pending delayed runnable and message, so the one-second open, comment and
        // delete callbacks do not run against a destroyed view.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is styled in onStart because the dialog and its window exist by then.
        setupDialogWindow();
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must come before bindListeners, which attaches the rootClickListener created
        // in initViews.
        initViews();
        initRecyclerView();
        bindListeners();
        initLocation();
    }

    // ===================== Dialog 样式 =====================

    private void setupDialogWindow() {
        // Returns early when the fragment has no dialog, for example when it is hosted as a plain
        // fragment.
        if (getDialog() == null) return;
        Window window = getDialog().getWindow();
        if (window == null) return;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.05f;
        window.getAttributes().windowAnimations = R.style.dialogAnim;
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.setAttributes(params);
        // Touches outside do not cancel, and the key listener consumes the back key. The close
        // icon is left as the way to dismiss.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(MyMapRecordFragment::isBackKey);
    }

    // ===================== 初始化 =====================

    private void initViews() {
        // The count comes from GlobalState.pendingCount, which onDeleteResult lowers after each
        // successful delete.
        binding.mapRecordTitleText.setText("我的记录("+ CountFormatter.formatCount(GlobalState.pendingCount)+")");
        // 点击其他地方
        rootClickListener = v -> {
            // 点击收起面板
            toggleBottomPanel();
        };
        // 空列表提示
        emptyView = new TextView(getContext());
        // Passed to the adapter as the load-end view each time a first page arrives.
        emptyView.setText("暂无地图记录");
        emptyView.setGravity(Gravity.CENTER);
    }

    private void initRecyclerView() {
        binding.refreshLayout.setEnableRefresh(true);
        //设置Header
        PullHeader header = new PullHeader(getContext(), "让小简回忆记录", "小简回忆中...", "小简回忆记录", "小简想起来了");
        //设置Footer
        PullFooter footer = new PullFooter(getContext(), "让小简回忆记录", "小简回忆中...", "小简回忆记录", "小简想起来了");
        binding.refreshLayout.setRefreshHeader(header);
        binding.refreshLayout.setRefreshFooter(footer);
        // Automatic load more is off; the scroll listener below triggers it instead.
        binding.refreshLayout.setEnableAutoLoadMore(false);
        binding.refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        records = new ArrayList<>();
        layoutManager = new LinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false);
        adapter = new MapRecordAdapter(getContext(), records, new MapRecordAdapter.MapRecordClickListener() {
            @Override
            public void onViewDetailClick(UserMapData record, int position) {
                openRecord(record, position);
            }

            @Override
            public void onReplyAreaClick(UserMapData record, int position) {
                openComment(record, position);
            }
        });
        binding.mapRecordList.setLayoutManager(layoutManager);
        binding.mapRecordList.setAdapter(adapter);
        adapter.setOnItemLongClickListener((holder, record, position) -> {

            // Long press needs the location snapshot before any distance check runs.
            if (lastLocation == null) {
                // 引导用户开启定位
                ToastHelper.showShortToast(getContext(), "请先定位");
                return;
            }
            onRecordClick(record, position);
        });

        // RecyclerView 滚动监听，支持分页加载
        binding.mapRecordList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 获取最后一个可见的项的位置
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                // 向下滚动到接近底部时，触发加载更多
                if (lastVisibleItemPosition >= layoutManager.getItemCount() - 2 && dy > 0) {
                    // Skips the call while a refresh or load is already running, so requests do
                    // not stack up.
                    if (!binding.refreshLayout.isRefreshing() && !binding.refreshLayout.isLoading()) {
                        if (!binding.refreshLayout.isRefreshing()) {
                            binding.refreshLayout.autoLoadMore();
                        }
                    }
                }
            }
        });
        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reset before loadRecords reads it, so a pull always reloads from the first page.
                page = 1;
                loadRecords();
            }
        });
        // 加载更多
        binding.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                loadRecords();
            }
        });
        // Starts the first load through the refresh listener above.
        binding.refreshLayout.autoRefresh();
    }

    /**
     * Returns true for back key events, both down and up, which consumes them; any other key
     * returns false and is handled as usual.
     */
    private static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    private void initLocation() {
        lastLocation = LocationHolder.latLng;
    }

    private void bindListeners() {
        // 关闭按钮：dismiss 对话框
        binding.mapRecordCancelIcon.setOnClickListener(v -> onCloseClick(v));

        // 收缩/展开按钮：切换顶部面板位置
        binding.butlerChatExpandIcon.setOnClickListener(v -> onExpandClick(v));

        // 选择排序方式
        binding.sortIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortDialog();
            }
        });

        binding.getRoot().setOnClickListener(rootClickListener);
        binding.mapRecordTitleIcon.setOnClickListener(rootClickListener);
        // 消费面板上的点击，不触发收起
        binding.mapRecordCard.setOnClickListener(v -> {
        });
    }

    private void onCloseClick(View view) {
        dismissAllowingStateLoss();
    }

    private void onExpandClick(View view) {
        toggleTopPanel();
    }

    // ===================== 记录点击处理 =====================

    private void onRecordClick(UserMapData record, int position) {
        // 距离太远
        if (!DistanceUtil.isWithinDistance(record.latitude, record.longitude,
                LocationHolder.latLng.latitude, LocationHolder.latLng.longitude, 150.0)) {
            if (!(GlobalState.userProperty != null && GlobalState.userProperty.hasBulter == 1)) {
                pendingPosition = position;
                needsButlerCheck = true;
                pendingAction = ACTION_TWO;
                requestUserProperty();
                return;
            }
        }
        if (GlobalState.userProperty != null && GlobalState.userProperty.hasBulter == 1) {
            confirmDelete(record, position, TYPE_COMMENT);
            return;
        }
        confirmDelete(record, position, TYPE_DELETE);
    }

    /**
     * Does nothing if a fragment with this tag is visible; otherwise removes any existing one and
     * adds a new instance under TAG.
     */
    public static void show5(@NonNull FragmentManager fm, OnRecordListener listener) {
        Fragment exist = fm.findFragmentByTag(TAG);
        if (exist != null && exist.isVisible()) {
            // 已经显示，不重复显示
            return;
        }
        // 如果已经存在但未显示，先移除旧的
        if (exist != null && !exist.isRemoving() || (exist != null && !exist.isVisible())) {
            fm.beginTransaction().remove(exist).commitAllowingStateLoss();
        }
        MyMapRecordFragment fragment = new MyMapRecordFragment();
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.NonoFullScreenFix);
        // The listener is set on the new instance before it is added.
        fragment.recordListener = listener;

        fm.beginTransaction()
                .add(fragment, TAG)
                .commitAllowingStateLoss();
    }

    /**
     * Far from the record with no cached butler: a known property with hasBulter 0 starts the row
     * animation and asks for pay info. An unknown property asks for the property, and a reply with
     * a butler calls this method again. The contentId check runs only after the distance check.
     */
    private void openRecord(UserMapData record, int position) {
        if (LocationHolder.latLng == null) {
            // 引导用户开启定位
            ToastHelper.showShortToast(getContext(), "请先定位");
            return;
        }
        // 距离太远
        if (!DistanceUtil.isWithinDistance(record.latitude, record.longitude,
                LocationHolder.latLng.latitude, LocationHolder.latLng.longitude, 150.0)) {
            if (!(GlobalState.userProperty != null && GlobalState.userProperty.hasBulter == 1)) {
                if (GlobalState.userProperty != null) {
                    // Only hasBulter 0 leads to the pay request; any other value returns without
                    // an action.
                    if (GlobalState.userProperty.hasBulter == 0) { // 没有管家时查询支付信息
                        pendingPosition = position;
                        adapter.startLoadingHighlighted(position, false);
                        needsRecordCheck = true;
                        pendingAction = ACTION_ONE;
                        requestPayCheck();
                    }
                    return;
                } else {
                    pendingPosition = position;
                    needsRecordCheck = true;
                    pendingAction = ACTION_ONE;
                    requestUserProperty();
                    return;
                }
            }
        }
        // 如果 recordId 是空
        if (TextUtils.isEmpty(record.contentId)) {
            ToastHelper.showLongToast(getContext(), "记录ID不能为空");
            return;
        }
        pendingPosition = position;
        // 启动条目加载动画
        adapter.startLoadingHighlighted(position, false);
        final UserMapData mdata = record;
        // The one-second delay keeps the row animation visible before the panel collapses and the
        // host is told; position and record are captured for the callback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 等待结束后：收起面板并通知打开记录
                adapter.stopLoading(position); // 停止动画
                // 点击收起面板
                toggleBottomPanel();
                if (recordListener != null) {
                    recordListener.onRecordOpened(mdata);
                }
            }
        }, 1000);
    }

    /**
     * Same distance and butler gating as openRecord, recorded as pendingAction 3 so the property
     * reply resumes here. No contentId check is made.
     */
    private void openComment(UserMapData record, int position) {
        if (LocationHolder.latLng == null) {
            // 引导用户开启定位
            ToastHelper.showShortToast(getContext(), "请先定位");
            return;
        }
        // 距离太远
        if (!DistanceUtil.isWithinDistance(record.latitude, record.longitude,
                LocationHolder.latLng.latitude, LocationHolder.latLng.longitude, 150.0)) {
            if (!(GlobalState.userProperty != null && GlobalState.userProperty.hasBulter == 1)) {
                if (GlobalState.userProperty != null) {
                    if (GlobalState.userProperty.hasBulter == 0) { // 没有管家时查询支付信息
                        pendingPosition = position;
                        adapter.startLoadingHighlighted(position, false);
                        needsRecordCheck = true;
                        pendingAction = 3;
                        requestPayCheck();
                    }
                    return;
                } else {
                    pendingPosition = position;
                    needsRecordCheck = true;
                    pendingAction = 3;
                    requestUserProperty();
                    return;
                }
            }
        }
        // 启动条目加载动画
        adapter.startLoadingHighlighted(position, false);

        final UserMapData mdata = record;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 等待结束后：收起面板并打开评论
                adapter.stopLoading(position); // 停止动画
                // 点击收起面板
                toggleBottomPanel();
                // The inner 300 ms wait matches the 300 ms panel animation, so the reply dialog
                // opens after the panel has collapsed.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DiaryCommentReplyFragment.show4(getChildFragmentManager(), mdata, null, new DiaryCommentReplyFragment.ReplyActionListener() {
                            @Override
                            public void onReplyDeleted(Reply reply) {
                                // Keeps the row's reply count in step after a reply is deleted,
                                // then rebinds the captured position.
                                mdata.replyCount = mdata.replyCount - 1;
                                adapter.notifyItemChanged(position);
                            }

                            @Override
                            public void onReplyClick(Reply reply) {

                            }

                            @Override
                            public void onClose() {
                                // Re-expands the panel 300 ms after the reply dialog closes,
                                // undoing the earlier collapse.
                                handler.postDelayed(()->{
                                    toggleBottomPanel();
                                }, 300);
                            }
                        });
                    }
                }, 300);
            }

        }, 1000);
    }

    private void requestUserProperty() {
        User user = HistoryStore.getInstance().getUser();
        // With no stored user no request is made, so any check flag set by the caller stays set.
        if (user == null) return;
        LogicManager logicManager = new LogicManager(handler, UserProperty.class,
                LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK);
        logicManager.setParamClass(GetUserPropertyParam.class)
                .setParam("userId", user.userId)
                .execute();
    }

    private void requestPayCheck() {
        User user = HistoryStore.getInstance().getUser();
        LogicManager manager = new LogicManager(handler, PayCheck.class,
                LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK);
        manager.setParamClass(PayButlerParam.class)
                .setParam("userId", user.userId)
                .execute();
    }

    // ===================== 分页加载 =====================

    private void loadRecords() {
        // A missing key decodes as 2 (distance); only a stored 1 sorts by time.
        boolean isTimeSort = MMKV.defaultMMKV().decodeInt(SORT_TYPE_KEY, 2) == 1; // 默认按距离排序
        String sort = isTimeSort ? "time" : "distance";
        LogicManager logicManager = new LogicManager(handler, UserMapData.class,
                LogicManager.LogicManagerType.GET__LIST__ONLY_NETWORK);
        logicManager.setParamClass(MapRecordParam.class)
                .setParam("pn", page)
                .setParam("ps", pageSize)
                .setParam("longitude", lastLocation != null ? lastLocation.longitude : "")
                .setParam("latitude", lastLocation != null ? lastLocation.latitude : "")
                .setParam("userId", HistoryStore.getInstance().getUser().userId)
                .setParam("sortType", sort)
                .execute();
    }

    private void onRecordsLoaded(List<UserMapData> newRecords) {
        // A first-page reply also re-enables load more and clears the no-more-data state left by
        // an earlier empty page.
        if (page == 1) {
            adapter.setLoadEndView(emptyView);
            binding.refreshLayout.finishRefresh();
            binding.refreshLayout.resetNoMoreData();
            binding.refreshLayout.setEnableLoadMore(true);
            // An empty first page shows a toast and returns with the current rows kept; after
            // setSortType cleared them, the list stays empty.
            if (newRecords == null || newRecords.isEmpty()) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            records.clear();
            records.addAll(newRecords);
            adapter.notifyDataSetChanged();
        } else {
            if (newRecords == null || newRecords.isEmpty()) {
                adapter.setLoadEndLayout(R.layout.item_recommed_foot);
                // Moves back to the last page that had data, so a page of 3 that comes back empty
                // leaves page at 2; load more stays off until the next first-page load.
                page = page - 1;
                binding.refreshLayout.finishLoadMoreWithNoMoreData();
                binding.refreshLayout.setEnableLoadMore(false);
            } else {
                records.addAll(newRecords);
                binding.refreshLayout.finishLoadMore();
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * 删除接口回调：根据响应结果刷新列表
     */
    private void onDeleteResult(Result result, int position) {
        adapter.stopLoading(position);
        if (result != null  && result.success) {
            // 删除成功后立即从本地列表中移除该记录
            if (position >= 0 && position < records.size()) {
                if (recordListener != null){
                    recordListener.onRecordDeleted(records.get(position));
                }
                records.remove(position);
                adapter.notifyItemRemoved(position);
                // Rebinds the rows after the removed one, so click callbacks get their new
                // positions: removing 2 of 5 rows rebinds 2 rows starting at position 2.
                adapter.notifyItemRangeChanged(position, records.size() - position);
                ToastHelper.showShortToast(getContext(),"删除成功");
            }
            // 本地记录数减一
            int pendingCount = GlobalState.pendingCount;
            // Decrements on any success, even when the position was out of range; it never goes
            // below zero, and the title is redrawn only when it changes.
            if (pendingCount > 0) {
                pendingCount--;
                GlobalState.pendingCount = pendingCount;
                binding.mapRecordTitleText.setText("我的记录(" + CountFormatter.formatCount(GlobalState.pendingCount) + ")");
            }
        } else {
            ToastHelper.showShortToast(getContext(), "删除失败：" + (result != null? result.errorMsg : "未知错误"));
        }
    }

    // ===================== 排序 =====================

    private void showSortDialog() {

        // The first button stores 2 (distance) and the second stores 1 (time), matching the values
        // loadRecords decodes.
        SimiverseCommonDialog.show6(getChildFragmentManager(), ACTION_ONE, "小简提醒", "请选择记录的排序方式", "距离最近", "时间最近", new SimiverseCommonDialog.ButtonListener() {
            @Override
            public void onFirstButtonClick() {
                setSortType(2);
            }

            @Override
            public void onSecondButtonClick() {
                setSortType(1);
            }
        });

    }

    /**
     * Distance order is refused without a location snapshot, which keeps the stored sort.
     * Otherwise it saves the choice, empties the list and refreshes from page 1.
     */
    private void setSortType(int sortType) {
        // 距离排序需要先定位
        if (sortType == 2) {
            if (lastLocation == null) {
                ToastHelper.showShortToast(getContext(), "请先定位后再按距离排序");
                return;
            }
        }
        MMKV.defaultMMKV().encode(SORT_TYPE_KEY, sortType);
        records.clear();
        adapter.notifyDataSetChanged();
        binding.refreshLayout.autoRefresh();
    }

    // ===================== 面板动画 =====================

    private void animateTopPanel(float fromPercent, float toPercent) {
        // 面板高度由 ConstraintLayout 的百分比高度控制
        ViewGroup.LayoutParams lp = binding.mapRecordCard.getLayoutParams();
        if (lp instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams cLp = (ConstraintLayout.LayoutParams) lp;
            ValueAnimator va = ValueAnimator.ofFloat(fromPercent, toPercent);
            va.setDuration(300);
            va.setInterpolator(new DecelerateInterpolator());
            va.addUpdateListener(animation -> applyTopPanelHeight(cLp, animation));
            va.start();
        }
    }

    private void applyTopPanelHeight(ConstraintLayout.LayoutParams cLp, ValueAnimator animation) {
        cLp.matchConstraintPercentHeight = (float) animation.getAnimatedValue();
        // Setting the params back on each frame makes the card lay out again at the new percent.
        binding.mapRecordCard.setLayoutParams(cLp);
    }

    // ===================== 业务逻辑 =====================

    private void deleteRecord(UserMapData record) {
        User user = HistoryStore.getInstance().getUser();
        LogicManager manager = new LogicManager(handler, Result.class,
                LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK);
        manager.setParamClass(DeleteMapRecordParam.class)
                .setParam("userId", user.userId)
                .setParam("contentId", record.contentId)
                .execute();

    }
    // ===================== 弹窗辅助 =====================

    private void confirmDelete(UserMapData record, int position, int action) {
        // 弹出删除确认
        String title = "";
        if (action == TYPE_DELETE) {
            title = "小简提醒";
        } else if (action == TYPE_COMMENT) {
            title = "管家-小熙提醒";
        }
        SimiverseCommonDialog.show6(requireActivity().getSupportFragmentManager(), action, title, "不能恢复的哦，你确定要删除这条记录吗？", "确定", "取消",
                new SimiverseCommonDialog.ButtonListener() {
                    @Override
                    public void onFirstButtonClick() {
                        // 执行删除
                        if (TextUtils.isEmpty(record.contentId)) {
                            ToastHelper.showLongToast(getContext(), "记录ID不能为空");
                            return;
                        }
                        pendingPosition = position;
                        deletePosition = position;
                        adapter.startLoadingHighlighted(position, true);
                        deleteRecord(record);
                    }

                    @Override
                    public void onSecondButtonClick() {
                        // 取消不处理
                    }
                });
    }

    /**
     * Actions 1, 2 and 3 choose the view, delete and comment prompts; any other value leaves the
     * text empty. The purchase button uses whatever pendingPayCheck the last pay reply stored, and
     * does nothing when none is stored.
     */
    private void showButlerDialog(int action) {
        String hit = "";
        if (action == 1) {
            hit = "你不在记录位置附近，查看不了哦！购买管家派她去找回？";
        } else if (action == 2) {
            hit = "你不在记录位置附近，删除不了哦！购买管家派她去删除？";
        } else if (action == 3) {
            hit = "你不在记录位置附近，查看不了评论哦！购买管家派她去查看？";
        }
        SimiverseCommonDialog.show6(requireActivity().getSupportFragmentManager(), 1, "小简提醒", hit, "购买管家", "暂不需要", new SimiverseCommonDialog.ButtonListener() {
            @Override
            public void onFirstButtonClick() {
                showPayDialog(pendingPayCheck);
            }

            @Override
            public void onSecondButtonClick() {

            }
        });
    }

    private void showPayDialog(PayCheck check) {
        if (check != null){
            SimiversePayDialog.obtain(getChildFragmentManager(), check);
        }
    }
    // ===================== 动画函数 =====================

    private void toggleTopPanel() {
        if (showTopPanelView) {
            animateTopPanel(0.7f, 0.95f); // 展开到接近全屏

        } else {
            animateTopPanel(0.95f, 0.7f); // 恢复半屏

        }
        showTopPanelView = !showTopPanelView;
    }

    /**
     * Starts true, so the first call collapses the card from 0.7 to 0.18. Both toggles start from
     * fixed percentages, not from the card's current height.
     */
    private void toggleBottomPanel() {
        if (showBottomPanelView) {
            animateTopPanel(0.7f, 0.18f); // 收缩为顶部细条

        } else {
            animateTopPanel(0.18f, 0.7f); // 半屏展开
        }
        showBottomPanelView = !showBottomPanelView;
    }

    /**
     * Both flags start true, which is the half-screen state each toggle expects to leave first.
     */
    private boolean showTopPanelView = true;
    private boolean showBottomPanelView = true;
}

/*
 * Shows a full-screen chat dialog with the butler assistant, keeps its conversation in a per-user
 * local store, and sends the conversation to a network chat service. On view creation the static
 * greeting is filled in, the newest page of stored history is loaded (or the greeting is stored as
 * the first message), and clicks and the keyboard helper are wired. A send appends the user text
 * and a thinking placeholder, then turns the whole message list into role/content pairs and posts
 * them through LogicManager. Results come back through handleUiMessage, switched on msg.what. The
 * VIP flow goes from the button to a pay check, then to either the pay dialog or a user-property
 * reload, with vipPending linking the two steps.
 */
package com.ixrenia.notebook.simiverse.fragment;

import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.animation.OvershootInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.databinding.FragmentButlerChatBinding;
import com.ixrenia.notebook.fragment.BaseDialogFragment;
import com.ixrenia.notebook.logic.GetUserPropertyParam;
import com.ixrenia.notebook.logic.PayButlerParam;
import com.ixrenia.notebook.logic.PostAIChatMessageParam;
import com.ixrenia.notebook.model.ContentContext;
import com.ixrenia.notebook.model.InnerController;
import com.ixrenia.notebook.model.PayCheck;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.model.UserProperty;
import com.ixrenia.notebook.simiverse.adapter.ButlerChatAdapter;
import com.ixrenia.notebook.simiverse.logic.PostButlerChatParam;
import com.ixrenia.notebook.simiverse.model.ChatMessage;
import com.ixrenia.notebook.simiverse.util.KeyboardAdjuster;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.MessageStore;
import com.ixrenia.notebook.util.ToastHelper;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;
import com.ixrenia.pluto.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 管家小熙聊天页面
 * 负责处理聊天消息的展示、发送、历史消息加载、VIP状态管理等功能
 */
public class ButlerChatFragment extends BaseDialogFragment {

    /**
     * Also used by show3 as the fragment tag, so one lookup finds any earlier instance.
     */
    private static final String TAG = ButlerChatFragment.class.getSimpleName(); // 日志标签
    /**
     * Together with the user id, this key selects the MessageStore. A different key would leave
     * earlier stored history out of reach.
     */
    private static final String HISTORY_STORE_KEY = "butler_chat_history_v1"; // 聊天记录存储Key

    /**
     * Page size for the first load in setupRecyclerView and for each pull-to-refresh in
     * loadMoreHistory.
     */
    private static final int PAGE_SIZE = 20; // 每次加载历史消息条数

    /**
     * These three texts are matched by exact equality in appendMessage, requestAiReply and
     * handleUiMessage to keep them out of storage and out of the chat context. A real reply with
     * identical text would be treated the same way.
     */
    private static final String THINKING_TEXT = "小熙思考ing..."; // 思考中占位文本
    private static final String CONFUSED_TEXT = "我的思路有点乱，您能再说一次吗？"; // 混乱回复文本
    private static final String ERROR_TEXT = "系统好像出错了哦~"; // 错误回复文本

    /**
     * Each ${...} placeholder is filled by String.replace in bindHeaderAndGreeting. A placeholder
     * with no matching replace would stay in the text as written.
     */
    private static final String GREETING_TEMPLATE = "您好，${userName}，${whetHasButler}！${chatNote}"; // 欢迎语原始模板
    /**
     * Static, so it holds the last filled greeting across instances. requestAiReply recognises the
     * greeting message by equality with this value.
     */
    private static String greetingTemplate = GREETING_TEMPLATE; // 欢迎语模板
    private static String DEFAULT_BUTLER_DUTY = "可负责你在简界中的记录、回复、宠物等管理工作呢～"; // 默认管家职责描述

    private FragmentButlerChatBinding binding; // 视图绑定类
    private ButlerChatAdapter adapter; // 聊天RecyclerView适配器
    private LinearLayoutManager layoutManager; // RecyclerView布局管理器

    /**
     * True means the next toggle animates from 0.70 to 0.95 of the parent height.
     */
    private boolean panelExpanded = true; // 面板是否展开
    private CloseListener closeListener; // 关闭监听器
    private View.OnClickListener clickListener; // 发送按钮点击监听器
    /**
     * The same list instance is handed to the adapter and to KeyboardAdjuster, so it is changed in
     * place and not reassigned after setupRecyclerView.
     */
    private List<ChatMessage> messages; // 聊天消息列表
    /**
     * Kept after the input box is cleared so handleUiMessage can put the text back when no usable
     * reply arrives.
     */
    private String pendingInput; // 待发送的用户输入内容
    private KeyboardAdjuster guideHelper; // 键盘适配辅助类（适配键盘抬起/收起）
    /**
     * Counts messages loaded from or written to the store in this session. loadMoreHistory passes
     * it as the start offset of the next page.
     */
    private int historyCount = 0; // 已加载的历史消息数量
    private PayCheck payCheck; // 支付检查信息（购买管家弹窗）
    /**
     * Set when a purchase flow starts. It is read and cleared only in the user-property branch of
     * handleUiMessage, which shows the success reply.
     */
    private boolean vipPending = false; // VIP购买请求是否进行中

    /**
     * 添加消息到聊天列表
     * @param content 消息内容
     * @param type 消息类型（0-管家回复，1-用户输入）
     */
    private void appendMessage(String content, int type) {
        // Stored and counted only when content is none of the three fixed texts. For example,
        // THINKING_TEXT is shown but neither stored nor added to historyCount.
        boolean saveToStore = !content.equals(THINKING_TEXT) && !content.equals(CONFUSED_TEXT) && !content.equals(ERROR_TEXT); // 判断是否需要存储消息（占位/错误文本不存储）
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.content = content; // 设置消息内容
        chatMessage.who = type; // 设置消息发送者（0-管家，1-用户）
        messages.add(chatMessage); // 添加到消息列表
        if (saveToStore) {
            // Needs a logged-in user, because getUser() is dereferenced without a null check.
            MessageStore.getInstance(HistoryStore.getInstance().getUser().userId, HISTORY_STORE_KEY).addChatMessage(chatMessage); // 保存有效消息到本地存储
            historyCount++; // 历史消息数量+1
        }
        // A full refresh even though only one item was added.
        adapter.notifyDataSetChanged(); // 刷新列表
        // Two scrolls are scheduled. The posted one runs after the next layout pass; the one 300
        // ms later checks binding first and catches items whose height changed after binding.
        // onDestroyView drops both if the dialog closes first.
        binding.recyclerView.post(this::scrollToBottom); // 滑动列表到底部
        uiHandler.postDelayed(this::scrollToLastSafely, 300); // 延迟滑动列表到底部
    }

    /**
     * 配置弹窗窗口样式
     */
    private void setupDialogWindow() {
        // Called from onStart. Returns quietly if there is no dialog or window yet.
        if (getDialog() == null) return; // 弹窗为空则返回
        Window window = getDialog().getWindow(); // 获取弹窗窗口
        if (window == null) return;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 设置背景透明
        WindowManager.LayoutParams params = window.getAttributes(); // 获取窗口参数
        params.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度占满屏幕
        params.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度占满屏幕
        params.gravity = Gravity.CENTER; // 居中显示
        params.dimAmount = 0.05f; // 背景遮罩透明度
        // With ADJUST_PAN the window shifts up instead of being resized when the keyboard opens;
        // KeyboardAdjuster handles finer placement.
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN; // 键盘弹出时调整布局平移
        window.setWindowAnimations(R.style.dialogAnim); // 设置弹窗动画
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); // 允许窗口绘制系统栏背景
        window.setStatusBarColor(Color.TRANSPARENT); // 设置状态栏透明
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); // 设置状态栏文字深色（适配浅色背景）
        // Applied after every field is set, so the changes take effect together.
        window.setAttributes(params); // 应用窗口参数
        getDialog().setCanceledOnTouchOutside(false); // 禁止点击外部关闭弹窗
        // Back key events go to isBackKey, which consumes them. With outside touches also
        // disabled, the dialog can't be closed by back or by tapping outside; closing from within
        // it is left to the close button.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> isBackKey(dialog, keyCode, event)); // 拦截返回键
    }

    /**
     * 执行对话框/底部面板高度动画（从起始比例到目标比例，平滑过渡）
     * @param startFactor 起始高度占比（相对于父容器，如0.7表示70%）
     * @param targetFactor 目标高度占比（如0.95表示95%）
     */
    private void animatePanelHeight(float startFactor, float targetFactor) {
        // Percent height only exists on ConstraintLayout params. With any other params the toggle
        // does nothing visible.
        ViewGroup.LayoutParams params = binding.chatPanel.getLayoutParams();
        if (!(params instanceof ConstraintLayout.LayoutParams)) return;
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) params; // 获取ConstraintLayout布局参数
        ValueAnimator animator = ValueAnimator.ofFloat(startFactor, targetFactor); // 创建浮点动画（从start到target）
        animator.setDuration(400); // 动画时长400ms
        // With overshoot tension 1.1 the value passes the target a little before settling, so a
        // 0.70→0.95 run briefly goes above 0.95.
        animator.setInterpolator(new OvershootInterpolator(1.1f)); // 添加轻微回弹动画效果
        // Every frame writes into the same lp object and reapplies it.
        animator.addUpdateListener(a -> applyAnimatedHeight(lp, a)); // 监听动画更新，调整控件高度
        animator.start(); // 启动动画
    }

    /**
     * 应用动画值到ConstraintLayout布局参数（实时更新控件高度）
     * @param lp ConstraintLayout布局参数
     * @param animator 值动画实例
     */
    private void applyAnimatedHeight(@NonNull ConstraintLayout.LayoutParams lp, @NonNull ValueAnimator animator) {
        float factor = (float) animator.getAnimatedValue(); // 获取当前动画高度占比
        // ConstraintLayout honours this only while the panel's height uses the percent
        // match-constraint mode.
        lp.matchConstraintPercentHeight = factor; // 设置约束布局的高度占比（percentHeight属性）
        // Reassigning the params requests a new layout pass, so each animation frame resizes the
        // panel.
        binding.chatPanel.setLayoutParams(lp); // 应用更新后的布局参数，刷新控件显示
    }

    /**
     * 将指定文本复制到系统剪贴板
     * @param text 需要复制的文本内容
     */
    private void copyToClipboard(String text) {
        // requireContext() throws if the fragment is no longer attached.
        ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", text); // 创建剪贴板数据
        clipboard.setPrimaryClip(clip); // 设置到系统剪贴板
    }

    /**
     * 显示管家聊天弹窗（防重复添加）
     * @param fm FragmentManager，用于管理Fragment事务
     * @param listener 弹窗关闭后的回调监听
     */
    public static void show3(FragmentManager fm, CloseListener listener) {
        // Opens at most one visible instance under TAG.
        String tag = TAG;
        Fragment exist = fm.findFragmentByTag(tag); // 查找已添加的Fragment
        // A visible instance is left as it is, and no second one is added.
        if (exist != null && exist.isVisible()) {
            return; // 弹窗已显示，直接返回
        }
        // When exist is non-null here it is not visible (the visible case returned above), so the
        // second half of the condition holds and any existing instance under the tag is removed
        // before a new one is added.
        if (exist != null && !exist.isRemoving() || (exist != null && !exist.isVisible())) {
            fm.beginTransaction().remove(exist).commitAllowingStateLoss(); // 移除未显示/未在移除中的旧Fragment
        }
        ButlerChatFragment frag = new ButlerChatFragment();
        // The style must be set before the fragment is added, because it is read when the dialog
        // is created.
        frag.setStyle(STYLE_NORMAL, R.style.NonoFullScreenFix); // 设置自定义全屏样式
        // The listener lives only in this field, not in fragment arguments; onCloseClick checks it
        // for null before calling it.
        frag.closeListener = listener; // 绑定关闭回调
        // commitAllowingStateLoss lets the add go through even after the host has saved its state.
        fm.beginTransaction().add(frag, tag).commitAllowingStateLoss(); // 提交Fragment事务，添加弹窗
    }

    /**
     * 关闭弹窗监听接口
     */
    public interface CloseListener {
        /**
         * Invoked from onCloseClick right after the dialog is dismissed.
         */
        void onClose(); // 弹窗关闭回调方法
    }

    /**
     * 自动回复
     * @param input 用户输入
     */
    private String buildAutoReply(String input) {
        // Substring checks run in order and the first match wins. For example, "你是谁，谢谢" returns
        // the identity reply, not the thanks reply. Returns null when nothing matches.
        if (input.contains("你是谁") || input.contains("你叫什么") || input.contains("你的名字")) {
            return "我是您的管家小熙，随时为您提供帮助和服务！";
        }else if(input.contains("你能做什么") || input.contains("你有什么功能")){
            return "作为您的管家，我可以帮您查找记录、提供生活建议、回答问题，以及处理各种日常事务。有什么需要请尽管告诉我！";
        }else if(input.contains("谢谢") || input.contains("感谢")){
            return "不客气，为您服务是我的荣幸！";
        }
        return null;
    }

    /**
     * 构建要发送给AI的用户上下文与环境信息（仅用于请求阶段拼接，不展示）
     */
    private String buildUserContextNote() {
        // Builds a note that is added to assistant turns in requestAiReply. pendingCount is
        // inserted as it stands; for example, 3 gives "…有3条，".
        StringBuilder sb = new StringBuilder();
        sb.append("（PS：下次不需要重复出现的内容：主人你的地图记录或笔记或者纪录有").append(GlobalState.pendingCount).append("条，");
        // 管家专属服务
        if (GlobalState.userProperty != null && GlobalState.userProperty.hasBulter == 1) {
            // A null userProperty counts as not having the butler service; the landlord check
            // below treats null the same way.
            sb.append("拥有管家付费服务，");
        } else {
            sb.append("还不是小熙管家付费服务，");
        }
        // 是否为付费专属地理位置家
        if (GlobalState.userProperty != null && GlobalState.userProperty.isLandloard == 1) {
            sb.append("拥有在简界付费专属地理位置家，");
        } else {
            sb.append("还不是在简界付费专属地理位置家，");
        }
        // 是否还没有宠物
        sb.append("还没有宠物。）");
        // The closing pet clause is always appended, whatever the current state.
        return sb.toString();
    }

    /**
     * 加载用户属性（VIP状态等）
     */
    private void loadUserProperty() {
        // getUser() may return null here, and the method then returns without a request.
        User user = HistoryStore.getInstance().getUser();
        if (user == null) {
            return; // 用户未登录，直接返回
        }
        // The result arrives on uiHandler and reaches the handleUiMessage branch that casts
        // msg.obj to UserProperty.
        new LogicManager(uiHandler, UserProperty.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(GetUserPropertyParam.class)
                .setParam("userId", user.userId) // 传递用户ID
                .execute(); // 执行逻辑请求
    }

    /**
     * 隐藏键盘
     */
    private void cancelPendingRequest() {
        // guideHelper is null until initGuideHelper runs at the end of onViewCreated.
        if (guideHelper != null) {
            guideHelper.hideKeyboard(); // 隐藏键盘
        }
    }

    /**
     * 初始化RecyclerView（聊天列表）：配置适配器、布局管理器、监听器
     */
    private void setupRecyclerView() {
        // A new list each time the view is created. The adapter and KeyboardAdjuster are built on
        // this instance below.
        messages = new ArrayList<>();
        // 首屏插入欢迎语
        String greeting = greetingTemplate;
        // Needs a logged-in user; getUser() is not null-checked.
        String userId = HistoryStore.getInstance().getUser().userId;
        List<ChatMessage> localHistory = MessageStore.getInstance(userId, HISTORY_STORE_KEY)
                .getChatMessages(0, PAGE_SIZE); // 加载本地历史消息（分页）
        // On an empty store the greeting is both shown and stored. Later sessions then load it as
        // history, and requestAiReply can still match it while greetingTemplate fills to the same
        // text.
        if (localHistory.isEmpty()) {
            // 新用户：插入欢迎语并存储
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.who = 0;
            chatMessage.content = greeting;
            messages.add(chatMessage);
            MessageStore.getInstance(userId, HISTORY_STORE_KEY).addChatMessage(chatMessage);
        } else {
            messages.addAll(localHistory); // 老用户：加载历史消息
        }
        // 1 when the greeting was seeded; otherwise the number of stored messages returned, at
        // most PAGE_SIZE.
        historyCount = messages.size(); // 更新历史消息计数

        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false); // 创建垂直线性布局管理器
        adapter = new ButlerChatAdapter(getContext(), messages); // 创建适配器并绑定数据
        binding.recyclerView.setLayoutManager(layoutManager); // 绑定布局管理器
        binding.recyclerView.setAdapter(adapter); // 绑定适配器
        // With only the greeting this is position 0.
        binding.recyclerView.scrollToPosition(messages.size() - 1); // 滑动到最后一条消息

        // 下拉刷新加载更多历史消息
        binding.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull loads one more page into the top of the list.
                loadMoreHistory();
            }
        });
        adapter.setContentListener(this::onContentCopied); // 设置消息复制监听

        // 打字机效果进度监听：打字过程中滚动到对应位置
        adapter.setTypingListener(new ButlerChatAdapter.TypingListener() {
            @Override
            public void onTypingProgress(int position, int typedCount, int totalCount) {
                // 每隔 5 个字符滚动一次，末尾必滚
                if (typedCount % 5 == 0 || typedCount == totalCount) {
                    // Scrolls every fifth typed character and at the end. For example, with
                    // totalCount 12 it scrolls at 5, 10 and 12.
                    uiHandler.post(() -> smoothScrollToTyping(position));
                }
            }

            @Override
            public void onTypingFinished(int position) {
                // 在主线程滚动到该位置
                uiHandler.post(() -> smoothScrollTo(position));
            }

            private void smoothScrollToTyping(int position) {
                try {
                    // Exceptions from scrolling are caught and printed, so a failed scroll during
                    // typing cannot end the dialog.
                    if (binding == null || binding.recyclerView == null) {
                        return;
                    }
                    binding.recyclerView.smoothScrollToPosition(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void smoothScrollTo(int position) {
                try {
                    if (binding == null || binding.recyclerView == null) {
                        return;
                    }
                    binding.recyclerView.smoothScrollToPosition(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // 滚动监听：接近底部时自动滚动到底部
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                int last = layoutManager.findLastVisibleItemPosition(); // 最后可见item位置
                int count = layoutManager.getItemCount(); // 总item数量
                // Follows the user toward the end. For example, with count 30 and last visible 27,
                // a downward scroll (dy > 0) passes 27 >= 27 and scrolls smoothly to position 29.
                if (last >= count - 3 && dy > 0) { // 接近底部且正在向下滚动
                    binding.recyclerView.smoothScrollToPosition(count - 1); // 平滑滚动到最后一条
                }
            }
        });
    }

    /**
     * 绑定头部信息与欢迎语
     */
    private void bindHeaderAndGreeting() {
        // greetingTemplate is a static field. It is reset from GREETING_TEMPLATE before each fill,
        // so every opening uses the current name and VIP state.
        greetingTemplate = GREETING_TEMPLATE;
        // A non-empty butlerChatNote from innerController wins; otherwise the default duty text
        // fills ${chatNote}.
        if (GlobalState.innerController != null && !TextUtils.isEmpty(GlobalState.innerController.butlerChatNote)) {
            greetingTemplate = greetingTemplate.replace("${chatNote}", GlobalState.innerController.butlerChatNote); // 添加管家职责描述
        } else {
            greetingTemplate = greetingTemplate.replace("${chatNote}", DEFAULT_BUTLER_DUTY); // 添加管家职责描述
        }
        // Only hasBulter == 1 selects the owner wording; a null userProperty takes the non-owner
        // branch. Both branches dereference getUser() for the username.
        if (GlobalState.userProperty != null && GlobalState.userProperty.hasBulter == 1) {
            greetingTemplate = greetingTemplate.replace("${userName}", "我亲爱的主人" + HistoryStore.getInstance().getUser().username); // 替换用户名
            greetingTemplate = greetingTemplate.replace("${whetHasButler}", "我是你的管家-小熙"); // 替换管家标识
        } else {
            greetingTemplate = greetingTemplate.replace("${userName}", HistoryStore.getInstance().getUser().username); // 替换用户名
            greetingTemplate = greetingTemplate.replace("${whetHasButler}", "小熙还不是你的管家哦，快来成为我的主人吧~"); // 替换管家标识
        }

        // 加载管家头像
        Glide.with(this)
                .load(getResources().getDrawable(R.drawable.butler_person))
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .placeholder(R.drawable.butler_person)
                .into(binding.avatarImage);

        // The button label uses the same hasBulter == 1 test as the greeting.
        updateVipButton(); // 更新VIP按钮状态
    }

    /**
     * 滚动到最后一条消息
     */
    private void scrollToBottom() {
        // Runs from recyclerView.post in appendMessage. Unlike scrollToLastSafely, it does not
        // check binding.
        binding.recyclerView.smoothScrollToPosition(messages.size() - 1);
    }

    /**
     * 判空后滚动到最后一条消息
     */
    private void scrollToLastSafely() {
        // Used for the delayed scroll, which may run after the view state has changed.
        if (binding != null && binding.recyclerView != null) {
            binding.recyclerView.smoothScrollToPosition(messages.size() - 1);
        }
    }

    /**
     * 处理复制内容事件：复制到剪贴板+显示提示
     */
    private void onContentCopied(String content){
        // Receives message text from the adapter's content listener set in setupRecyclerView.
        copyToClipboard(content);
        ToastHelper.showShortToast(getContext(), getString(R.string.have_copy));
    }

    /**
     * 处理关闭按钮点击：关闭弹窗+回调监听
     */
    private void onCloseClick(View v) {
        // The dialog is dismissed first; the listener is then told it closed.
        dismissAllowingStateLoss(); // 安全关闭弹窗
        if (closeListener != null) {
            closeListener.onClose(); // 触发关闭回调
        }
    }

    /**
     * 处理面板切换按钮点击：切换面板高度
     */
    private void onPanelToggleClick(View v) {
        // Only place the panel height changes.
        togglePanelHeight();
    }

    /**
     * 处理发送按钮点击：发送用户输入内容
     */
    private void onSendClick(View v) {
        // The button and the Enter key share sendUserInput.
        sendUserInput();
    }

    /**
     * 处理根布局点击：隐藏键盘+清除焦点
     */
    private void onRootClick(View v) {
        // Hides the keyboard through guideHelper and drops focus when the background is tapped.
        cancelPendingRequest(); // 隐藏键盘
        binding.inputEdit.clearFocus(); // 输入框清除焦点
    }

    /**
     * 处理输入框键盘事件：回车键发送输入
     */
    private boolean onInputKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN sends, so one Enter press sends once; the matching ACTION_UP returns
        // false.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            sendUserInput(); // 发送输入
            return true; // 消费事件
        }
        return false; // 不消费事件
    }

    /**
     * 处理VIP按钮点击：购买服务/查看VIP信息
     */
    private void onVipClick(View v) {
        // An owner sees the info dialog. Anyone else gets a spinner and vipPending, then a pay
        // check 500 ms later. The pay-check branch of handleUiMessage stops the spinner.
        if (GlobalState.userProperty != null && GlobalState.userProperty.hasBulter == 1) {
            showVipInfoDialog(); // 用户已为VIP，显示VIP信息弹窗
        } else {
            binding.vipLoadingView.setLoadingColor(getResources().getColor(R.color.mi_red));
            binding.vipLoadingView.start();
            vipPending = true;
            // If the dialog closes within the 500 ms, onDestroyView removes this runnable, so no
            // pay check is sent.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestPayCheck(); // 请求支付检查（获取购买信息）
                }
            }, 500);
        }
    }

    /**
     * 加载更多历史消息（分页加载，用于下拉刷新）
     */
    private void loadMoreHistory() {
        // Reads the page that starts at historyCount. For example, with historyCount 20 and 15
        // returned, the 15 go to positions 0–14 and historyCount becomes 35.
        String userId = HistoryStore.getInstance().getUser().userId;
        List<ChatMessage> more = MessageStore.getInstance(userId, HISTORY_STORE_KEY)
                .getChatMessages(historyCount, PAGE_SIZE); // 分页加载历史消息

        if (!more.isEmpty()) {
            messages.addAll(0, more); // 将历史消息插入列表头部
            historyCount += more.size(); // 更新历史消息计数
            adapter.notifyItemRangeInserted(0, more.size()); // 通知适配器插入数据
            // Position more.size() is the message that was on top before the insert. Offsetting it
            // by 100 px keeps the reader near the same place rather than at the new top.
            layoutManager.scrollToPositionWithOffset(more.size(), 100); // 滚动到插入后的合适位置
        } else {
            ToastHelper.showShortToast(getContext(), "没有更多历史记录了");
        }
        // Runs on both paths, so the refresh spinner always stops.
        binding.swipeRefresh.setRefreshing(false); // 结束刷新状态
    }

    /**
     * 请求管家聊天
     */
    private void requestAiReply() {
        // Rebuilds the whole conversation from messages on each send.
        List<ContentContext> contentContexts = new ArrayList<>();
        // Logs the full message list, then the current greeting.
        LogUtils.info("对话记录：" + new Gson().toJson(messages));
        LogUtils.info("对话记录：" + greetingTemplate);
        // 从最后一条消息开始倒序遍历
        for (int i = messages.size() - 1; i >= 0; i--) {
            // Walking from the end while inserting at index 0 keeps chronological order. The three
            // fixed texts are skipped.
            ContentContext contentContext = new ContentContext();
            contentContext.role = (messages.get(i).who == 0) ? "assistant" : "user"; // 设置角色
            contentContext.content = messages.get(i).content; // 设置内容
            if (!contentContext.content.equals(THINKING_TEXT) &&
                    !contentContext.content.equals(CONFUSED_TEXT) &&
                    !contentContext.content.equals(ERROR_TEXT)) {  // 跳过占位文本和错误文本
                // The greeting gets the context note, and a synthetic user question is placed
                // before it, so the list opens with a user turn. For example, [greeting, "a",
                // THINKING] becomes [user 你好，你是谁？, assistant greeting+note, user "a"].
                if (contentContext.content.equals(greetingTemplate)){// 欢迎语：补充用户上下文，并在前面插入用户提问“你好，你是谁？”
                    contentContext.content = contentContext.content +buildUserContextNote();
                    ContentContext contentContext1 = new ContentContext();
                    contentContext1.role = "user";
                    contentContext1.content = "你好，你是谁？";
                    contentContexts.add(0, contentContext); // 添加到列表头部
                    contentContexts.add(0, contentContext1); // 添加到列表头部
                } else {
                    contentContexts.add(0, contentContext); // 添加到列表头部
                }
            }
        }

        // 处理上一条消息
        if (contentContexts.size() >= 2 &&
                contentContexts.get(contentContexts.size() - 2).role.equals("assistant") &&
                !contentContexts.get(contentContexts.size() - 2).content.equals(greetingTemplate)) { // 倒数第二条是管家回复且不是欢迎语
            // When the turn before the newest is an assistant reply other than the greeting, the
            // context note is added to it. For example, [greeting, "a", "b", "c"] ends as [...user
            // "a", assistant "b"+note, user "c"].
            contentContexts.get(contentContexts.size() - 2).content =
                    contentContexts.get(contentContexts.size() - 2).content + buildUserContextNote(); // 补充用户上下文信息
        }

        LogUtils.info("对话记录：" + new Gson().toJson(contentContexts));
        // With nothing left after filtering, no request is sent.
        if (!contentContexts.isEmpty()) {
            // Prefixes the username to the first entry, which is the synthetic question whenever
            // the greeting is present.
            contentContexts.get(0).content = "我叫" + HistoryStore.getInstance().getUser().username + "," + contentContexts.get(0).content;
            // The reply reaches the handleUiMessage branch that reads ((Result) msg.obj).content.
            new LogicManager(uiHandler, Result.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                    .setParamClass(PostButlerChatParam.class)
                    .setParam("contentContext", new Gson().toJson(contentContexts)) // 设置聊天上下文
                    .setParam("userId", HistoryStore.getInstance().getUser().userId) // 设置用户ID
                    .execute(); // 执行逻辑请求
        }
    }

    /**
     * 上传聊天消息（用户/AI消息）
     * @param content 消息内容
     * @param who 消息发送者（0-AI，1-用户）
     */
    private void uploadChatMessage(String content, int who) {
        // A fresh random UUID serves as messageId on every call, so uploading the same text twice
        // creates two ids. who follows appendMessage: 0 for the butler, 1 for the user.
        new LogicManager(uiHandler, Boolean.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                .setParamClass(PostAIChatMessageParam.class)
                .setParam("userId", HistoryStore.getInstance().getUser().userId) // 设置用户ID
                .setParam("messageType", who) // 设置消息发送者
                .setParam("content", content) // 设置消息内容
                .setParam("messageId", UUID.randomUUID().toString()) // 生成唯一消息ID
                .execute(); // 执行逻辑请求
    }

    /**
     * Shows a thinking placeholder, then replaces it with a fixed congratulation after one second.
     */
    private void showPurchaseSuccessReply() {
        // 显示思考过程
        appendMessage(THINKING_TEXT, 0);

        // 延迟1秒显示完整回复
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 移除思考中的提示
                int thinkingIndex = messages.size() - 1;
                // Removes whatever is last when the runnable fires. That is the placeholder as
                // long as nothing else was appended during the second.
                messages.remove(thinkingIndex);
                adapter.notifyItemRemoved(thinkingIndex);
                // The range starts at the removed index. After removing the last item its count is
                // 0.
                adapter.notifyItemRangeChanged(thinkingIndex, messages.size() - thinkingIndex);

                // 显示完整回复
                String fullResponse = "恭喜您已经购买了管家服务，成为我的主人！小熙将会为你提供尊贵服务~";
                // The reply goes through appendMessage below, which stores it and counts it in
                // historyCount.
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.who = 0;
                chatMessage.content = fullResponse;

                appendMessage(fullResponse, 0);
            }
        }, 1000);
    }

    /**
     * 请求支付检查（获取VIP购买信息）
     */
    private void requestPayCheck() {
        // Needs a logged-in user; the result reaches the branch that casts msg.obj to PayCheck.
        User user = HistoryStore.getInstance().getUser();
        new LogicManager(uiHandler, PayCheck.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(PayButlerParam.class)
                .setParam("userId", user.userId) // 传递用户ID
                .execute(); // 执行逻辑请求
    }

    /**
     * 发送用户输入：校验非空→显示用户消息→清空输入框→显示思考中→调用AI回复→上传消息
     */
    private void sendUserInput() {
        // Kept in a field so a failed reply can put it back in the input box.
        pendingInput = binding.inputEdit.getText().toString().trim(); // 获取输入框文本并去空格

        // Empty or whitespace-only input only shows a toast; nothing is appended or sent.
        if (TextUtils.isEmpty(pendingInput)) {
            ToastHelper.showShortToast(getContext(), "输入不能为空");

            return;
        }

        cancelPendingRequest(); // 隐藏键盘

        // The user text is stored and counted before the request is built.
        appendMessage(pendingInput, 1); // 显示用户消息

        binding.inputEdit.setText(""); // 清空输入框
        binding.inputEdit.setHint("让小熙思考一会哦~..."); // 设置输入框提示
        binding.inputEdit.clearFocus(); // 清除输入框焦点

        // The placeholder is shown but not stored, and requestAiReply skips it, so the user text
        // is the last context entry.
        appendMessage(THINKING_TEXT, 0); // 显示思考中提示

        // The reply request and the user-message upload go out back to back; neither waits for the
        // other.
        requestAiReply(); // 请求AI回复
        uploadChatMessage(pendingInput, 1); // 上传用户消息
    }

    /**
     * 绑定所有控件的点击监听器
     */
    private void bindClickListeners() {
        // Called after setupRecyclerView, so every handler can rely on adapter and messages being
        // set.
        binding.closeButton.setOnClickListener(this::onCloseClick); // 绑定关闭按钮点击事件
        binding.toggleButton.setOnClickListener(this::onPanelToggleClick); // 绑定面板切换点击事件
        binding.sendButton.setOnClickListener(this::onSendClick); // 绑定发送按钮点击事件
        binding.getRoot().setOnClickListener(this::onRootClick); // 绑定根布局点击事件
        binding.inputEdit.setOnKeyListener(this::onInputKey); // 绑定输入框键盘事件监听
        binding.vipButton.setOnClickListener(this::onVipClick); // 绑定VIP按钮点击事件
    }

    /**
     * 初始化键盘适配器辅助类（用于键盘弹出/收起时的布局调整）
     */
    private void initGuideHelper() {
        // Receives the messages list created in setupRecyclerView, so it must run after that
        // method.
        guideHelper = new KeyboardAdjuster(binding.getRoot(), binding.inputLayout, binding.inputEdit, binding.recyclerView, messages);
        guideHelper.attachListeners(); // 附加键盘适配监听器
    }

    /**
     * 显示VIP信息弹窗（内部提示框）
     */
    private void showVipInfoDialog() {
        // Only the first button is shown; its handler does nothing, so tapping it just closes the
        // dialog.
        SimiverseCommonDialog.show6(
                requireActivity().getSupportFragmentManager(),
                2,
                "管家小熙",
                "您已经是我的主人啦！小熙会帮你取回或删除不在附近是日记或者评论，保护你的宠物等功能。~",
                "我知道了",
                null, // 仅需单按钮，第二个按钮文本传null
                new SimiverseCommonDialog.ButtonListener() {
                    @Override
                    public void onFirstButtonClick() {}

                    @Override
                    public void onSecondButtonClick() {
                    }
                }
        );
    }

    /**
     * 显示购买VIP确认弹窗（内部确认框）
     */
    private void showBuyVipDialog() {
        // The same show6 call as the info dialog, with a second button added.
        SimiverseCommonDialog.show6(
                requireActivity().getSupportFragmentManager(),
                2,
                "管家小熙", // 标题
                "成为我的主人，您将获得以下特权：\n" +
                        "1.派我去取回不在附近的日记和评论\n" +
                        "2.派我去删除不在附近的日记和评论\n" +
                        "3.保护的你的宠物不饿死或者被偷走\n" +
                        "4.带您去参与不在附近的活动\n" +
                        "仍有更多特权正在开发中...", // 内容
                "购买管家", // 第一个按钮文本（正向操作）
                "暂不需要", // 第二个按钮文本（反向操作）
                new SimiverseCommonDialog.ButtonListener() {
                    @Override
                    public void onFirstButtonClick() {
                        // 购买管家：触发支付流程
                        vipPending = true;
                        // Starts the pay check right away, without the spinner or the 500 ms delay
                        // used in onVipClick.
                        requestPayCheck();
                    }

                    @Override
                    public void onSecondButtonClick() {
                    }
                }
        );
    }

    /**
     * 显示支付弹窗（购买VIP）
     * @param payCheck 支付检查信息
     */
    private void showPayDialog(final PayCheck payCheck) {
        // A null payCheck shows nothing. The pay dialog is hosted by this fragment's child
        // manager.
        if (payCheck != null) {
        SimiversePayDialog.obtain(
                getChildFragmentManager(), // FragmentManager（弹窗父容器的管理器）
                payCheck
                );
        }
    }

    /**
     * 切换对话框/底部面板高度（大↔小动画过渡）
     */
    private void togglePanelHeight() {
        // panelExpanded为true时从70%过渡到95%，否则从95%过渡到70%
        float startFactor = panelExpanded ? 0.70f : 0.95f;
        // Example: with panelExpanded true the panel goes 0.70→0.95 and the flag turns false, so
        // the next call runs 0.95→0.70.
        float targetFactor = panelExpanded ? 0.95f : 0.70f;
        animatePanelHeight(startFactor, targetFactor);
        // The flag flips as soon as the animation starts, so a second tap mid-run starts from the
        // other end.
        panelExpanded = !panelExpanded; // 切换展开/收起状态
    }

    /**
     * 更新VIP按钮文字（适配购买/已购买状态）
     */
    private void updateVipButton() {
        // 根据GlobalState.userProperty.hasBulter判断VIP状态
        if (GlobalState.userProperty != null && GlobalState.userProperty.hasBulter == 1) {
            // 已购买VIP：显示“VIP专属”
            binding.vipButton.setText("VIP专属");
        } else {
            // 未购买VIP：显示“VIP管家”
            binding.vipButton.setText("VIP管家");
        }
    }

    /**
     * 处理UI线程消息（响应网络请求结果，核心业务逻辑）
     * @param msg 消息对象（包含业务标识what和结果数据）
     */
    @Override
    public void handleUiMessage(Message msg) {
        // Each case casts msg.obj to the type its request declared.
        switch (msg.what) {
            // The spinner stops first in every outcome. vipStatus 1 triggers a property reload
            // while vipPending stays set, so that reload's branch shows the success reply.
            // Otherwise the pay dialog opens only when showPayDialog is 1. A null result gives a
            // toast.
            case 10083: // 支付检查结果
                binding.vipLoadingView.stop();
                if (msg.obj != null) {
                    try {
                        PayCheck payCheck = (PayCheck) msg.obj;
                        if (payCheck.vipStatus == 1) {//已购买
                            loadUserProperty(); // 购买成功后刷新用户属性
                        } else {//未购买，显示支付弹窗
                            if (payCheck.showPayDialog == 1) { // 如果需要显示支付弹窗
                                // Kept on the fragment as well as passed to the dialog.
                                this.payCheck = payCheck;
                                showPayDialog(payCheck);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastHelper.showShortToast(getContext(), "获取管家会员信息失败,请稍后再试");

                }
                break;

            // Replaces the shared GlobalState.userProperty. vipPending is cleared on the first
            // result after a purchase starts. The success reply needs hasBulter != 0, while the
            // button and greeting test == 1.
            case 10080: // 用户属性加载结果
                if (msg.obj != null) {
                    try {
                        GlobalState.userProperty = (UserProperty) msg.obj; // 更新全局用户属性
                        if (vipPending) {
                            vipPending = false;
                            if (GlobalState.userProperty.hasBulter != 0) {
                                updateVipButton(); // 更新VIP按钮状态
                                showPurchaseSuccessReply(); // 显示购买成功回复
                            }
                        }
                        // Runs on every property result, so a reload on resume also updates the
                        // label.
                        updateVipButton(); // 更新VIP按钮状态
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            // Restores the hint and removes the thinking placeholder only when it is still the
            // last message.
            case 10090: // AI聊天回复结果
                try {
                    binding.inputEdit.setHint("输入你想说的话吧~");

                    // 移除正在思考的提示消息
                    if (messages.size() > 0 && messages.get(messages.size() - 1).content.equals(THINKING_TEXT)) {
                        int thinkingIndex = messages.size() - 1;
                        messages.remove(thinkingIndex);
                        adapter.notifyItemRemoved(thinkingIndex);
                        adapter.notifyItemRangeChanged(thinkingIndex, messages.size() - thinkingIndex);
                    }

                    if (msg.obj != null) {
                        // Expects Result.content to be a String; any other type lands in the catch
                        // block.
                        String response = (String) ((Result) msg.obj).content;
                        if (!TextUtils.isEmpty(response)) {
                            // Only one leading "\n\n" pair is removed. For example, "\n\n\nHi"
                            // becomes "\nHi".
                            if (response.startsWith("\n\n")) {
                                response = response.substring(2);
                            }

                            appendMessage(response, 0);
                            uploadChatMessage(response, 0);

                        } else {
                            // ERROR_TEXT is shown but not stored (appendMessage excludes it), yet
                            // it is uploaded.
                            appendMessage(ERROR_TEXT, 0); // 显示错误提示
                            uploadChatMessage(ERROR_TEXT, 0);
                            binding.inputEdit.setText(pendingInput); // 恢复用户输入
                        }
                    } else {
                        // A null result shows CONFUSED_TEXT, uploads nothing and puts the input
                        // back.
                        appendMessage(CONFUSED_TEXT, 0); // 显示混乱提示
                        binding.inputEdit.setText(pendingInput);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 创建视图（初始化布局和视图绑定）
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog adds the returned root itself.
        binding = FragmentButlerChatBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    /**
     * 销毁视图（清理资源避免内存泄漏）
     */
    @Override
    public void onDestroyView() {
        // Clears every pending runnable and message on uiHandler, including the delayed scrolls,
        // the pay-check delay and the success-reply timer, so none run against a destroyed view.
        uiHandler.removeCallbacksAndMessages(null); // 移除所有延迟任务
        super.onDestroyView();
    }

    /**
     * 页面恢复（刷新用户属性）
     */
    @Override
    public void onResume() {
        super.onResume();
        // Re-requests user properties on every resume, so the VIP label and the success-reply
        // check see fresh values.
        loadUserProperty();
    }

    /**
     * 页面启动（配置弹窗样式，确保UI适配）
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() != null) {
            // The window is configured on the activity's main thread. Without an activity it runs
            // directly.
            getActivity().runOnUiThread(this::setupDialogWindow); // 主线程执行窗口配置
        } else {
            setupDialogWindow();
        }
    }

    /**
     * 视图创建完成（初始化所有交互逻辑）
     * @param v 根视图
     * @param savedInstanceState 保存的状态
     */
    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The greeting must be filled before setupRecyclerView may store it for a first-time user.
        // initGuideHelper comes last because it needs messages.
        bindHeaderAndGreeting(); // 绑定头部和欢迎语
        setupRecyclerView(); // 初始化RecyclerView
        bindClickListeners(); // 绑定点击监听器
        initGuideHelper(); // 初始化键盘适配辅助类
    }

    /**
     * 判断是否为返回键（禁用弹窗返回键关闭）
     * @param dialog 弹窗实例
     * @param keyCode 按键码
     * @param event 按键事件
     * @return true-拦截返回键，false-不拦截
     */
    private static boolean isBackKey(final DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consumes both down and up events of the back key; every other key returns false and
        // passes on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 拦截
            return true;
        } else {
            // 不拦截
            return false;
        }
    }
}

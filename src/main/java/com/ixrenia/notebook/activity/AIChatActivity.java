/*
 * Runs a chat screen where questions are shown in a RecyclerView and answered either by a fixed
 * local reply or by a network request. Messages are kept per user in a message store. initChat
 * loads the newest stored page, or a greeting. sendQuestion appends the question plus a thinking
 * placeholder, and handleUiMessage later swaps that placeholder for the reply carried by a handler
 * message. The in-memory messages list, the adapter and loadedCount are shared by all these paths,
 * and loadedCount is the store offset used to pull earlier pages.
 */
package com.ixrenia.notebook.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.AIChatAdapter;
import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.logic.GetAIKeyParam;
import com.ixrenia.notebook.logic.PostAIChatMessageParam;
import com.ixrenia.notebook.logic.PostContextAIQuestionParam;
import com.ixrenia.notebook.model.ChatGPTResult;
import com.ixrenia.notebook.model.ContentContext;
import com.ixrenia.notebook.model.Message;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.view.ConfirmDialog2;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AIChatActivity extends BaseActivity {


    public static final int MESSAGE_TYPE_USER = 1;
    public static final int MESSAGE_TYPE_AI = 2;

    private static String DEFAULT_CHAT_NOTE = "我可以和你聊天、写作文、解数理化问题等等，如果不信你考考我的写作能力吧~";

    /**
     * Holds two placeholders, ${userName} and ${chatNote}, filled in initChat; the static string
     * is never changed because String.replace returns a new string.
     */
    private static String greetingTemplate = "您好，${userName}，我是小简！" +
            "\n\n${chatNote}\n\n" +
            "记得长按就可以复制对话内容哦!";

    /**
     * Filled-in greeting for this screen; sendChatContext drops any message equal to it from the
     * request context.
     */
    private String greeting;

    @BindView(R.id.rcv_chat)
    RecyclerView chatRcv;

    @BindView(R.id.ed_question)
    EditText edQuestion;

    private AIChatAdapter chatAdapter;

    /**
     * Backs the adapter directly, so each add or remove is followed by a notify call; while a
     * reply is pending, its last element is the thinking placeholder.
     */
    private List<com.ixrenia.notebook.model.Message> messages;

    private LinearLayoutManager layoutManager;

    private ConfirmDialog2 clearDialog;

    private static final String THINKING_MESSAGE = "小简思考ing...";
    private static final String ERROR_MESSAGE = "系统好像出错了哦~";
    private static final String CONFUSED_MESSAGE = "我的脑子有点乱，你再问一次吧~";

    private static final int PAGE_SIZE = 20; // 每页加载条数

    private static final String HISTORY_RESET_KEY_PREFIX = "ai_chat_history_reset_v168_"; // MMKV 重置标记 Key 前缀

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh; // 列表下拉加载控件

    /**
     * Offset for the next store page; only persisted messages raise it, so placeholders shown in
     * memory do not push the offset past what the store holds.
     */
    private int loadedCount = 0; // 已加载消息条数

    private int pageIndex = 1; // 当前页码

    private static final int MSG_CODE_1001 = 1001;
    private static final int MSG_CODE_1002 = 1002;

    public static final int REQUEST_CODE = 111;

    // ============================================================
    //  核心数据层：消息存取
    // ============================================================
    // 持久化：THINKING_MESSAGE / ERROR_MESSAGE / CONFUSED_MESSAGE 等临时提示不写入存储
    // 内存数据：messages 列表只存放当前内存中已有的消息（分页加载产生）
    // 存储中的完整历史：通过 MessageStore 分页加载
    // ============================================================
    private void addMessage(String content, int who) {
        // The two literals cover error replies from handleUiMessage that have no constant; such
        // messages still show in the list but are gone when the screen is reopened.
        boolean persist = !content.equals(THINKING_MESSAGE)
                && !content.equals(CONFUSED_MESSAGE)
                && !content.equals(ERROR_MESSAGE)
                && !content.equals("好像系统出错了，你再问一次吧~")
                && !content.equals("我的脑子有点乱，你再问一次吧~");
        // 构建待添加的消息对象
        com.ixrenia.notebook.model.Message message = new com.ixrenia.notebook.model.Message();
        message.content = content;
        message.who = who;
        messages.add(message);
        // 持久化：直接写入存储
        if (persist) {
            com.ixrenia.notebook.util.MessageStore.getInstance(
                    com.ixrenia.notebook.util.HistoryStore.getInstance().getUser().userId, "ai_chat")
                    .addMessage(message);
            loadedCount++;
        }
        // A full refresh rather than a range insert, so every visible row is rebound on each
        // message.
        chatAdapter.notifyDataSetChanged();
        // 延迟一点让 RecyclerView 完成布局更新后再滚动
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                chatRcv.scrollToPosition(messages.size() - 1);
            }
        }, 300);
    }



    /**
     * 强制重置历史记录（手动调用）
     */
    private void resetHistory() {
        // Clears the store and the list, then re-seeds both with the greeting; loadedCount becomes
        // 1 because the greeting is the only stored entry, so the next page starts at offset 1.
        com.ixrenia.notebook.util.MessageStore store = com.ixrenia.notebook.util.MessageStore.getInstance(
                com.ixrenia.notebook.util.HistoryStore.getInstance().getUser().userId, "ai_chat");
        store.clearAll();
        messages.clear();
        loadedCount = 0;
        // 重新添加欢迎消息
        com.ixrenia.notebook.model.Message welcome = new com.ixrenia.notebook.model.Message();
        welcome.who = 0;
        welcome.content = greeting;
        messages.add(welcome);
        store.addMessage(welcome);
        loadedCount = 1;
        chatAdapter.notifyDataSetChanged();
        chatRcv.scrollToPosition(0);
        showToast("聊天记录已清除");
    }

    /**
     * 每个用户只清空一次旧的聊天记录，之后通过 MMKV 标记跳过
     */
    private void resetHistoryOnce(String userId, com.ixrenia.notebook.util.MessageStore store) {
        // The key joins the prefix and the userId, so each account on the device gets its own
        // one-time clear.
        String resetKey = HISTORY_RESET_KEY_PREFIX + userId;
        MMKV mmkv = MMKV.defaultMMKV();
        if (mmkv.decodeBool(resetKey, false)) {
            return;
        }
        store.clearAll();
        // The flag is written only after clearAll returns, so a clear that throws is tried again
        // on the next open.
        mmkv.encode(resetKey, true);
    }

    private void fetchAiKey() {
        // Network-only request; like the other requests here, its answer comes back through
        // mUiHandler.
        LogicManager logicManager = new LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK);
        logicManager.setParamClass(GetAIKeyParam.class).execute();
    }
    private void initChat() {
        // Fills the placeholders into a per-screen copy of the static template. The filled text is later
        // compared by equals in sendChatContext.
        greeting = greetingTemplate.replace("${userName}", HistoryStore.getInstance().getUser().username);
        // A non-empty note from GlobalState wins; a null controller or an empty note falls back to
        // DEFAULT_CHAT_NOTE.
        if (GlobalState.innerController != null && !TextUtils.isEmpty(GlobalState.innerController.chatNote)) {
            greeting = greeting.replace("${chatNote}", GlobalState.innerController.chatNote);
        } else {
            greeting = greeting.replace("${chatNote}", DEFAULT_CHAT_NOTE);
        }
        messages = new ArrayList<>();

        // 首次加载时从本地存储加载历史记录
        String userId = HistoryStore.getInstance().getUser().userId;
        com.ixrenia.notebook.util.MessageStore store = com.ixrenia.notebook.util.MessageStore.getInstance(
                userId, "ai_chat");
        // Must run before the first getMessages, so an account's first open reads from an
        // already-cleared store and shows the greeting.
        resetHistoryOnce(userId, store);

        List<com.ixrenia.notebook.model.Message> loadedMessages = store.getMessages(
                0, PAGE_SIZE);
        // When the store is empty, the greeting is both shown and stored, so loadedCount becomes 1
        // and later pages start after it.
        if (loadedMessages.isEmpty()) {
            // 存储为空，显示欢迎消息
            com.ixrenia.notebook.model.Message welcome = new com.ixrenia.notebook.model.Message();
            welcome.who = 0;
            welcome.content = greeting;
            messages.add(welcome);
            store.addMessage(welcome);
        } else {
            messages.addAll(loadedMessages);
        }
        loadedCount = messages.size();
        // 使用 LinearLayoutManager 方便下拉加载历史
        layoutManager = new LinearLayoutManager(this);
        chatRcv.setLayoutManager(layoutManager);
        chatAdapter = new AIChatAdapter(this, messages);
        chatRcv.setAdapter(chatAdapter);
        // 滚动到最底部（最新消息）
        chatRcv.scrollToPosition(messages.size() - 1);

        // 配置下拉加载历史
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMoreHistory();
            }
        });

        chatAdapter.setListener(new AIChatAdapter.OnMessageLongClickListener() {
            @Override
            public void onMessageLongClick(String text) {
                copyToClipboard(text);
                showToast(getString(R.string.have_copy));
            }
        });
        chatRcv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(AIChatActivity.this);
            }
        });
        findViewById(R.id.iv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AIChatActivity.this.startActivity(new Intent(AIChatActivity.this, ReportActivity.class));
            }
        });
        /**
         * 长按标题开一个彩蛋，手动清除聊天记录
         */
        findViewById(R.id.tv_title).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showClearDialog();
                return true;
            }
        });
    }

    /**
     * 下拉加载更早的历史消息
     */
    private void loadMoreHistory() {
        com.ixrenia.notebook.util.MessageStore store = com.ixrenia.notebook.util.MessageStore.getInstance(
                com.ixrenia.notebook.util.HistoryStore.getInstance().getUser().userId, "ai_chat");
        // Example: with 20 loaded, a full page returns 20 more, loadedCount becomes 40, and
        // scrollToPositionWithOffset(20, 100) puts the row that was on top back near the top, 100
        // px down.
        List<Message> olderMessages = store.getMessages(loadedCount, PAGE_SIZE);
        if (olderMessages.isEmpty()) {
            showToast("没有更多历史记录了");
        } else {
            messages.addAll(0, olderMessages);
            loadedCount += olderMessages.size();
            chatAdapter.notifyItemRangeInserted(0, olderMessages.size());
            // 保持滚动到当前可见位置
            layoutManager.scrollToPositionWithOffset(olderMessages.size(), 100);
        }
        // The spinner is stopped on both branches, including when nothing is left to load.
        swipeRefresh.setRefreshing(false);
    }

    private void sendChatContext() {
        List<ContentContext> contentContexts = new ArrayList<>();
        // Walks from newest to oldest and inserts at index 0, so the list ends up in chronological
        // order. The loop stops at index 1, so the element at index 0 is never sent. who 0 maps to
        // assistant and any other value to user.
        for (int i = messages.size() -1; i > 0; i--) {
            ContentContext contentContext = new ContentContext();
            contentContext.role = messages.get(i).who == 0 ? "assistant" : "user";
            contentContext.content = messages.get(i).content;
            if (contentContext.content.equals(greeting) || contentContext.content.equals(THINKING_MESSAGE)
                    || contentContext.content.equals(CONFUSED_MESSAGE) || contentContext.content.equals(ERROR_MESSAGE)) {
                continue;
            }
            contentContexts.add(0, contentContext);
        }
        if (!contentContexts.isEmpty()) {
            // Example: a first entry "hi" becomes "我叫<username>,hi". No request is made when every
            // message was filtered out.
            contentContexts.get(0).content = "我叫" + HistoryStore.getInstance().getUser().username
                    +"," + contentContexts.get(0).content;
            LogicManager logicManager = new LogicManager(mUiHandler, Result.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK);
            logicManager.setParamClass(PostContextAIQuestionParam.class)
                    .setParam("contentContext", new Gson().toJson(contentContexts))
                    .setParam("userId",HistoryStore.getInstance().getUser().userId)
                    .execute();
        }

    }

    private void uploadMessage(String msg, int messageType) {
        // Each upload gets a fresh random UUID, so sending the same text twice makes two records.
        LogicManager logicManager = new LogicManager(mUiHandler, Boolean.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK);
        logicManager.setParamClass(PostAIChatMessageParam.class)
                .setParam("userId", HistoryStore.getInstance().getUser().userId)
                .setParam("messageType", messageType)
                .setParam("content", msg)
                .setParam("messageId", UUID.randomUUID().toString())
                .execute();
    }

    /**
     * Kept so the failure branches can put the question back into the input and the delayed canned
     * reply can look it up again.
     */
    private String lastQuestion;
    private void sendQuestion() {
        // A trailing placeholder means a reply is pending; a second question now would make the
        // later handler remove the wrong last item.
        if (!messages.isEmpty() && THINKING_MESSAGE.equals(messages.get(messages.size() - 1).content)) {
            showToast("小简正在思考，请稍后再问");
            return;
        }
        lastQuestion = edQuestion.getText().toString();
        if (TextUtils.isEmpty(lastQuestion)) {
            showToast("输入不能为空");
            return;
        }
        addMessage(lastQuestion, MESSAGE_TYPE_USER);
        hideSoftInput(AIChatActivity.this);
        edQuestion.setText("");
        edQuestion.setHint("让小简思考一会哦~...");
        edQuestion.clearFocus();
        // Uses who 0 so it renders as the assistant; addMessage does not persist this text.
        addMessage(THINKING_MESSAGE, 0);
        String s = findCannedReply(lastQuestion);
        if (!TextUtils.isEmpty(s)) {
            // 预制回复
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    edQuestion.setHint("输入你想说的话吧~");
                    // Assumes the placeholder is still the last item; the reply is looked up again
                    // from lastQuestion rather than reusing s.
                    messages.remove(messages.size() - 1);
                    addMessage(findCannedReply(lastQuestion), 0);
                    edQuestion.setFocusable(true);
                }
            }, 1000);
        } else {
            sendChatContext();
        }
        // The question is uploaded on both branches, but a canned reply is never uploaded.
        uploadMessage(lastQuestion, MESSAGE_TYPE_USER);
    }

    /**
     * 弹出清除聊天记录彩蛋对话框
     */
    private void showClearDialog() {
        // 检查是否正在等待 AI 回复，防止 race condition
        if (!messages.isEmpty() && THINKING_MESSAGE.equals(messages.get(messages.size() - 1).content)) {
            showToast("小简正在思考，请稍后再清除");
            return;
        }
        // Built once and reused; setCancelable(false) forces the user to pick one of the two
        // buttons.
        if (clearDialog == null) {
            clearDialog = new ConfirmDialog2(this, "清除聊天记录",
                    "清除后聊天记录将无法恢复，确定清除吗？", "取消", "确定", new ConfirmDialog2.OnConfirmButtonListener() {
                @Override
                public void onLeftClick() {
                    clearDialog.dismiss();
                }

                @Override
                public void onRightClick() {
                    clearDialog.dismiss();
                    resetHistory();
                }
            });
            clearDialog.setCancelable(false);
        }
        // Skips showing when the dialog is already up or the activity window is going away.
        if (!clearDialog.isShowing() && !isFinishing() && !isDestroyed()) {
            clearDialog.show();
        }
    }

    public void copyToClipboard(String text) {
        // 获取剪贴板管理器
        ClipboardManager cm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("text", text);
        cm.setPrimaryClip(mClipData);
    }

    /**
     * 彩蛋功能
     */
    public String findCannedReply(String question) {
        // Checks run in order and the first match wins; for example, "你是谁创造的" contains both
        // "你是谁创造" and "你是谁" but gets the first reply. null means no match, and sendQuestion then
        // asks the network.
        if (question.contains("你是谁创造") ||
                question.contains("你是谁发明") ||
                question.contains("谁发明了你")) {
            return "我是由星河软件工作室开发出来的呢，我爸爸叫lumi。";
        }
        if (question.contains("你的名字叫什么") ||
                question.contains("你叫什么") ||
                question.contains("你是谁")) {
            return "我叫小简，我是一个很聪明的人工智能，很高兴为您服务!";
        }
        if (question.contains("你的爸爸") ||
                question.contains("你爸爸") ) {
            return "我爸爸叫lumi，他是一个可爱的爸爸，他很喜欢叫我小简！爸爸正在努力通过科技将现实世界和虚拟世界紧密结合，" +
                    "改善人类物质生活和精神生活";
        }
        if (question.contains("你的妈妈") ||
                question.contains("你妈妈")) {
            return "我爸爸叫lumi，我的妈妈自然是我爸爸的”女神大人“";
        }
        return null;
    }

    @Override
    public void handleUiMessage(android.os.Message msg) {
        super.handleUiMessage(msg);
        // 10043 carries a ChatGPTResult or null, and 10052 carries a Result whose content is cast
        // to String; both first remove the last list item, which is the thinking placeholder.
        if (msg.what == 10043) {
            edQuestion.setHint("输入你想说的话吧~");
            messages.remove(messages.size() - 1);
            if (msg.obj != null) {
                ChatGPTResult gptResult = (ChatGPTResult) msg.obj;
                // Only the first choice is used, and a leading blank line pair is stripped, so
                // "\n\nHello" becomes "Hello".
                if (gptResult.choices != null && !TextUtils.isEmpty(gptResult.choices.get(0).text)) {
                    String reply = gptResult.choices.get(0).text;
                    if (reply.startsWith("\n\n")) {
                        reply = reply.substring(2);
                    }
                    addMessage(reply, 0);
                    uploadMessage(reply, 0);
                } else {
                    addMessage(CONFUSED_MESSAGE, 0);
                    // Failure branches refill the input with lastQuestion so the user can send it
                    // again.
                    edQuestion.setText(lastQuestion);
                }
            } else {
                addMessage("好像系统出错了，你再问一次吧~", 0);
                edQuestion.setText(lastQuestion);
            }
            edQuestion.setFocusable(true);
        } else if (msg.what == 10052) {
            edQuestion.setHint("输入你想说的话吧~");
            messages.remove(messages.size() - 1);
            if (msg.obj != null) {
                Result result = (Result) msg.obj;
                String reply = (String) result.content;
                if (!TextUtils.isEmpty(reply)) {
                    if (reply.startsWith("\n\n")) {
                        reply = reply.substring(2);
                    }
                    addMessage(reply, 0);
                    uploadMessage(reply, 0);
                } else {
                    // This error text is uploaded to the server, but addMessage does not persist
                    // it locally.
                    addMessage(ERROR_MESSAGE, 0);
                    uploadMessage(ERROR_MESSAGE, 0);
                    edQuestion.setText(lastQuestion);
                }
            } else {
                addMessage(CONFUSED_MESSAGE, 0);
                edQuestion.setText(lastQuestion);
            }
            edQuestion.setFocusable(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aichat);
        // Binding must come before initChat, which uses chatRcv, edQuestion and swipeRefresh.
        ButterKnife.bind(this);
        initChat();
        fetchAiKey();
    }

    @OnClick({R.id.iv_back, R.id.iv_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_send:
                sendQuestion();
                break;
        }
    }
}

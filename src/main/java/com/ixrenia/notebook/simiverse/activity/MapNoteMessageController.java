package com.ixrenia.notebook.simiverse.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.logic.GetUserMapDataCountParam;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.simiverse.logic.GetMapNoteMessagesParam;
import com.ixrenia.notebook.simiverse.logic.MarkMapMessagesReadParam;
import com.ixrenia.notebook.simiverse.model.MapNoteMessage;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.pluto.logic.LogicManager;
import com.ixrenia.pluto.model.Result;
import com.ixrenia.pluto.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Polls map note messages and the unread count, and keeps the message badge and count label in
 * step with the local list.
 */
public class MapNoteMessageController {

    /**
     * 1000 * 60 = 60,000 ms, which is one poll per minute.
     */
    private static final long POLL_INTERVAL_MS = 1000 * 60;

    private final List<MapNoteMessage> messages = new ArrayList<>();
    /**
     * Bound to the main looper, so polling runs on the UI thread, where the badge views are also
     * updated.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SimiverseScope host;
    private Runnable pollRunnable;

    public MapNoteMessageController(SimiverseScope host) {
        this.host = host;
    }

    private void requestMapNotes() {
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId)) {
            LogUtils.info("获取地图消息失败：用户未登录");
            return;
        }
        // The response is delivered through host.handler, not returned here.
        new LogicManager(host.handler,
                MapNoteMessage.class,
                LogicManager.LogicManagerType.GET__LIST__ONLY_NETWORK)
                .setParamClass(GetMapNoteMessagesParam.class)
                .setParam("userId", user.userId)
                .execute();
    }

    /**
     * The count arrives as a Double. intValue truncates it, so 3.0 becomes 3. Any other type ends
     * up in the catch.
     */
    private void handleUnreadCount(Message message) {
        try {
            Result result = (Result) message.obj;
            if (result.success) {
                GlobalState.pendingCount = ((Double) result.content).intValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After success the local list is emptied, so both the count label and the dot hide.
     */
    private void handleMarkReadResult(Message message) {
        try {
            Result result = (Result) message.obj;
            if (result.success) {
                messages.clear();
                updateCountLabel();
                updateBadgeVisibility();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty result keeps the previous messages. The dot is still refreshed from whatever
     * the list holds.
     */
    private void handleMessagesResult(Message message) {
        try {
            List<MapNoteMessage> list = (List<MapNoteMessage>) message.obj;
            if (list != null && !list.isEmpty()) {
                messages.clear();
                messages.addAll(list);
                updateCountLabel();
            }
            updateBadgeVisibility();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.info("获取地图消息失败：" + e.getMessage());
        }
    }

    private void requestUnreadCount() {
        User user = HistoryStore.getInstance().getUser();
        new LogicManager(host.handler,
                Result.class,
                LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(GetUserMapDataCountParam.class)
                .setParam("userId", user.userId).execute();
    }

    private void updateBadgeVisibility() {
        host.binding.notificationDot.setVisibility(messages.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the count with a plus sign, so five messages read "+5". It is hidden when the list is
     * empty.
     */
    private void updateCountLabel() {
        host.binding.includeTopRightMenu.tvMapMessage.setVisibility(messages.isEmpty() ? View.GONE : View.VISIBLE);
        if (!messages.isEmpty()) {
            host.binding.includeTopRightMenu.tvMapMessage.setText("+" + messages.size() );
        }
    }

    /**
     * Returns true only for the three result codes this controller consumes; all others are left
     * to the caller.
     */
    public boolean handleMessage(Message message){
        int type=message.what;
        switch (type){
            case 10084:
                handleMessagesResult(message);
                return true;
            case 10085:
                handleMarkReadResult(message);
                return true;
            case 10091:
                handleUnreadCount(message);
                return true;
            default:
                break;
        }
        return false;
    }

    public void refresh() {
        requestUnreadCount();
    }

    public void markAllRead() {
        User user = HistoryStore.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.userId)) {
            LogUtils.info("获取地图消息失败：用户未登录");
            return;
        }
        // Nothing is sent when there is nothing to mark.
        if (messages.isEmpty()) {
            LogUtils.info("获取地图消息失败：消息列表为空");
            return;
        }
        new LogicManager(host.handler,
                Result.class,
                LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK)
                .setParamClass(MarkMapMessagesReadParam.class)
                .setParam("userId", user.userId).execute();
    }

    /**
     * Stopping first keeps at most one poll loop alive. The first request goes out at once, then
     * once a minute.
     */
    public void startPolling() {
        stopPolling();
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                requestMapNotes();
                // The runnable reschedules itself, so polling continues until stopPolling removes
                // it.
                handler.postDelayed(this, POLL_INTERVAL_MS);
            }
        };
        handler.post(pollRunnable);
    }

    public void stopPolling() {
        if (pollRunnable != null) {
            handler.removeCallbacks(pollRunnable);
            pollRunnable = null;
        }
    }
}

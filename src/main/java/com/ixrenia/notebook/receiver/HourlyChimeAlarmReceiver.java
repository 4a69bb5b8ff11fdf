package com.ixrenia.notebook.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ixrenia.notebook.util.HourlyChimeManager;
import com.ixrenia.pluto.util.LogUtils;

/**
 * 整点报时闹钟广播接收器
 * 负责接收系统闹钟触发的整点报时事件
 */
public class HourlyChimeAlarmReceiver extends BroadcastReceiver {

    // 日志标签
    private static final String TAG = "HourlyChimeAlarmReceiver";


    // 超时时间（毫秒）
    private static final long TIMEOUT_MS = 8000;

    /**
     * 接收闹钟广播事件
     *
     * @param context 上下文对象
     * @param intent 接收到的intent，包含闹钟信息
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // 拿到系统给的 PendingResult，表示我们会异步处理完再 finish
        final PendingResult pendingResult = goAsync();
        // 主线程 Handler（用于做超时与收尾）
        final Handler handler = new Handler(Looper.getMainLooper());
        // 是否已经 finish 的标记（避免重复调用）
        final boolean[] finishedFlag = new boolean[] {false};
        // 超时兜底任务：到点就 finish，防止 ANR
        final Runnable timeoutRunnable =
                new Runnable() {
                    @Override
                    public void run() {
                        // The flag makes finish happen once whichever path arrives first: the
                        // delayed post, the completion callback or the exception path. All three
                        // run on the main thread, so a plain array slot is enough.
                        if (finishedFlag[0]) return;
                        finishedFlag[0] = true;
                        try {
                            pendingResult.finish();
                        } catch (RuntimeException e) {
                            LogUtils.error(TAG, "释放报时广播任务失败: " + e);
                        }
                    }
                };
        // 启动超时定时器
        handler.postDelayed(timeoutRunnable, TIMEOUT_MS);
        // Whatever happens in handleAlarm, the PendingResult from goAsync is finished by one of
        // three paths, at the latest after TIMEOUT_MS (8000 ms).
        try {
            // 把真正的播放异步交给管理器处理
            HourlyChimeManager.handleAlarm(
                    context,
                    intent,
                    new HourlyChimeManager.CompletionCallback() {
                        @Override
                        public void onComplete() {
                            // 处理完成：取消超时任务 → 立刻触发收尾
                            handler.removeCallbacks(timeoutRunnable);
                            // Removing the post first and then running it inline finishes right
                            // away; if the delayed post already ran, the flag turns this into a
                            // no-op.
                            timeoutRunnable.run();
                        }
                    });
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "处理系统报时闹钟失败: " + e);
            // 异常兜底：取消超时任务并立刻收尾
            handler.removeCallbacks(timeoutRunnable);
            // A synchronous failure never reaches the callback, so the broadcast is finished here
            // instead of waiting the full 8 seconds.
            timeoutRunnable.run();
        }
    }
}

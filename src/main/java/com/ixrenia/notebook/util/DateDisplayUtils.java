package com.ixrenia.notebook.util;

import android.content.Context;

import com.ixrenia.notebook.model.History;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

/**
 * 新用户列表里内置的“小简”欢迎笔记（固定时间 HISTORY_SECOND/THIRD/FOURTH_TIME；
 * HISTORY_FIRST_TIME 是列表末尾的永久底部，不算欢迎笔记）。
 */
public class DateDisplayUtils {

    private static final String[] WELCOME_DATES = {
            History.HISTORY_FOURTH_TIME, History.HISTORY_THIRD_TIME, History.HISTORY_SECOND_TIME};
    private static final String[] WELCOME_TITLES = {"你好，我是小简", "记下今天", "给笔记加上标签"};
    private static final String[] WELCOME_WORDS = {
            "欢迎来到简记事！<br>点击首页下方的按钮，就可以开始写下今天的第一篇笔记。",
            "每一篇笔记都会按时间排在首页，长按笔记可以置顶、删除或者移动到分类。",
            "在正文里输入 #标签，之后就能在搜索页按标签找到它。<br>#简记事"};

    /** 按从新到旧排列的欢迎笔记，正文放在 word 中，由调用方拆分保存。 */
    public static List<History> getDisplayHistories(Context context) {
        List<History> list = new ArrayList<>();
        for (int i = 0; i < WELCOME_DATES.length; i++) {
            History history = new History();
            history.date = WELCOME_DATES[i];
            history.updateTime = WELCOME_DATES[i];
            history.title = WELCOME_TITLES[i];
            history.word = WELCOME_WORDS[i];
            list.add(history);
        }
        return list;
    }

    public static boolean isWelcomeRecord(Context context, History history) {
        if (history == null || history.date == null) {
            return false;
        }
        for (String date : WELCOME_DATES) {
            if (date.equals(history.date)) {
                return true;
            }
        }
        return false;
    }

    /** 欢迎笔记的来源显示为“小简” */
    public static boolean isXiaojianSource(Context context, History history) {
        return isWelcomeRecord(context, history);
    }

    public static boolean shouldShowSource(Context context, History history) {
        return isXiaojianSource(context, history);
    }

    /** 欢迎笔记被打开的累计次数（本次计入）；其他笔记返回 0 */
    public static int getWelcomeOpenCount(Context context, History history) {
        if (!isWelcomeRecord(context, history)) {
            return 0;
        }
        String key = "xiaojian_welcome_open_" + history.date;
        int count = MMKV.defaultMMKV().decodeInt(key, 0) + 1;
        MMKV.defaultMMKV().encode(key, count);
        return count;
    }
}

package com.ixrenia.notebook.util;

import android.text.TextUtils;

import com.ixrenia.notebook.model.History;

public class HistoryConverter {

    /** History 六个字段的浅拷贝，调用方可以改副本而不影响列表里的原对象。 */
    public static History copy(History source) {
        if (source == null) {
            return null;
        }
        History history = new History();
        history.word = source.word;
        history.title = source.title;
        history.date = source.date;
        history.updateTime = source.updateTime;
        history.deleted = source.deleted;
        history.setTop = source.setTop;
        return history;
    }

    /** 上传用：列表里的元数据加上单独保存的正文；没有单独正文时保留原 word。 */
    public static History merge(History raw, String content) {
        History history = copy(raw);
        if (history != null && !TextUtils.isEmpty(content)) {
            history.word = content;
        }
        return history;
    }
}

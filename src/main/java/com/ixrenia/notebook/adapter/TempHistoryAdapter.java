/*
 * Binds saved temporary snapshots into rows showing a title, preview text and a relative save
 * time. Snapshots whose note can no longer be restored also get a status line. setEnabled can dim
 * the whole list, and taps on a row's preview view go to the PreviewClickListener set through
 * setOnPreviewClickListener.
 */
package com.ixrenia.notebook.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.baseadapter.BaseAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ViewHolder;
import com.ixrenia.notebook.model.TempHistorySnapshot;
import com.ixrenia.notebook.util.DateUtils2;

import java.util.List;

public class TempHistoryAdapter extends BaseAdapter<TempHistorySnapshot> {

    /**
     * Defaults to false, so rows render at 42% opacity until setEnabled(true) is called. Rows
     * already bound change only when they are rebound.
     */
    private boolean enabled;
    private PreviewClickListener previewClickListener;

    public interface PreviewClickListener {
        void onPreviewClick(TempHistorySnapshot snapshot);
    }

    public TempHistoryAdapter(Context context, List<TempHistorySnapshot> data) {
        super(context, data, false);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_item_temp_history;
    }

    @Override
    protected void bindItem(ViewHolder helper, TempHistorySnapshot item) {
        helper.getRootView().setAlpha(enabled ? 1f : 0.42f);

        ((TextView) helper.findView(R.id.tv_temp_title)).setText(
                TextUtils.isEmpty(item.title) ? "无标题" : item.title
        );
        ((TextView) helper.findView(R.id.tv_temp_content)).setText(
                TextUtils.isEmpty(item.preview) ? "暂无文字内容" : item.preview
        );
        ((TextView) helper.findView(R.id.tv_temp_time)).setText(
                DateUtils2.formatWithRelative(item.savedAt, System.currentTimeMillis())
        );

        TextView tvStatus = (TextView) helper.findView(R.id.tv_temp_status);
        // The fixed message, saying the original note was deleted and cannot be restored, shows
        // only for snapshots whose restorable is false.
        tvStatus.setVisibility(item.restorable ? View.GONE : View.VISIBLE);
        tvStatus.setText("原笔记已删除，无法恢复");

        helper.findView(R.id.tv_temp_preview).setOnClickListener(v -> dispatchPreviewClick(item, v));
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOnPreviewClickListener(PreviewClickListener listener) {
        this.previewClickListener = listener;
    }

    /**
     * The listener is read at tap time, so one set after binding still receives clicks. With none
     * set, taps are ignored.
     */
    private void dispatchPreviewClick(TempHistorySnapshot item, View view) {
        if (previewClickListener != null) {
            previewClickListener.onPreviewClick(item);
        }
    }
}

/*
 * Binds the diary entries shown under a calendar. Each row has a preview of the entry text, a
 * time, a title, a pin label, the first image and an audio button. Parsed previews are cached by
 * entry date in summaryCache and reused until the entry's updateTime changes, so WritingParser
 * only runs for new or edited entries. Playback state and audio taps go to an optional
 * HomeAudioPlaybackCoordinator, and refreshItem lets callers rebind a single row after that state
 * changes.
 */
package com.ixrenia.notebook.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.baseadapter.BaseAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ViewHolder;
import com.ixrenia.notebook.audio.HomeAudioPlaybackCoordinator;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.MainPageHistory;
import com.ixrenia.notebook.model.ParseHistoryResult;
import com.ixrenia.notebook.util.CommonSettingManager;
import com.ixrenia.notebook.util.DateUtils2;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.RichTextConverter;
import com.ixrenia.notebook.util.WritingParser;
import com.ixrenia.pluto.util.DisplayUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarNoteAdapter extends BaseAdapter<History> {

    private Context context;
    private HistoryAdapter.ImageClickListener imageClickListener;
    /**
     * Keyed by History.date. Each value holds the preview text, image list and audio flag, plus
     * the updateTime they were parsed from.
     */
    private Map<String, MainPageHistory> summaryCache = new HashMap<>();
    private HomeAudioPlaybackCoordinator audioCoordinator;

    public CalendarNoteAdapter(Context context, List<History> datas, HistoryAdapter.ImageClickListener imageClickListener) {
        super(context, datas, false);
        this.context = context;
        this.imageClickListener = imageClickListener;
    }

    @Override
    protected void convert(ViewHolder holder, History item) {
        String mainText = null;
        List<String> imageList = null;

        MainPageHistory cachedSummary = summaryCache.get(item.date);
        // A cached summary is reused only when its updateTime equals the item's; TextUtils.equals
        // treats two nulls as equal.
        boolean needParse = (cachedSummary == null) || !TextUtils.equals(cachedSummary.updateTime, item.updateTime);

        if (needParse) {
            // Parsing runs synchronously inside the bind, and its result replaces any older cache
            // entry for the same date.
            ParseHistoryResult parseResult = WritingParser.getInstance().parseSynchronously(item);
            mainText = parseResult.mainText;
            imageList = parseResult.imageList;

            MainPageHistory newSummary = new MainPageHistory();
            newSummary.wordMainText = mainText;
            newSummary.imageList = imageList;
            newSummary.updateTime = item.updateTime;
            newSummary.hasAudio = parseResult.hasAudio;
            summaryCache.put(item.date, newSummary);
        } else {
            mainText = cachedSummary.wordMainText;
            imageList = cachedSummary.imageList;
        }

        if (mainText != null) {
            // Up to three leading line breaks are removed. Three breaks before Text, or one break
            // before Text, both give Text; four breaks leave one behind.
            if (mainText.startsWith("\n\n\n")) {
                mainText = mainText.substring(3);
            } else if (mainText.startsWith("\n\n")) {
                mainText = mainText.substring(2);
            } else if (mainText.startsWith("\n")) {
                mainText = mainText.substring(1);
            }
        }

        // If HistoryStore does not yet have the entry's content, the row shows a syncing label and
        // no audio button instead of the parsed preview.
        if (HistoryStore.getInstance().hasContent(item)) {
            if (mainText == null) {
                mainText = "本地数据加载中...";
            }
            // After a fresh parse, the audio flag comes from WritingParser.hasAudio for the date;
            // on a cache hit, the flag stored with the summary is used.
            boolean hasAudio = needParse
                    ? WritingParser.getInstance().hasAudio(item.date)
                    : cachedSummary.hasAudio;
            CharSequence displayText = RichTextConverter.toStyledText(context, mainText);
            ((TextView) holder.findView(R.id.tv_history)).setText(buildSpannedText(displayText, hasAudio));
            bindAudioButton(holder, item, hasAudio);
        } else {
            ((TextView) holder.findView(R.id.tv_history)).setText("同步中...");
            bindAudioButton(holder, item, false);
        }

        ((TextView) holder.findView(R.id.tv_history_time)).setText(DateUtils2.formatTime(Long.parseLong(item.date)));

        // When the setting is off, larger sizes are used: preview 13.5, time 11, title 14 and pin
        // label 11 sp. When it is on, these drop to 12, 10, 13 and 10, and letter spacing tightens
        // from 0.16 to 0.14.
        if (!CommonSettingManager.getInstance().isScareMinEnabled()) {
            ((TextView) holder.findView(R.id.tv_history)).setTextSize(13.5f);
            ((TextView) holder.findView(R.id.tv_history)).setLetterSpacing(0.16f);
            ((TextView) holder.findView(R.id.tv_history_time)).setTextSize(11f);
            ((TextView) holder.findView(R.id.tv_history_title)).setTextSize(14f);
            ((TextView) holder.findView(R.id.tv_set_top)).setTextSize(11f);
        } else {
            ((TextView) holder.findView(R.id.tv_history)).setTextSize(12f);
            ((TextView) holder.findView(R.id.tv_history)).setLetterSpacing(0.14f);
            ((TextView) holder.findView(R.id.tv_history_time)).setTextSize(10f);
            ((TextView) holder.findView(R.id.tv_history_title)).setTextSize(13f);
            ((TextView) holder.findView(R.id.tv_set_top)).setTextSize(10f);
        }

        if (imageList != null && imageList.size() > 0) {
            // Only the first image becomes the thumbnail, with single quotes stripped from its
            // URL. A tap passes index 0 and the full list to the image listener.
            String imgUrl = imageList.get(0).replace("'", "");
            Glide.with(context).load(imgUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.logo_gray))
                    .into(((ImageView) holder.findView(R.id.iv_img)));

            List<String> finalImageList = imageList;
            holder.findView(R.id.iv_img).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (imageClickListener != null) {
                        imageClickListener.onImageClick(((ImageView) holder.findView(R.id.iv_img)), 0, finalImageList);
                    }
                }
            });
            holder.findView(R.id.iv_img).setVisibility(View.VISIBLE);
        } else {
            holder.findView(R.id.iv_img).setVisibility(View.GONE);
        }

        // Untitled entries are named by item.date parsed as a long, as is the time line above it.
        // A date that is not numeric text makes Long.parseLong throw.
        if (TextUtils.isEmpty(item.title)) {
            ((TextView) holder.findView(R.id.tv_history_title)).setText(DateUtils2.formatChineseDate(Long.parseLong(item.date)));
        } else {
            ((TextView) holder.findView(R.id.tv_history_title)).setText(item.title);
        }

        // Any setTop above 0 shows the pin label; 0 or a negative value hides it.
        if (item.setTop > 0) {
            holder.findView(R.id.tv_set_top).setVisibility(View.VISIBLE);
        } else {
            holder.findView(R.id.tv_set_top).setVisibility(View.GONE);
        }
    }

    public void refreshItem(String date) {
        // A null or empty date matches nothing, so the scan is skipped.
        if (TextUtils.isEmpty(date)) {
            return;
        }

        // Only the first row with this date is refreshed, found by a linear scan.
        for (int i = 0; i < getItemCount(); i++) {
            History item = getItem(i);
            if (item != null && TextUtils.equals(item.date, date)) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    private void bindAudioButton(ViewHolder holder, History item, boolean hasAudio) {
        ImageView audioButton = (ImageView) holder.findView(R.id.iv_audio_play);
        if (audioButton == null) {
            return;
        }
        // The listener is cleared as well as the view hidden, so a recycled row never keeps
        // another entry's handler.
        if (!hasAudio) {
            audioButton.setVisibility(View.GONE);
            audioButton.setOnClickListener(null);
            return;
        }
        audioButton.setVisibility(View.VISIBLE);
        // With no coordinator nothing counts as playing, so the button shows the play icon at 0.6
        // alpha; the playing entry gets the pause icon at full alpha.
        boolean isPlaying = audioCoordinator != null && audioCoordinator.isPlayingDate(item.date);
        audioButton.setImageResource(isPlaying ? R.drawable.ic_voice_pause : R.drawable.ic_voice_play);
        audioButton.setAlpha(isPlaying ? 1.0f : 0.6f);
        // The icon is tinted white in night mode and dark grey otherwise.
        audioButton.setColorFilter(CommonSettingManager.getInstance().isNightOpen() ? Color.WHITE : 0xFF2C2C2C);
        audioButton.setOnClickListener(v -> onAudioClick(item, v));
    }

    private void onAudioClick(History item, View audioButton) {
        if (audioCoordinator != null) {
            audioCoordinator.onHistoryClicked(item, audioButton);
        }
    }

    private CharSequence buildSpannedText(CharSequence text, boolean hasAudio) {
        if (!hasAudio || TextUtils.isEmpty(text)) {
            return text;
        }
        // An object replacement character is placed in front of the text and covered by an
        // AudioIconSpan, which pushes the first line right by 24dp converted to pixels.
        SpannableStringBuilder builder = new SpannableStringBuilder("\uFFFC");
        builder.append(text);
        builder.setSpan(new AudioIconSpan(DisplayUtil.dip2px(context, 24)), 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public void setAudioPlaybackCoordinator(HomeAudioPlaybackCoordinator coordinator) {
        // Can be set after rows are bound, in which case rows pick it up on their next bind; a
        // null coordinator turns audio taps into no-ops.
        this.audioCoordinator = coordinator;
    }

    private static final class AudioIconSpan extends ReplacementSpan {
        private final int iconSize;

        private AudioIconSpan(int iconSize) {
            this.iconSize = iconSize;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            // The width is fixed and fm is left untouched, so the span shifts text sideways
            // without changing the line height.
            return iconSize;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            // Only reserves horizontal space; nothing is drawn.
        }
    }

    public void setOnImageOnclickListener(HistoryAdapter.ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_calendar_note;
    }
}

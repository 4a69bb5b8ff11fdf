/*
 * Binds the timeline rows of diary entries. For each History it finds the body text, image list
 * and tag list in three tiers: first an in-memory map keyed by date and checked against
 * updateTime, then text stored in WritingParser with an MMKV update-time stamp, then a fresh
 * parse. It then fills the row's date column, title, thumbnail, audio button and tag strip. Parsed
 * results go into historyCache, so later binds of an unchanged entry skip parsing. The last list
 * position is drawn as a fixed end marker instead of an entry. Play buttons act only after
 * setAudioCoordinator has supplied a coordinator.
 */
package com.ixrenia.notebook.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.adapter.baseadapter.BaseAdapter;
import com.ixrenia.notebook.adapter.baseadapter.ViewHolder;
import com.ixrenia.notebook.audio.HomeAudioPlaybackCoordinator;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.MainPageHistory;
import com.ixrenia.notebook.model.ParseHistoryResult;
import com.ixrenia.notebook.util.DateDisplayUtils;
import com.ixrenia.notebook.util.CommonSettingManager;
import com.ixrenia.notebook.util.DateUtils2;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.RichTextConverter;
import com.ixrenia.notebook.util.WritingParser;
import com.ixrenia.pluto.util.DisplayUtil;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryAdapter extends BaseAdapter<History> {

    /**
     * Same list handed to the base adapter; bindItem indexes into it to find the previous entry
     * and to detect the last row.
     */
    private List<History> histories;
    private Context context;
    private ImageClickListener imageClickListener;

    /**
     * Keyed by History.date; an entry counts only while its updateTime equals the bound History's,
     * so an edited entry falls through to WritingParser or a reparse.
     */
    private Map<String, MainPageHistory> historyCache = new HashMap<>();

    private static final int MAX_VISIBLE_ITEMS = 10;
    private boolean loadComplete = true;

    private HomeAudioPlaybackCoordinator audioCoordinator;

    /**
     * Returns the text unchanged unless hasAudio is true and the text is non-empty; otherwise puts
     * one placeholder character in front and spans it with a 24dp IndentSpan, so the first line
     * starts after a blank gap.
     */
    private CharSequence prependIndent(CharSequence text, boolean hasAudio) {
        if (!hasAudio || TextUtils.isEmpty(text)) {
            return text;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder("\uFFFC");
        builder.append(text);
        builder.setSpan(new IndentSpan(DisplayUtil.dip2px(context, 24)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Reports the given width from getSize and draws nothing, so the character it covers becomes
     * empty horizontal space of that many pixels.
     */
    private static final class IndentSpan extends ReplacementSpan {
        private final int width;

        private IndentSpan(int width) {
            this.width = width;
        }

        @Override
        public int getSize(@NonNull Paint paint,
                           CharSequence text,
                           int start,
                           int end,
                           @Nullable Paint.FontMetricsInt fm) {
            return width;
        }

        @Override
        public void draw(@NonNull Canvas canvas,
                         CharSequence text,
                         int start,
                         int end,
                         float x,
                         int top,
                         int y,
                         int bottom,
                         @NonNull Paint paint) {
            // intentionally blank, we only need the spacing
        }
    }

    /**
     * The true flag goes to BaseAdapter unchanged; the list is also kept by reference in
     * histories.
     */
    public HistoryAdapter(Context context, List<History> histories, ImageClickListener imageClickListener) {
        super(context, histories, true);
        this.context = context;
        this.histories = histories;
        this.imageClickListener = imageClickListener;
    }


    /**
     * Stores a parsed entry under its date and copies its text, tags and images into
     * WritingParser. If hasAudio is false it is looked up again from WritingParser first, so a
     * stale false is corrected before caching.
     */
    public void cacheHistory(String date, MainPageHistory mainPageHistory) {
        if (mainPageHistory != null && !mainPageHistory.hasAudio) {
            mainPageHistory.hasAudio = WritingParser.getInstance().hasAudio(date);
        }
        // Both branches end with date mapped to the new value; Map.replace exists only from API
        // 24, hence the remove-and-put path on older devices.
        if (historyCache.containsKey(date)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                historyCache.replace(date, mainPageHistory);
            } else {
                historyCache.remove(date);
                historyCache.put(date, mainPageHistory);
            }
        } else {
            historyCache.put(date, mainPageHistory);
        }

        WritingParser.getInstance().setMainText(date, mainPageHistory.wordMainText);
        WritingParser.getInstance().setTagList(date, mainPageHistory.tagList);
        WritingParser.getInstance().setImageList(date, mainPageHistory.imageList);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_history;
    }

    public interface ImageClickListener {
        void onImageClick(ImageView imageView, int index, List<String> images);
    }

    @Override
    protected void bindItem(final ViewHolder holder, final History history) {
        // Decides later whether this row shows the time label or the source label.
        final boolean isFromXiaoJian = DateDisplayUtils.isXiaojianSource(context, history);

        String wordMainText = null;
        List<String> imageList = new ArrayList<>();
        List<String> tagList = new ArrayList<>();

        MainPageHistory mainPageHistory = historyCache.get(history.date);

        // Tier one: the cached entry counts only when its updateTime string matches the History
        // being bound; two nulls also match under TextUtils.equals.
        boolean isCacheHit = mainPageHistory != null &&
                TextUtils.equals(mainPageHistory.updateTime, history.updateTime);

        if (isCacheHit) {
            wordMainText = mainPageHistory.wordMainText;
            imageList = mainPageHistory.imageList;
            tagList = mainPageHistory.tagList;
        } else {
            wordMainText = WritingParser.getInstance().getMainText(history.date);
            // Tier two reads the update time saved next to the stored text under the key date plus
            // "_update_time", defaulting to empty when absent.
            String updateTime = MMKV.defaultMMKV().decodeString(history.date + "_update_time", "");
            // Stored text is reused only if it is non-empty and its saved time equals
            // history.updateTime; it is then promoted into historyCache together with images, tags
            // and the audio flag.
            boolean isLoadFromCache = wordMainText != null && !TextUtils.isEmpty(wordMainText)
                    && TextUtils.equals(updateTime, history.updateTime);
            if (isLoadFromCache) {
                imageList = WritingParser.getInstance().getImageList(history.date);
                tagList = WritingParser.getInstance().getTagList(history.date);
                mainPageHistory = new MainPageHistory();
                mainPageHistory.wordMainText = wordMainText;
                mainPageHistory.imageList = imageList;
                mainPageHistory.tagList = tagList;
                mainPageHistory.updateTime = history.updateTime;
                mainPageHistory.hasAudio = WritingParser.getInstance().hasAudio(history.date);
                historyCache.put(history.date, mainPageHistory);
            } else {
                // only the first rows are parsed on the spot, the rest load in the background
                if (holder.getLayoutPosition() <= 8) {
                    boolean hasAudioFromParse = false;
                    // Blocking parse on the binding thread; the result is cached with this
                    // History's updateTime, so the next bind of this row is a tier-one hit.
                    ParseHistoryResult parseResult = WritingParser.getInstance().parseSynchronously(history);
                    wordMainText = parseResult.mainText;
                    imageList = parseResult.imageList;
                    tagList = parseResult.tagList;
                    hasAudioFromParse = parseResult.hasAudio;
                    mainPageHistory = new MainPageHistory();
                    mainPageHistory.wordMainText = wordMainText;
                    mainPageHistory.imageList = imageList;
                    mainPageHistory.tagList = tagList;
                    mainPageHistory.updateTime = history.updateTime;
                    mainPageHistory.hasAudio = hasAudioFromParse;
                    historyCache.put(history.date, mainPageHistory);
                } else {
                    // Later rows start loadOrParse and show placeholder text, which stays until
                    // the row is bound again, for example through refreshItemForDate.
                    loadComplete = false;
                    WritingParser.getInstance().loadOrParse(history);
                    wordMainText = "loading...";
                }
            }
        }

        // Removes at most three leading newlines: "\n\n\nHi" becomes "Hi", while "\n\n\n\nHi"
        // keeps one and becomes "\nHi".
        if (histories != null && histories.size() > 0) {
            if (wordMainText != null) {
                if (wordMainText.startsWith("\n\n\n")) {
                    wordMainText = wordMainText.substring(3);
                } else if (wordMainText.startsWith("\n\n")) {
                    wordMainText = wordMainText.substring(2);
                } else if (wordMainText.startsWith("\n")) {
                    wordMainText = wordMainText.substring(1);
                }
            }
        }

        CharSequence styledText;
        // When the store has no content for this entry, the row shows the sync placeholder
        // whatever text was resolved above; a null text with content present gets the
        // local-loading placeholder before styling.
        if (HistoryStore.getInstance().hasContent(history)) {
            if (wordMainText == null) {
                wordMainText = "本地数据加载中...";
            }
            styledText = RichTextConverter.toStyledText(context, wordMainText);
        } else {
            wordMainText = "同步中...";
            styledText = "同步中...";
        }
        ((TextView) holder.findView(R.id.tv_monthyear)).setText(DateUtils2.formatYearMonth(Long.parseLong(history.date)));
        ((TextView) holder.findView(R.id.tv_day)).setText(DateUtils2.formatDay(Long.parseLong(history.date)));
        ((TextView) holder.findView(R.id.tv_history_time)).setText(DateUtils2.formatTime(Long.parseLong(history.date)));
        // Two fixed size sets; the larger sizes and wider letter spacing apply when
        // isScareMinEnabled is false. Every size is set in both branches, so a recycled row never
        // keeps the other set.
        if (!CommonSettingManager.getInstance().isScareMinEnabled()) {
            ((TextView) holder.findView(R.id.tv_history)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.5f);
            ((TextView) holder.findView(R.id.tv_history)).setLetterSpacing(0.16f);
            ((TextView) holder.findView(R.id.tv_history_time)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
            ((TextView) holder.findView(R.id.tv_history_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            ((TextView) holder.findView(R.id.tv_day)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
            ((TextView) holder.findView(R.id.tv_monthyear)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            ((TextView) holder.findView(R.id.tv_set_top)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        } else {
            ((TextView) holder.findView(R.id.tv_history)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            ((TextView) holder.findView(R.id.tv_history)).setLetterSpacing(0.14f);
            ((TextView) holder.findView(R.id.tv_history_time)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
            ((TextView) holder.findView(R.id.tv_history_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            ((TextView) holder.findView(R.id.tv_day)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            ((TextView) holder.findView(R.id.tv_monthyear)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            ((TextView) holder.findView(R.id.tv_set_top)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }
        // Only the first image is shown, with single quotes stripped from its URL; a tap still
        // passes the whole list and index 0 to the listener.
        if (!imageList.isEmpty()) {
            String url = imageList.get(0).replace("'", "");
            Glide.with(context)
                    .load(url)
                    .apply(new RequestOptions().placeholder(R.drawable.logo_gray))
                    .into(((ImageView) holder.findView(R.id.iv_img)));
            final List<String> urls = imageList;
            holder.findView(R.id.iv_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageClickListener != null) {
                        imageClickListener.onImageClick(((ImageView) holder.findView(R.id.iv_img))
                                , 0, urls);
                    }
                }
            });
            holder.findView(R.id.iv_img).setVisibility((View.VISIBLE));
        } else {
            holder.findView(R.id.iv_img).setVisibility((View.GONE));
        }
        // An empty title is replaced by the date formatted from history.date.
        if (!TextUtils.isEmpty(history.title)) {
            holder.findView(R.id.tv_history_title).setVisibility(View.VISIBLE);
            ((TextView) holder.findView(R.id.tv_history_title)).setText(history.title);
        } else {
            ((TextView) holder.findView(R.id.tv_history_title))
                    .setText(DateUtils2.formatChineseDate(Long.parseLong(history.date)));
        }


        // The first row hides its top divider but keeps its space.
        if (holder.getAdapterPosition() == 0) {
            holder.findView(R.id.v_divider_top).setVisibility((View.INVISIBLE));
        } else {
            holder.findView(R.id.v_divider_top).setVisibility((View.VISIBLE));
        }
        // The last position is the end marker: its date column and title get fixed label text, and
        // the day, bottom divider, body, time and source views are hidden. The else branch
        // restores all of them because rows are recycled.
        if (holder.getAdapterPosition() == histories.size() - 1) {
            ((TextView) holder.findView(R.id.tv_monthyear)).setText("起点");
            ((TextView) holder.findView(R.id.tv_history_title)).setText("写下每一天的潮起潮落");
            holder.findView(R.id.tv_day).setVisibility((View.GONE));
            holder.findView(R.id.lo_divider_bottom).setVisibility((View.GONE));
            holder.findView(R.id.tv_history).setVisibility((View.GONE));
            holder.findView(R.id.tv_history_time).setVisibility((View.GONE));
            holder.findView(R.id.tv_xiaojian_source).setVisibility((View.GONE));
        } else {
            holder.findView(R.id.lo_divider_bottom).setVisibility((View.VISIBLE));
            holder.findView(R.id.tv_day).setVisibility((View.VISIBLE));
            holder.findView(R.id.tv_history).setVisibility((View.VISIBLE));
            // An entry from the other source shows the source label in place of the time.
            holder.findView(R.id.tv_history_time).setVisibility(isFromXiaoJian ? View.GONE : View.VISIBLE);
            holder.findView(R.id.tv_xiaojian_source).setVisibility(isFromXiaoJian ? View.VISIBLE : View.GONE);

            // If the previous entry falls on the same day, the date column is made INVISIBLE, so
            // entries of one day share one date heading and stay aligned.
            if (holder.getAdapterPosition() > 0) {
                if (DateUtils2.isSameDay(histories.get(holder.getAdapterPosition() - 1).date, history.date)) {
                    ((TextView) holder.findView(R.id.tv_monthyear)).setVisibility(View.INVISIBLE);
                    ((TextView) holder.findView(R.id.tv_day)).setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) holder.findView(R.id.tv_monthyear)).setVisibility(View.VISIBLE);
                    ((TextView) holder.findView(R.id.tv_day)).setVisibility(View.VISIBLE);

                }
            } else {
                ((TextView) holder.findView(R.id.tv_monthyear)).setVisibility(View.VISIBLE);
                ((TextView) holder.findView(R.id.tv_day)).setVisibility(View.VISIBLE);
            }
        }

        ImageView audioIcon = (ImageView) holder.findView(R.id.iv_audio_play);
        // The end marker never shows audio. On a tier-one hit the cached flag decides; otherwise
        // WritingParser is asked, even when the entry was just parsed synchronously above.
        boolean isEndItem = holder.getAdapterPosition() == histories.size() - 1;
        boolean showAudio = !isEndItem && (isCacheHit ? mainPageHistory.hasAudio : WritingParser.getInstance().hasAudio(history.date));
        // The indent is added only together with the visible play icon, leaving a blank gap at the
        // start of the body text.
        if (showAudio) {
            styledText = prependIndent(styledText, true);
        }
        ((TextView) holder.findView(R.id.tv_history))
                .setText(styledText);
        if (audioIcon != null) {
            if (showAudio) {
                audioIcon.setVisibility(View.VISIBLE);
                // The icon shows pause at full opacity while the coordinator reports this date as
                // playing, and play at 0.6 alpha otherwise; it is tinted white in night mode and
                // dark grey otherwise.
                boolean playing = audioCoordinator != null && audioCoordinator.isPlayingDate(history.date);
                audioIcon.setImageResource(playing ? R.drawable.ic_voice_pause : R.drawable.ic_voice_play);
                audioIcon.setAlpha(playing ? 1f : 0.6f);
                boolean isDark = CommonSettingManager.getInstance().isNightOpen();
                audioIcon.setColorFilter(isDark ? 0xFFFFFFFF : 0xFF2C2C2C);
                audioIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field is read at tap time, so a coordinator set after binding is
                        // still used; with none set the tap does nothing.
                        if (audioCoordinator != null) {
                            audioCoordinator.onHistoryClicked(history, v);
                        }
                    }
                });
            } else {
                audioIcon.setVisibility(View.GONE);
                // Clearing the listener keeps a recycled row from acting on an earlier entry's
                // audio.
                audioIcon.setOnClickListener(null);
            }
        }
        // Runs after the end-marker block and overrides it: an empty text or the last position
        // always hides the body.
        if (TextUtils.isEmpty(wordMainText) || (holder.getAdapterPosition() == histories.size() - 1)) {
            holder.findView(R.id.tv_history).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.tv_history).setVisibility(View.VISIBLE);
        }

        if (history.setTop > 0) {
            holder.findView(R.id.tv_set_top).setVisibility(View.VISIBLE);
        } else {
            holder.findView(R.id.tv_set_top).setVisibility(View.GONE);
        }
        // The tag strip is a nested RecyclerView set up once per row view. A row-direction
        // FlexboxLayoutManager and a TagAdapter are created only when absent, then reused through
        // replaceData on later binds.
        if (!tagList.isEmpty()) {
            holder.findView(R.id.gv_tag).setVisibility(View.VISIBLE);
            RecyclerView labelLayout = (RecyclerView) holder.findView(R.id.gv_tag);
            labelLayout.setNestedScrollingEnabled(false);
            // Change and move durations are set to zero, so replacing tags on a rebind does not
            // animate.
            RecyclerView.ItemAnimator itemAnimator = labelLayout.getItemAnimator();
            if (itemAnimator != null) {
                itemAnimator.setChangeDuration(0L);
                itemAnimator.setMoveDuration(0L);
            }
            if (labelLayout.getLayoutManager() == null) {
                FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
                flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
                labelLayout.setLayoutManager(flexboxLayoutManager);
            }
            TagAdapter tagAdapter = (TagAdapter) labelLayout.getAdapter();
            if (tagAdapter == null) {
                // Tags are passed as a new list, so the TagAdapter does not hold the same list
                // object as the cache.
                labelLayout.setAdapter(new TagAdapter(context, new ArrayList<>(tagList), false, false));
            } else {
                tagAdapter.replaceData(new ArrayList<>(tagList));
            }

        } else {
            // With no tags the old adapter is emptied as well as hidden, so a recycled row keeps
            // no tags from an earlier entry.
            RecyclerView labelLayout = (RecyclerView) holder.findView(R.id.gv_tag);
            TagAdapter tagAdapter = (TagAdapter) labelLayout.getAdapter();
            if (tagAdapter != null) {
                tagAdapter.replaceData(new ArrayList<>());
            }
            labelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Scans for the first History with this date and rebinds only that position through
     * notifyItemChanged, which reruns bindItem and its cache lookup. An empty date or a null list
     * does nothing.
     */
    public void refreshItemForDate(String date) {
        if (TextUtils.isEmpty(date) || histories == null) {
            return;
        }
        for (int i = 0; i < histories.size(); i++) {
            History item = histories.get(i);
            if (item != null && TextUtils.equals(item.date, date)) {
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Drops the tier-one entry, so the next bind of that date goes to WritingParser or a reparse.
     */
    public void removeCachedHistory(String date) {
        historyCache.remove(date);
    }

    /**
     * Icons of already bound rows reflect the new coordinator only on their next bind.
     */
    public void setAudioCoordinator(HomeAudioPlaybackCoordinator coordinator) {
        this.audioCoordinator = coordinator;
    }
}

/*
 * Builds two bottom-sheet dialogs from the same layout. One lists a note's audio records plus an
 * optional desktop recording for playback; the other lists the same entries for deletion. Each row
 * is inflated from one item layout, tinted for day or night from the shared setting, and appended
 * by addRow. addRow adds a thin inset divider after every row except the last. Tapping a row
 * always dismisses the sheet before the matching AudioListListener method is called. Nothing is
 * shown when the context is null or when there are neither records nor desktop audio.
 */
package com.ixrenia.notebook.audio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixrenia.notebook.R;
import com.ixrenia.notebook.util.CommonSettingManager;

import java.util.List;
import java.util.Locale;

public final class AudioListDialog {
    /**
     * Called from row click handlers after the sheet has been dismissed. The record callbacks
     * receive the AudioRecord2 taken from the list that was passed in.
     */
    public interface AudioListListener {
        void onRecordPlay(NoteAudioSpans.AudioRecord2 record);
        void onPendingRecordPlay(NoteAudioSpans.AudioRecord2 record);
        void onRecordDelete(NoteAudioSpans.AudioRecord2 record);
        void onDesktopPlay();
        void onDesktopDelete();
    }

    private AudioListDialog() {
    }

    /**
     * Rows are labelled with a fixed text plus their 1-based position in the list, not with the
     * record id. A record with its pending flag set goes to onPendingRecordPlay instead of
     * onRecordPlay. showDeleteHint turns on long-press delete for every row and shows the hint
     * line.
     */
    public static void showListDialog(Context context, List<NoteAudioSpans.AudioRecord2> items,
                                      boolean hasDesktopAudio, boolean showDeleteHint,
                                      AudioListListener listener) {
        // A null or empty list still opens the sheet when desktop audio exists; the sheet then
        // holds only the desktop row.
        if (context == null || ((items == null || items.isEmpty()) && !hasDesktopAudio)) {
            return;
        }
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_note_audio_list, null);
        TextView title = root.findViewById(R.id.tv_dialog_title);
        title.setText("\u5f55\u97f3\u5217\u8868");
        ImageView close = root.findViewById(R.id.iv_dialog_close);
        close.setOnClickListener(v -> dialog.dismiss());
        LinearLayout itemContainer = root.findViewById(R.id.lo_audio_items);
        // Icon tint follows the night-mode setting: near-black in day mode, white in night mode.
        boolean isDay = !CommonSettingManager.getInstance().isNightOpen();
        int iconColor = isDay ? 0xFF2C2C2C : 0xFFFFFFFF;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                NoteAudioSpans.AudioRecord2 record = items.get(i);
                View item = LayoutInflater.from(context).inflate(R.layout.item_note_audio_list, itemContainer, false);
                ImageView icon = item.findViewById(R.id.iv_audio_icon);
                icon.setImageResource(R.drawable.ic_voice_play);
                icon.setColorFilter(iconColor);
                TextView nameView = item.findViewById(R.id.tv_audio_name);
                nameView.setText("\u5f55\u97f3 " + (i + 1));
                TextView durationView = item.findViewById(R.id.tv_audio_duration);
                durationView.setText(formatDuration(record.duration));
                // Each click handler captures its own row's record. The sheet is dismissed even
                // when no listener was given.
                item.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (record.pending && listener != null) {
                        listener.onPendingRecordPlay(record);
                    } else if (listener != null) {
                        listener.onRecordPlay(record);
                    }
                });
                if (showDeleteHint) {
                    // Returning true consumes the long press, so the ordinary click does not fire
                    // as well.
                    item.setOnLongClickListener(v -> {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onRecordDelete(record);
                        }
                        return true;
                    });
                }
                // A divider follows each record except the last, unless the desktop row still
                // comes after it. For example, 3 records plus desktop audio give 3 dividers, and 3
                // records alone give 2.
                boolean hasDivider = (i < items.size() - 1) || hasDesktopAudio;
                addRow(itemContainer, item, hasDivider);
            }
        }
        if (hasDesktopAudio) {
            // The desktop row reuses the item layout without a duration. It is always the last
            // row, so it never gets a divider.
            View item = LayoutInflater.from(context).inflate(R.layout.item_note_audio_list, itemContainer, false);
            ImageView icon = item.findViewById(R.id.iv_audio_icon);
            icon.setImageResource(R.drawable.ic_voice_play);
            icon.setColorFilter(iconColor);
            TextView nameView = item.findViewById(R.id.tv_audio_name);
            nameView.setText("\u684c\u9762\u5f55\u97f3");
            TextView durationView = item.findViewById(R.id.tv_audio_duration);
            durationView.setVisibility(View.GONE);
            item.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onDesktopPlay();
                }
            });
            if (showDeleteHint) {
                item.setOnLongClickListener(v -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onDesktopDelete();
                    }
                    return true;
                });
            }
            addRow(itemContainer, item, false);
        }
        TextView hint = root.findViewById(R.id.tv_dialog_hint);
        if (showDeleteHint) {
            hint.setText("\u957f\u6309\u53ef\u5220\u9664\u5f55\u97f3");
            hint.setVisibility(View.VISIBLE);
        } else {
            hint.setVisibility(View.GONE);
        }
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // A dim amount of 0 leaves the content behind the sheet undimmed.
            window.setDimAmount(0f);
        }
        // design_bottom_sheet is the Material library's container for the sheet content. Styling
        // it replaces the default background and sets a 24 dp elevation, converted to pixels with
        // the screen density.
        View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            bottomSheet.setBackgroundResource(R.drawable.shape_note_audio_sheet_bg);
            ViewCompat.setElevation(bottomSheet, 24f * context.getResources().getDisplayMetrics().density);
        }
        dialog.show();
    }

    /**
     * Same rows and numbering as the play dialog, but with delete icons. A plain tap calls
     * onRecordDelete or onDesktopDelete, pending records included, and the hint line is always
     * visible.
     */
    public static void showDeleteDialog(Context context, List<NoteAudioSpans.AudioRecord2> items,
                                        boolean hasDesktopAudio, AudioListListener listener) {
        if (context == null || ((items == null || items.isEmpty()) && !hasDesktopAudio)) {
            return;
        }
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_note_audio_list, null);
        TextView title = root.findViewById(R.id.tv_dialog_title);
        title.setText("\u9009\u62e9\u8981\u5220\u9664\u7684\u5f55\u97f3");
        ImageView close = root.findViewById(R.id.iv_dialog_close);
        close.setOnClickListener(v -> dialog.dismiss());
        LinearLayout itemContainer = root.findViewById(R.id.lo_audio_items);
        boolean isDay = !CommonSettingManager.getInstance().isNightOpen();
        int iconColor = isDay ? 0xFF2C2C2C : 0xFFFFFFFF;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                NoteAudioSpans.AudioRecord2 record = items.get(i);
                View item = LayoutInflater.from(context).inflate(R.layout.item_note_audio_list, itemContainer, false);
                ImageView icon = item.findViewById(R.id.iv_audio_icon);
                icon.setImageResource(R.drawable.ic_voice_delete);
                icon.setColorFilter(iconColor);
                TextView nameView = item.findViewById(R.id.tv_audio_name);
                nameView.setText("\u5f55\u97f3 " + (i + 1));
                TextView durationView = item.findViewById(R.id.tv_audio_duration);
                durationView.setText(formatDuration(record.duration));
                item.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onRecordDelete(record);
                    }
                });
                boolean hasDivider = (i < items.size() - 1) || hasDesktopAudio;
                addRow(itemContainer, item, hasDivider);
            }
        }
        if (hasDesktopAudio) {
            View item = LayoutInflater.from(context).inflate(R.layout.item_note_audio_list, itemContainer, false);
            ImageView icon = item.findViewById(R.id.iv_audio_icon);
            icon.setImageResource(R.drawable.ic_voice_delete);
            icon.setColorFilter(iconColor);
            TextView nameView = item.findViewById(R.id.tv_audio_name);
            nameView.setText("\u684c\u9762\u5f55\u97f3");
            TextView durationView = item.findViewById(R.id.tv_audio_duration);
            durationView.setVisibility(View.GONE);
            item.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onDesktopDelete();
                }
            });
            addRow(itemContainer, item, false);
        }
        TextView hint = root.findViewById(R.id.tv_dialog_hint);
        hint.setText("\u9009\u62e9\u540e\u4f1a\u518d\u6b21\u786e\u8ba4");
        hint.setVisibility(View.VISIBLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(0f);
        }
        View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            bottomSheet.setBackgroundResource(R.drawable.shape_note_audio_sheet_bg);
            ViewCompat.setElevation(bottomSheet, 24f * context.getResources().getDisplayMetrics().density);
        }
        dialog.show();
    }

    /**
     * Adds the row, then optionally a divider that is 1 px high, full width, and inset 24 dp on
     * each side; at density 2.0 the inset is 48 px.
     */
    private static void addRow(LinearLayout container, View item, boolean showDivider) {
        container.addView(item);
        if (!showDivider) {
            return;
        }
        View divider = new View(container.getContext());
        divider.setBackgroundColor(ContextCompat.getColor(container.getContext(), R.color._replay_divider));
        int marginHorizontal = Math.round(container.getResources().getDisplayMetrics().density * 24f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            1
        );
        params.setMarginStart(marginHorizontal);
        params.setMarginEnd(marginHorizontal);
        container.addView(divider, params);
    }

    /**
     * Turns milliseconds into zero-padded minutes:seconds. For example, 125999 ms truncates to 125
     * s and shows 02:05. Minutes are not capped, so 3600000 ms shows 60:00, and negative input
     * shows 00:00.
     */
    private static String formatDuration(long duration) {
        long seconds = Math.max(0L, duration / 1000);
        long min = seconds / 60;
        long sec = seconds % 60;
        return String.format(Locale.CHINA, "%02d:%02d", min, sec);
    }
}

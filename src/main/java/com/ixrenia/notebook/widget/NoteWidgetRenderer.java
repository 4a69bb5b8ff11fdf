/*
 * Builds the RemoteViews for home-screen note widgets and hands them to AppWidgetManager.
 * updateWidget, updateAllWidgets and refreshWidget are the public entry points, and updateWidget
 * and refreshWidget both hold one shared lock. buildWidgetViews picks the compact or normal layout
 * from the widget's size, then reads the widget's config from NoteWidgetStore and the current user
 * from HistoryStore. From that it renders one of three things: a voice-session card from
 * VoiceSessionStore, the configured note's preview, or a plain message card. Every button gets a
 * PendingIntent whose request code is derived from the widget id. Recording text is soft-wrapped
 * and cut to its last lines so the newest words stay on screen.
 */
package com.ixrenia.notebook.widget;

import android.Manifest;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.activity.PreviewActivity;
import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.service.VoiceTranscriptionService;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.voice.VoiceSession;
import com.ixrenia.notebook.voice.VoiceSessionStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 绘制桌面小简的普通卡片、最小卡片、录音占位和快速记录状态。
 */
public final class NoteWidgetRenderer {
    /**
     * Size thresholds in dp for isCompact. COMPACT_MIN_HEIGHT is also the fallback height in
     * calculateContentLines when a compact widget reports no height.
     */
    private static final int COMPACT_MIN_WIDTH = 230;
    private static final int COMPACT_MIN_HEIGHT = 105;
    private static final String BRAND_NAME = "\u684c\u9762\u5c0f\u7b80";
    /**
     * Holds the same escaped text as BRAND_NAME. It also acts as a sentinel: renderPlainNote hides
     * the title when it receives this value, and formatDate returns it when the timestamp cannot
     * be parsed.
     */
    private static final String DEFAULT_TITLE = "\u684c\u9762\u5c0f\u7b80";
    /**
     * Action strings set on the intents sent to VoiceTranscriptionService. They pick between
     * starting and stopping a recording.
     */
    private static final String ACTION_START_VOICE = "com.ixrenia.notebook.voice.START";
    private static final String ACTION_STOP_VOICE = "com.ixrenia.notebook.voice.STOP";
    /**
     * A single monitor shared by updateWidget and refreshWidget. Building views and calling
     * updateAppWidget happen under it, so two threads never interleave renders.
     */
    private static final Object updateLock = new Object();

    /**
     * Not instantiable; every member is static.
     */
    private NoteWidgetRenderer() {
    }

    /**
     * 按每行字符数对内容尾部做软换行，估算 RemoteViews 可显示的行。
     */
    private static ArrayList<String> wrapLines(String content, int contentChars,
                                              int chars) {
        // Only the last contentChars characters are wrapped, so a long transcript is cut at the
        // front before any line counting. For example, contentChars 110 on a 300-character body
        // keeps characters 190 to 299.
        String value = tail(content == null ? "" : content, contentChars);
        int lineChars = Math.max(1, chars);
        // Splits on both \n and \r\n. An empty paragraph still adds an empty line, so blank lines
        // count toward the visible line total.
        String[] paragraphs = value.split("\\r?\\n");
        ArrayList<String> lines = new ArrayList<>();
        for (String paragraph : paragraphs) {
            String remaining = paragraph == null ? "" : paragraph.trim();
            if (remaining.length() == 0) {
                lines.add("");
                continue;
            }
            // Breaks a paragraph into chunks of at most lineChars. With lineChars 10 and 25
            // characters that contain no break characters, this yields lines of 10, 10 and 5.
            while (remaining.length() > lineChars) {
                int breakIndex = findBreakIndex(remaining, lineChars);
                lines.add(remaining.substring(0, breakIndex).trim());
                // Trimming after the break drops the whitespace the line ended on, so the next
                // line doesn't start with a space.
                remaining = remaining.substring(breakIndex).trim();
            }
            lines.add(remaining);
        }
        return lines;
    }

    /**
     * 找到不超过目标字符数的换行位置，尽量优先在标点处换行。
     */
    private static int findBreakIndex(String value, int lineChars) {
        // Scans backwards over at most 8 positions, from end down to just above lineChars minus 8.
        // With lineChars 22 it checks characters 21 through 14. The returned index is one past the
        // break character, so that character stays on the current line. The result is always at
        // least 1, which guarantees wrapLines makes progress.
        int end = Math.min(lineChars, value.length());
        int floor = Math.max(0, lineChars - 8);
        for (int index = end; index > floor; index--) {
            char current = value.charAt(index - 1);
            if (Character.isWhitespace(current) || current == '\uff0c' ||
                    current == '\u3002' || current == '\uff01' ||
                    current == '\uff1f' || current == '\uff1b' ||
                    current == '\u3001' || current == ',' || current == '.') {
                return index;
            }
        }
        // When no whitespace or listed punctuation is found in that window, the line is hard-cut
        // at exactly lineChars.
        return end;
    }

    /**
     * 创建打开 Activity 的 PendingIntent。
     * 每个 widget 使用稳定 requestCode。
     */
    private static PendingIntent createPendingActivity(Context context,
                                                       Class<?> targetClass,
                                                       int appWidgetId,
                                                       String source,
                                                       String historyId) {
        // Every activity intent carries the widget id and the fromWidget flag, so the target can
        // tell it was opened from a specific widget.
        Intent intent = new Intent(context, targetClass);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("fromWidget", true);
        // Only the quick-note activity gets a new task with clear-top and no recents entry.
        if (WidgetQuickNoteActivity.class.equals(targetClass)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        }
        if (historyId != null) {
            intent.putExtra("historyId", historyId);
        }
        // The data URI embeds the source and the widget id. Intents that differ only in source
        // therefore stay distinct PendingIntents even when they share a request code.
        intent.setData(Uri.parse("notebook://widget/" + source + "/" + appWidgetId));
        // "quick" uses offset 2 and every other source uses offset 1. Change, configure,
        // voice-recovery and voice-permission share a request code and are kept apart only by
        // their data URI.
        int requestCode = "quick".equals(source) ? requestCode(appWidgetId, 2) :
                requestCode(appWidgetId, 1);
        return PendingIntent.getActivity(context, requestCode, intent,
                pendingIntentFlags());
    }

    /**
     * 根据 AppWidget 尺寸选择普通布局或最小布局。
     */
    private static RemoteViews createRemoteViews(Context context,
                                                 AppWidgetManager appWidgetManager,
                                                 int appWidgetId) {
        // Chooses the layout once per build; later steps call isCompact again to size text the
        // same way.
        return new RemoteViews(context.getPackageName(),
                isCompact(appWidgetManager, appWidgetId) ?
                        R.layout.widget_note_compact : R.layout.widget_note_normal);
    }

    /**
     * 给普通卡片的各个区域绑定跳转和换笔记操作。
     * 有内容时，卡片本体点击会进入原文预览页。
     */
    private static void bindClickIntents(Context context, RemoteViews views,
                                         int appWidgetId, String historyId) {
        // The change and quick-note buttons are bound on every call, whether or not a note is
        // shown.
        PendingIntent changePendingIntent = createPendingActivity(context,
                NoteWidgetConfigActivity.class, appWidgetId, "change", null);
        views.setOnClickPendingIntent(R.id.widget_change, changePendingIntent);
        PendingIntent quickPendingIntent = createPendingActivity(context,
                WidgetQuickNoteActivity.class, appWidgetId, "quick", null);
        views.setOnClickPendingIntent(R.id.widget_quick_note, quickPendingIntent);
        // With a note id, the card body, header, date, title and content all open the preview at
        // request-code offset 3. The note id in the URI makes previews of different notes
        // distinct.
        if (!TextUtils.isEmpty(historyId)) {
            Intent previewIntent = new Intent(context, PreviewActivity.class);
            previewIntent.putExtra("historyId", historyId);
            previewIntent.putExtra("from", "widget");
            previewIntent.setData(Uri.parse("notebook://widget/note/" + appWidgetId +
                    "/" + historyId));
            PendingIntent previewPendingIntent = PendingIntent.getActivity(context,
                    requestCode(appWidgetId, 3), previewIntent, pendingIntentFlags());
            views.setOnClickPendingIntent(R.id.widget_root, previewPendingIntent);
            views.setOnClickPendingIntent(R.id.widget_header, previewPendingIntent);
            views.setOnClickPendingIntent(R.id.widget_date, previewPendingIntent);
            views.setOnClickPendingIntent(R.id.widget_title, previewPendingIntent);
            views.setOnClickPendingIntent(R.id.widget_content, previewPendingIntent);
            return;
        }
        // Without a note id, the root, header and content open the configuration activity instead.
        PendingIntent configureIntent = createPendingActivity(context,
                NoteWidgetConfigActivity.class, appWidgetId, "configure",
                null);
        views.setOnClickPendingIntent(R.id.widget_root, configureIntent);
        views.setOnClickPendingIntent(R.id.widget_header, configureIntent);
        views.setOnClickPendingIntent(R.id.widget_content, configureIntent);
    }

    /**
     * 渲染普通笔记卡片。
     */
    private static void renderPlainNote(Context context, RemoteViews views,
                                        int appWidgetId, String title,
                                        String content) {
        // Callers pass DEFAULT_TITLE or an empty title to mean no title; both hide the title view.
        if (TextUtils.isEmpty(title) || DEFAULT_TITLE.equals(title)) {
            views.setViewVisibility(R.id.widget_title, View.GONE);
        } else {
            views.setViewVisibility(R.id.widget_title, View.VISIBLE);
            views.setTextViewText(R.id.widget_title, title);
        }
        // Plain cards hide the date, record button and voice views, so no recording can start from
        // this state.
        views.setViewVisibility(R.id.widget_date, View.GONE);
        views.setViewVisibility(R.id.widget_record, View.GONE);
        views.setViewVisibility(R.id.widget_voice_status, View.GONE);
        views.setViewVisibility(R.id.widget_content, View.VISIBLE);
        views.setViewVisibility(R.id.widget_voice_content, View.GONE);
        views.setViewVisibility(R.id.widget_change, View.VISIBLE);
        // Plain cards use a fixed 5-line limit rather than the size-based count used for notes.
        views.setInt(R.id.widget_content, "setMaxLines", 5);
        views.setInt(R.id.widget_content, "setGravity", Gravity.TOP | Gravity.START);
        views.setTextViewText(R.id.widget_content, content);
        // Passing null routes body taps to configuration rather than a preview.
        bindClickIntents(context, views, appWidgetId, null);
    }

    /**
     * 根据录音状态绑定录音按钮点击。
     * 录音中点击交给服务停止录音。
     */
    private static void bindVoiceClickIntent(Context context, RemoteViews views,
                                             int appWidgetId,
                                             VoiceSession voiceSession) {
        // The checks are ordered. Recording goes to stop (offset 5); pending or audio_pending goes
        // to the recovery activity; processing or saved binds nothing. Anything else, including a
        // null session, goes to start (offset 4) when RECORD_AUDIO is granted, or to the
        // permission activity otherwise.
        PendingIntent pendingIntent = null;
        if (voiceSession != null && "recording".equals(voiceSession.status)) {
            Intent stopIntent = new Intent(context, VoiceTranscriptionService.class)
                    .setAction(ACTION_STOP_VOICE)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    .setData(Uri.parse("notebook://widget/voice/stop/" + appWidgetId));
            pendingIntent = createServicePendingIntent(context, appWidgetId, 5, stopIntent);
        } else if (voiceSession != null && ("pending".equals(voiceSession.status) ||
                "audio_pending".equals(voiceSession.status))) {
            pendingIntent = createPendingActivity(context,
                    VoiceTranscriptionRecoveryActivity.class, appWidgetId,
                    "voice-recovery", null);
        } else if (voiceSession != null && voiceSession.isProcessing() ||
                voiceSession != null && "saved".equals(voiceSession.status)) {
            // 处理中或已保存时不绑定点击。
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            Intent startIntent = new Intent(context, VoiceTranscriptionService.class)
                    .setAction(ACTION_START_VOICE)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    .setData(Uri.parse("notebook://widget/voice/start/" + appWidgetId));
            pendingIntent = createServicePendingIntent(context, appWidgetId, 4, startIntent);
        } else {
            pendingIntent = createPendingActivity(context,
                    WidgetVoicePermissionActivity.class, appWidgetId,
                    "voice-permission", null);
        }
        // When pendingIntent is still null here, the button is given no click action.
        views.setOnClickPendingIntent(R.id.widget_record, pendingIntent);
    }

    /**
     * 根据录音状态渲染录音卡片。
     */
    private static void renderVoiceState(Context context, AppWidgetManager appWidgetManager,
                                         RemoteViews views, int appWidgetId,
                                         VoiceSession voiceSession, boolean compact) {
        // The voice card hides note-only controls (quick note, change, date, title) and shows the
        // status line, the record button and the voice text view.
        views.setTextViewText(R.id.widget_brand_name, BRAND_NAME);
        views.setViewVisibility(R.id.widget_quick_note, View.GONE);
        views.setViewVisibility(R.id.widget_change, View.GONE);
        views.setViewVisibility(R.id.widget_date, View.GONE);
        views.setViewVisibility(R.id.widget_title, View.GONE);
        views.setViewVisibility(R.id.widget_voice_status, View.VISIBLE);
        views.setViewVisibility(R.id.widget_record, View.VISIBLE);
        views.setViewVisibility(R.id.widget_content, View.GONE);
        views.setViewVisibility(R.id.widget_voice_content, View.VISIBLE);
        // The voice text area always gets at least 2 lines on compact cards and 4 on normal cards.
        int maxLines = calculateVoiceLines(context, appWidgetManager, appWidgetId, compact);
        views.setInt(R.id.widget_voice_content, "setMaxLines", maxLines);
        views.setInt(R.id.widget_voice_content, "setGravity", Gravity.TOP | Gravity.START);
        // The button is first reset to enabled and idle, so each branch below only overrides what
        // differs.
        views.setBoolean(R.id.widget_record, "setEnabled", true);
        setRecordIdle(views);
        // The interrupted flag is checked before the status, so it wins over any status value.
        // canRetry picks between a retry message and a clean-up message.
        if (voiceSession.interrupted) {
            views.setTextViewText(R.id.widget_voice_status,
                    voiceSession.canRetry() ? "\u5f85\u6062\u590d" : "\u9700\u6e05\u7406");
            views.setTextViewText(R.id.widget_voice_content,
                    voiceSession.canRetry() ?
                            "\u5f55\u97f3\u5df2\u4e2d\u65ad\n\u70b9\u51fb\u91cd\u65b0\u6574\u7406" :
                            "\u4e0a\u6b21\u5f55\u97f3\u672a\u5b8c\u6574\u4fdd\u5b58\n\u70b9\u51fb\u6e05\u7406\u540e\u91cd\u65b0\u5f55\u97f3");
            views.setImageViewResource(R.id.widget_record, R.drawable.ic_widget_pending);
        } else if ("preparing".equals(voiceSession.status)) {
            views.setTextViewText(R.id.widget_voice_status, "\u8fde\u63a5\u4e2d");
            views.setTextViewText(R.id.widget_voice_content,
                    "\u6b63\u5728\u8fde\u63a5\u5f55\u97f3\u670d\u52a1\u2026\n\u8fde\u63a5\u6210\u529f\u540e\u624d\u4f1a\u6253\u5f00\u9ea6\u514b\u98ce");
            views.setImageViewResource(R.id.widget_record, R.drawable.ic_widget_mic);
        } else if ("recording".equals(voiceSession.status)) {
            // debugInfo, when present, is appended to the status message on a new line.
            String body = TextUtils.isEmpty(voiceSession.debugInfo) ? voiceSession.statusMessage :
                    joinVoiceText(voiceSession.statusMessage, voiceSession.debugInfo);
            views.setTextViewText(R.id.widget_voice_status,
                    "\u5f55\u97f3\u4e2d " + formatDuration(elapsedSeconds(voiceSession)));
            // Per-line character estimates are 18 or 22. The character budget is the larger of a
            // floor and twice the visible capacity. For a normal card with 4 lines: 4 * 22 * 2 =
            // 176, so 280 is used. For a compact card with 2 lines: 72, so 110 is used.
            int charsPerLine = compact ? 18 : 22;
            int safeContentChars = Math.max(compact ? 110 : 280,
                    maxLines * charsPerLine * 2);
            String displayBody = TextUtils.isEmpty(body) ? "\u6b63\u5728\u542c\u2026" :
                    tailLines(body, maxLines, safeContentChars, charsPerLine);
            // When the wrapped text has more lines than fit, gravity switches to bottom so the
            // newest lines sit at the visible edge. tailLines has already dropped the older ones.
            boolean overflow = overflowsLines(body, maxLines, safeContentChars, charsPerLine);
            views.setInt(R.id.widget_voice_content, "setGravity",
                    overflow ? Gravity.BOTTOM | Gravity.START :
                            Gravity.TOP | Gravity.START);
            views.setTextViewText(R.id.widget_voice_content, displayBody);
            // While recording, the button shows the stop background and icon; the click from
            // bindVoiceClickIntent then stops the service.
            views.setInt(R.id.widget_record, "setBackgroundResource",
                    R.drawable.bg_widget_record_stop);
            views.setImageViewResource(R.id.widget_record, R.drawable.ic_widget_stop);
        } else if ("pending".equals(voiceSession.status)) {
            views.setTextViewText(R.id.widget_voice_status, "\u5f85\u5904\u7406");
            views.setTextViewText(R.id.widget_voice_content,
                    "\u5f55\u97f3\u5f85\u5904\u7406\n\u5f55\u97f3\u5df2\u4fdd\u5b58\u5728\u672c\u673a\uff0c\u70b9\u51fb\u91cd\u65b0\u6574\u7406");
            views.setImageViewResource(R.id.widget_record, R.drawable.ic_widget_pending);
        } else if ("audio_pending".equals(voiceSession.status)) {
            views.setTextViewText(R.id.widget_voice_status,
                    TextUtils.isEmpty(voiceSession.transcriptText) ? "\u5f85\u4e0a\u4f20" : "\u5f85\u4fdd\u5b58");
            views.setTextViewText(R.id.widget_voice_content,
                    TextUtils.isEmpty(voiceSession.transcriptText) ?
                            "\u5f55\u97f3\u6587\u5b57\u5df2\u4fdd\u5b58\n\u5f55\u97f3\u6587\u4ef6\u5f85\u4e0a\u4f20\uff0c\u70b9\u51fb\u91cd\u65b0\u6574\u7406" :
                            "\u5f55\u97f3\u6587\u5b57\u5df2\u4fdd\u5b58\n\u5f55\u97f3\u5361\u7247\u5f85\u4fdd\u5b58\uff0c\u70b9\u51fb\u91cd\u65b0\u6574\u7406");
            views.setImageViewResource(R.id.widget_record, R.drawable.ic_widget_pending);
        } else if ("text_saved_audio_uploading".equals(voiceSession.status)) {
            views.setTextViewText(R.id.widget_voice_status, "\u4e0a\u4f20\u4e2d");
            views.setTextViewText(R.id.widget_voice_content,
                    "\u5f55\u97f3\u6587\u5b57\u5df2\u4fdd\u5b58\n\u6b63\u5728\u4fdd\u5b58\u5f55\u97f3\u6587\u4ef6\u2026");
            views.setImageViewResource(R.id.widget_record, R.drawable.ic_widget_stop);
        } else if ("saved".equals(voiceSession.status)) {
            views.setTextViewText(R.id.widget_voice_status, "\u5df2\u4fdd\u5b58");
            views.setTextViewText(R.id.widget_voice_content, "\u5f55\u97f3\u5df2\u4fdd\u5b58\u5230\u7b14\u8bb0");
            // A saved session disables the button and swaps in the disabled artwork.
            // bindVoiceClickIntent also binds no click for this status.
            views.setBoolean(R.id.widget_record, "setEnabled", false);
            views.setInt(R.id.widget_record, "setBackgroundResource",
                    R.drawable.bg_widget_record_disabled);
            views.setImageViewResource(R.id.widget_record, R.drawable.ic_widget_mic_disabled);
        } else if ("uploading".equals(voiceSession.status)) {
            views.setTextViewText(R.id.widget_voice_status, "\u4e0a\u4f20\u4e2d");
            views.setTextViewText(R.id.widget_voice_content, "\u6b63\u5728\u4e0a\u4f20\u5f55\u97f3\u2026");
            views.setImageViewResource(R.id.widget_record, R.drawable.ic_widget_stop);
        } else if ("retry_processing".equals(voiceSession.status)) {
            views.setTextViewText(R.id.widget_voice_status, "\u6574\u7406\u4e2d");
            views.setTextViewText(R.id.widget_voice_content, "\u6b63\u5728\u6574\u7406\u5f55\u97f3\u6587\u5b57\u2026");
            views.setImageViewResource(R.id.widget_record, R.drawable.ic_widget_stop);
        } else if ("stopping".equals(voiceSession.status)) {
            views.setTextViewText(R.id.widget_voice_status, "\u505c\u6b62\u4e2d");
            views.setTextViewText(R.id.widget_voice_content, "\u6b63\u5728\u505c\u6b62\u5f55\u97f3\u2026");
            views.setImageViewResource(R.id.widget_record, R.drawable.ic_widget_stop);
        } else if ("error".equals(voiceSession.status)) {
            views.setTextViewText(R.id.widget_voice_status, "\u5931\u8d25");
            // The session's note text is shown when present; otherwise a fixed error message is
            // used.
            String errorText = TextUtils.isEmpty(voiceSession.note) ?
                    "\u5f55\u97f3\u670d\u52a1\u6682\u65f6\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5" :
                    voiceSession.note;
            views.setTextViewText(R.id.widget_voice_content,
                    "\u5f55\u97f3\u6ca1\u6709\u5f00\u59cb\n" + errorText);
            views.setImageViewResource(R.id.widget_record, R.drawable.ic_widget_mic);
        } else {
            // Any status not matched above gets a fixed text and the stop icon. No status text is
            // set in this branch.
            views.setTextViewText(R.id.widget_voice_content, "\u6b63\u5728\u6574\u7406\u5f55\u97f3\u6587\u5b57\u2026");
            views.setImageViewResource(R.id.widget_record, R.drawable.ic_widget_stop);
        }
        // Click binding comes last and depends only on the session, not on the drawing branch
        // taken.
        bindVoiceClickIntent(context, views, appWidgetId, voiceSession);
    }

    /**
     * 根据当前 widget 尺寸估算卡片最多能放下几行正文。
     */
    private static int calculateContentLines(Context context, AppWidgetManager appWidgetManager,
                                             int appWidgetId, boolean hasTitle,
                                             boolean compact) {
        // Heights come from the widget options. Landscape uses the min height and portrait the max
        // height, matching how AppWidgetManager reports the two orientations. A non-positive value
        // falls back to the min height, then to 105 or 130.
        int heightDp = 0;
        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        if (options != null) {
            boolean landscape = context.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE;
            heightDp = landscape ? options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT) :
                    options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
            if (heightDp <= 0) {
                heightDp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
            }
        }
        if (heightDp <= 0) {
            heightDp = compact ? COMPACT_MIN_HEIGHT : 130;
        }
        // Fixed dp are reserved for chrome, plus more when a title is shown. For example, a
        // portrait normal card 220 dp tall with a title reserves 123, leaving (220 - 123) / 20 = 4
        // lines.
        int reservedDp = compact ? 82 : 98;
        if (hasTitle) {
            reservedDp += compact ? 20 : 25;
        }
        int lineHeightDp = compact ? 17 : 20;
        // Integer division rounds down. A height smaller than the reserved space still yields 1
        // line.
        return Math.max(1, (heightDp - reservedDp) / lineHeightDp);
    }

    /**
     * 计算录音文字可显示行数，最小卡片至少 2 行，普通卡片至少 4 行。
     */
    private static int calculateVoiceLines(Context context, AppWidgetManager appWidgetManager,
                                           int appWidgetId, boolean compact) {
        // A compact card 105 dp tall computes (105 - 82) / 17 = 1, which this raises to 2.
        return Math.max(compact ? 2 : 4,
                calculateContentLines(context, appWidgetManager, appWidgetId, false, compact));
    }

    /**
     * 根据当前账号、目标笔记和录音态生成 RemoteViews。
     */
    private static RemoteViews buildWidgetViews(Context context,
                                                AppWidgetManager appWidgetManager,
                                                int appWidgetId) {
        RemoteViews views = createRemoteViews(context, appWidgetManager, appWidgetId);
        WidgetEntry entry = NoteWidgetStore.loadConfig(appWidgetId);
        // A configured widget whose id differs from a nonzero owner id gets a one-widget-only
        // message, with quick note hidden.
        int ownerWidgetId = NoteWidgetStore.minValidWidgetId(context);
        if (entry != null && ownerWidgetId != 0 && ownerWidgetId != appWidgetId) {
            renderPlainNote(context, views, appWidgetId, DEFAULT_TITLE, "\u76ee\u524d\u53ea\u652f\u6301\u4e00\u4e2a\u684c\u9762\u5c0f\u7b80\uff0c\u8bf7\u79fb\u9664\u6b64\u7ec4\u4ef6");
            views.setViewVisibility(R.id.widget_quick_note, View.GONE);
            return views;
        }
        // An unconfigured widget also gets that message whenever the owner id is nonzero.
        if (entry == null && ownerWidgetId != 0) {
            renderPlainNote(context, views, appWidgetId, DEFAULT_TITLE, "\u76ee\u524d\u53ea\u652f\u6301\u4e00\u4e2a\u684c\u9762\u5c0f\u7b80\uff0c\u8bf7\u79fb\u9664\u6b64\u7ec4\u4ef6");
            views.setViewVisibility(R.id.widget_quick_note, View.GONE);
            return views;
        }
        // With no config and no owner, the message depends on whether a user with a non-empty id
        // is logged in.
        if (entry == null) {
            User user = HistoryStore.getInstance().getUser();
            boolean loggedIn = user != null && !TextUtils.isEmpty(user.userId);
            renderPlainNote(context, views, appWidgetId, DEFAULT_TITLE,
                    loggedIn ? "\u70b9\u51fb\u201c\u6362\u4e00\u6761\u201d\u5b8c\u6210\u914d\u7f6e" :
                            "\u767b\u5f55\u540e\u8bbe\u7f6e\u684c\u9762\u63d0\u9192");
            views.setViewVisibility(R.id.widget_quick_note, View.GONE);
            return views;
        }

        User user = HistoryStore.getInstance().getUser();
        // The stored config is only rendered for the same user it was saved for. Any other case,
        // including logged out, falls to the login prompt at the end.
        if (user != null && !TextUtils.isEmpty(user.userId) &&
                entry.userId.equals(user.userId)) {
            // Called before load, so the loaded session reflects whatever that recovery changes.
            VoiceSessionStore.recoverInterrupted(user.userId);
            VoiceSession voiceSession = VoiceSessionStore.load(user.userId);
            // Only sessions that are processing, pending, saved or error take over the card. A
            // null session or any other status falls through to the note preview.
            if (voiceSession != null &&
                    (voiceSession.isProcessing() ||
                            "pending".equals(voiceSession.status) ||
                            "saved".equals(voiceSession.status) ||
                            "error".equals(voiceSession.status))) {
                renderVoiceState(context, appWidgetManager, views, appWidgetId,
                        voiceSession, isCompact(appWidgetManager, appWidgetId));
                return views;
            }

            // entry.content holds the note's history id. It is used for the metadata lookup, the
            // content, the date and the preview link.
            History history = HistoryStore.getInstance().findMetaData(entry.content, null);
            // The note is shown only if it exists, is not marked deleted and has stored content;
            // otherwise a deleted-note card is drawn.
            if (history != null && history.deleted == 0 &&
                    HistoryStore.getInstance().hasContent(history)) {
                String html = HistoryStore.getInstance().getContent(entry.content);
                String dateText = formatDate(entry.content);
                views.setViewVisibility(R.id.widget_date, View.VISIBLE);
                views.setViewVisibility(R.id.widget_voice_status, View.GONE);
                views.setViewVisibility(R.id.widget_content, View.VISIBLE);
                views.setViewVisibility(R.id.widget_voice_content, View.GONE);
                views.setTextViewText(R.id.widget_date, dateText);
                boolean hasCustomTitle = isCustomTitle(history);
                if (hasCustomTitle) {
                    // Custom titles are trimmed and cut to at most 120 characters by
                    // NotePreviewText.
                    String title = NotePreviewText.truncateText(history.title.trim(), 120);
                    views.setViewVisibility(R.id.widget_title, View.VISIBLE);
                    views.setTextViewText(R.id.widget_title, title);
                } else {
                    views.setViewVisibility(R.id.widget_title, View.GONE);
                }
                // The line count accounts for the title, so showing a title leaves fewer content
                // lines.
                int contentLines = calculateContentLines(context, appWidgetManager, appWidgetId, hasCustomTitle,
                        isCompact(appWidgetManager, appWidgetId));
                views.setInt(R.id.widget_content, "setMaxLines", contentLines);
                views.setInt(R.id.widget_content, "setGravity", Gravity.TOP | Gravity.START);
                views.setBoolean(R.id.widget_record, "setEnabled", true);
                setRecordIdle(views);
                views.setViewVisibility(R.id.widget_record, View.VISIBLE);
                // Checklist HTML gets a checklist-style preview; other HTML a plain truncated
                // preview. Both are capped at 2000 characters.
                if (NotePreviewText.containsCheckbox(html)) {
                    CharSequence contentText = NotePreviewText.checklistPreview(html, 2000);
                    views.setTextViewText(R.id.widget_content, contentText);
                } else {
                    String contentText = NotePreviewText.truncatedPreview(html, 2000);
                    views.setTextViewText(R.id.widget_content, contentText);
                }
                views.setViewVisibility(R.id.widget_quick_note, View.VISIBLE);
                views.setViewVisibility(R.id.widget_change, View.VISIBLE);
                bindClickIntents(context, views, appWidgetId, entry.content);
                // A null session makes the record button start recording or ask for permission,
                // depending on RECORD_AUDIO.
                bindVoiceClickIntent(context, views, appWidgetId, null);
            } else {
                renderPlainNote(context, views, appWidgetId, "\u8fd9\u6761\u7b14\u8bb0\u5df2\u5220\u9664", "\u70b9\u51fb\u201c\u6362\u4e00\u6761\u201d\u91cd\u65b0\u9009\u62e9");
            }
        } else {
            renderPlainNote(context, views, appWidgetId, DEFAULT_TITLE, "\u767b\u5f55\u540e\u8bbe\u7f6e\u684c\u9762\u63d0\u9192");
            views.setViewVisibility(R.id.widget_quick_note, View.GONE);
        }
        return views;
    }

    /**
     * 根据 Widget 当前尺寸判断是否使用最小布局。
     */
    private static boolean isCompact(AppWidgetManager appWidgetManager, int appWidgetId) {
        // Either dimension being positive and under its threshold makes the widget compact. A 0
        // means the size was not reported and does not count. For example, width 200 is compact,
        // while width 250 with height 110 is normal.
        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        return minWidth > 0 && minWidth < COMPACT_MIN_WIDTH ||
                minHeight > 0 && minHeight < COMPACT_MIN_HEIGHT;
    }

    /**
     * 计算录音持续时间，用于桌面上的计时文案。
     */
    private static long elapsedSeconds(VoiceSession voiceSession) {
        // Clamped at 0, so a start time later than the current clock shows 00:00 instead of a
        // negative value.
        return Math.max(0, (System.currentTimeMillis() - voiceSession.startTime) / 1000);
    }

    /**
     * Zero-padded minutes and seconds: 125 gives 02:05, and minutes grow past two digits, so 6000
     * gives 100:00.
     */
    private static String formatDuration(long seconds) {
        long minute = seconds / 60;
        long second = seconds % 60;
        return String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }

    /**
     * Returns only debugInfo when base is empty, avoiding a leading blank line.
     */
    private static String joinVoiceText(String base, String debugInfo) {
        return TextUtils.isEmpty(base) ? debugInfo : base + "\n" + debugInfo;
    }

    /**
     * 重置录音按钮为待机状态。
     */
    private static void setRecordIdle(RemoteViews views) {
        // Restores the default record background and microphone icon that the voice states
        // replace.
        views.setInt(R.id.widget_record, "setBackgroundResource", R.drawable.bg_widget_record);
        views.setImageViewResource(R.id.widget_record, R.drawable.ic_widget_mic);
    }

    /**
     * 创建启动录音服务的 PendingIntent，Android 8.0 起使用前台服务。
     */
    private static PendingIntent createServicePendingIntent(Context context, int appWidgetId,
                                                            int requestIdOffset, Intent intent) {
        // From API 26 the service is started as a foreground service, so it is expected to call
        // startForeground soon after starting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context,
                    requestCode(appWidgetId, requestIdOffset), intent,
                    pendingIntentFlags());
        }
        return PendingIntent.getService(context,
                requestCode(appWidgetId, requestIdOffset), intent, pendingIntentFlags());
    }

    /**
     * 统一 PendingIntent flag。
     * startActivity 与 service 按钮都走这里。
     */
    private static int pendingIntentFlags() {
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent.
        // FLAG_IMMUTABLE is added from API 23, where it is available.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE :
                PendingIntent.FLAG_UPDATE_CURRENT;
    }

    /**
     * 判断标题是不是用户自定义标题，而不是日期或普通时间文本。
     */
    private static boolean isCustomTitle(History history) {
        // A title counts as custom only if it is non-blank, matches none of the time or date
        // patterns, and differs from the note's own timestamp formatted in three ways.
        if (history == null || TextUtils.isEmpty(history.title)) {
            return false;
        }
        String title = history.title.trim();
        if (title.isEmpty()) {
            return false;
        }
        // The regexes test the title with all whitespace removed, so spaced forms such as "12 :
        // 30" still match. For example, "12:30" matches the first pattern and returns false.
        String compact = title.replaceAll("\\s+", "");
        if (compact.matches("(?:[01]?\\d|2[0-3])[:\uff1a][0-5]\\d(?:[:\uff1a][0-5]\\d)?") ||
                compact.matches("\\d{1,2}\\u65F6\\d{1,2}\\u5206(?:\\d{1,2}\\u79D2)?") ||
                compact.matches("\\d{4}[-/.\\u5E74]\\d{1,2}[-/.\\u6708]\\d{1,2}(?:\\u65E5)?(?:T?\\d{1,2}[:\uff1a]\\d{2}(?::\\d{2})?)?") ||
                compact.matches("\\d{1,2}\\u6708\\d{1,2}\\u65E5(?:\\d{1,2}[:\uff1a]\\d{2})?") ||
                compact.matches("\\d{1,2}[-/.]\\d{1,2}(?:[-/.]\\d{2,4})?")) {
            return false;
        }
        // The equality checks use the trimmed title, not the whitespace-stripped one, because one
        // of the date formats contains a space.
        try {
            long timestamp = Long.parseLong(history.date);
            String dateTitle = new SimpleDateFormat("yyyy\u5E74MM\u6708dd\u65E5", Locale.CHINA).format(new Date(timestamp));
            String compactDate = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA).format(new Date(timestamp));
            String shortDate = new SimpleDateFormat("MM\u6708dd\u65E5", Locale.CHINA).format(new Date(timestamp));
            return !title.equals(dateTitle) && !title.equals(compactDate) &&
                    !title.equals(shortDate);
        } catch (Exception e) {
            // When history.date is not a number the date comparison cannot run, so a title that
            // passed the patterns is treated as custom.
            return true;
        }
    }

    /**
     * 格式化桌面卡片显示的日期。
     */
    private static String formatDate(String timestamp) {
        // Any parse failure, including a null timestamp, yields DEFAULT_TITLE instead of an
        // exception.
        try {
            long value = Long.parseLong(timestamp);
            SimpleDateFormat format = new SimpleDateFormat("yyyy\u5E74MM\u6708dd\u65E5", Locale.CHINA);
            return format.format(new Date(value));
        } catch (Exception e) {
            return DEFAULT_TITLE;
        }
    }

    /**
     * 让 TextView 在 RemoteViews 中只显示最后 N 行。
     */
    private static String tailLines(String content, int lines, int contentChars,
                                    int chars) {
        ArrayList<String> wrapped = wrapLines(content, contentChars, chars);
        int start = Math.max(0, wrapped.size() - Math.max(1, lines));
        StringBuilder builder = new StringBuilder();
        for (int index = start; index < wrapped.size(); index++) {
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.append(wrapped.get(index));
        }
        return builder.toString();
    }

    /**
     * 判断软换行后的行数是否超过可显示行数，超出时改为底部对齐。
     */
    private static boolean overflowsLines(String content, int lines, int contentChars,
                                          int chars) {
        // Wraps the text again with the same arguments as tailLines, so the two stay consistent.
        return wrapLines(content, contentChars, chars).size() > Math.max(1, lines);
    }

    /**
     * 取内容尾部最多 contentChars 个字符。
     */
    private static String tail(String value, int contentChars) {
        // With contentChars 110 and a 300-character value, returns the substring from index 190.
        if (value.length() <= contentChars) {
            return value;
        }
        return value.substring(value.length() - contentChars);
    }

    /**
     * 线程安全地重绘单个桌面小简。
     */
    public static void updateWidget(Context context, int appWidgetId) {
        // The whole build and update runs under updateLock. Any RuntimeException from the build
        // still produces an update, showing an error card with quick note hidden.
        synchronized (updateLock) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            RemoteViews views;
            try {
                views = buildWidgetViews(context, appWidgetManager, appWidgetId);
            } catch (RuntimeException e) {
                views = createRemoteViews(context, appWidgetManager, appWidgetId);
                renderPlainNote(context, views, appWidgetId, DEFAULT_TITLE, "\u6682\u65f6\u65e0\u6cd5\u8bfb\u53d6\u7b14\u8bb0\uff0c\u70b9\u51fb\u6362\u4e00\u6761\u91cd\u8bd5");
                views.setViewVisibility(R.id.widget_quick_note, View.GONE);
            }
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * 将单个桌面小简重置为登录提示。
     */
    public static void refreshWidget(Context context, int appWidgetId) {
        // Draws the login prompt directly without reading any store, so it works even when the
        // user data is unavailable.
        synchronized (updateLock) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            RemoteViews views = createRemoteViews(context, appWidgetManager, appWidgetId);
            renderPlainNote(context, views, appWidgetId, DEFAULT_TITLE, "\u767b\u5f55\u540e\u8bbe\u7f6e\u684c\u9762\u63d0\u9192");
            views.setViewVisibility(R.id.widget_quick_note, View.GONE);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * 重绘所有已绑定的桌面小简。
     */
    public static void updateAllWidgets(Context context) {
        // Each widget is updated separately, taking the lock once per id, so other updates may run
        // between them.
        int[] appWidgetIds = NoteWidgetStore.getWidgetIds(context);
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetId);
        }
    }

    /**
     * 为同一个 widget 的不同 PendingIntent 分配稳定 requestCode。
     */
    private static int requestCode(int appWidgetId, int offset) {
        // Ten slots per widget keep codes distinct for offsets 0 to 9; offsets 1 to 5 are used
        // (widget 7 gets 71 to 75). The multiplication wraps in int arithmetic for ids above
        // Integer.MAX_VALUE / 10.
        return appWidgetId * 10 + offset;
    }
}

/*
 * Stores audio record metadata inside note HTML as hidden span elements carrying SPAN_CLASS and
 * data-* attributes, and reads them back with Jsoup. parseRecords collects the spans in document
 * order. upsertRecord and applyRecords strip every record span from the body, then rebuild through
 * buildContent, which writes all record spans in front of the remaining body. removeRecord instead
 * deletes matching spans where they stand. Bodies returned here are Jsoup's re-serialization, so
 * their formatting may differ from the input.
 */
package com.ixrenia.notebook.audio;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public final class NoteAudioSpans {
    public static final String SPAN_CLASS = "jianji-note-audio";

    private NoteAudioSpans() {
    }

    private static Document parseDocument(String html) {
        return Jsoup.parseBodyFragment(html == null ? "" : html);
    }

    /**
     * Spans without a record id are skipped. A missing or non-numeric duration becomes 0, and
     * pending is true only for the exact value "1".
     */
    public static List<AudioRecord2> parseRecords(String html) {
        List<AudioRecord2> records = new ArrayList<>();
        Document document = parseDocument(html);
        for (Element span : document.select("span." + SPAN_CLASS)) {
            String recordId = span.attr("data-record-id");
            if (TextUtils.isEmpty(recordId)) {
                continue;
            }
            records.add(new AudioRecord2(
                recordId,
                span.attr("data-history-id"),
                span.attr("data-object-key"),
                span.attr("data-audio-url"),
                parseDuration(span.attr("data-duration")),
                "1".equals(span.attr("data-pending"))
            ));
        }
        return records;
    }

    /**
     * Replaces the first record with the same id in its position, or appends the new one last. For
     * example, [a, b] upserting b gives [a, b'], and upserting c gives [a, b, c]. Spans without a
     * record id are dropped by the rebuild. A null record or an empty id returns the input
     * unchanged.
     */
    public static String upsertRecord(String html, AudioRecord2 record) {
        if (record == null || TextUtils.isEmpty(record.recordId)) {
            return html;
        }
        List<AudioRecord2> records = parseRecords(html);
        boolean replaced = false;
        for (int i = 0; i < records.size(); i++) {
            if (record.recordId.equals(records.get(i).recordId)) {
                records.set(i, record);
                replaced = true;
                break;
            }
        }
        if (!replaced) {
            records.add(record);
        }
        return buildContent(stripRecords(html), records);
    }

    /**
     * Keeps the body of html but takes the record spans from sourceHtml, discarding any records
     * html had.
     */
    public static String applyRecords(String html, String sourceHtml) {
        String body = stripRecords(html);
        List<AudioRecord2> records = parseRecords(sourceHtml);
        return buildContent(body, records);
    }

    /**
     * Removes every span with that id, duplicates included, and leaves all other content where it
     * was.
     */
    public static String removeRecord(String html, String recordId) {
        if (TextUtils.isEmpty(recordId)) {
            return html;
        }
        Document document = parseDocument(html);
        for (Element span : document.select("span." + SPAN_CLASS)) {
            if (recordId.equals(span.attr("data-record-id"))) {
                span.remove();
            }
        }
        return document.body().html();
    }

    public static String stripRecords(String html) {
        Document document = parseDocument(html);
        document.select("span." + SPAN_CLASS).remove();
        return document.body().html();
    }

    // Hidden record spans are placed in front of the note body.
    private static String buildContent(String body, List<AudioRecord2> records) {
        StringBuilder builder = new StringBuilder();
        if (records != null) {
            for (AudioRecord2 record : records) {
                // Null records and records without an id are left out of the output.
                if (record == null || TextUtils.isEmpty(record.recordId)) {
                    continue;
                }
                builder.append(buildSpan(record));
            }
        }
        builder.append(body == null ? "" : body);
        return builder.toString();
    }

    /**
     * Attribute values are single-quoted and escaped. Duration is clamped at 0 and pending is
     * written as "1" or "0", the form parseRecords reads back.
     */
    private static String buildSpan(AudioRecord2 record) {
        return "<span class='"
            + SPAN_CLASS + "'"
            + " style='display:none!important' aria-hidden='true'"
            + " data-record-id='" + escape(record.recordId) + "'"
            + " data-history-id='" + escape(record.historyId) + "'"
            + " data-object-key='" + escape(record.objectKey) + "'"
            + " data-audio-url='" + escape(record.audioUrl) + "'"
            + " data-duration='" + Math.max(0L, record.duration) + "'"
            + " data-pending='" + (record.pending ? "1" : "0") + "'"
            + "></span>";
    }

    private static String escape(String value) {
        if (value == null) {
            value = "";
        }
        // "&" is replaced first, so the entities added by the later replacements are not escaped a
        // second time.
        return value
            .replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\"", "&quot;")
            .replace("'", "&#39;");
    }

    private static long parseDuration(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Immutable record. The constructor turns null strings into empty ones and negative durations
     * into 0, so no field is null and duration is never negative.
     */
    public static final class AudioRecord2 {
        public final String recordId;
        public final String historyId;
        public final String objectKey;
        public final String audioUrl;
        public final long duration;
        public final boolean pending;

        public AudioRecord2(String recordId, String historyId, String objectKey, String audioUrl, long duration, boolean pending) {
            this.recordId = recordId == null ? "" : recordId;
            this.historyId = historyId == null ? "" : historyId;
            this.objectKey = objectKey == null ? "" : objectKey;
            this.audioUrl = audioUrl == null ? "" : audioUrl;
            this.duration = Math.max(0L, duration);
            this.pending = pending;
        }
    }
}

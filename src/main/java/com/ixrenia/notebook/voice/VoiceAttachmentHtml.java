/*
 * Reads, writes and removes a hidden voice marker kept at the front of a note's HTML, parsing the
 * HTML as a jsoup body fragment. A ready marker is a hidden span that carries the history id,
 * object key and audio URL in data attributes; an audio element with the same class is also read.
 * A pending marker carries only the history id. Both attach methods strip every existing marker
 * before prepending the new one, so a note written through them holds a single marker.
 */
package com.ixrenia.notebook.voice;

import android.text.TextUtils;

public final class VoiceAttachmentHtml {

    public static final String AUDIO_CLASS = "jianji-voice-audio";
    public static final String PENDING_CLASS = "jianji-voice-pending";
    private VoiceAttachmentHtml() {}

    /**
     * This is also true for a pending marker, because parseAttachment returns a non-null value for
     * it.
     */
    public static boolean hasVoiceAttachment(String html) {
        return parseAttachment(html) != null;
    }

    private static String escapeHtml(String text) {
        if (text == null) {
            return "";
        }
        // The ampersand is replaced first, so the entities added by the later replacements are not
        // escaped a second time. Single quotes are escaped because the attributes are built with
        // single-quote delimiters.
        return text.replace("&", "&amp;").replace("'", "&#39;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static VoiceAttachment parseAttachment(String html) {
        org.jsoup.nodes.Document document = parseDocument(html);
        // Lookup priority is an audio element, then a span, then any element with the pending
        // class. For an audio element, data-audio-url wins over src when it is present. jsoup's
        // attr returns an empty string for a missing attribute, so the fields are never null here.
        org.jsoup.nodes.Node audio = document.selectFirst("audio." + AUDIO_CLASS);
        if (audio != null) {
            String audioUrl = audio.hasAttr("data-audio-url") ? audio.attr("data-audio-url") : audio.attr("src");
            return new VoiceAttachment(audio.attr("data-history-id"), audio.attr("data-object-key"), audioUrl, false);
        }

        org.jsoup.nodes.Node span = document.selectFirst("span." + AUDIO_CLASS);
        if (span != null) {
            return new VoiceAttachment(span.attr("data-history-id"), span.attr("data-object-key"), span.attr("data-audio-url"), false);
        }

        org.jsoup.nodes.Node pending = document.selectFirst("." + PENDING_CLASS);
        if (pending != null) {
            // A pending attachment has an empty object key and an empty URL, with pending set to
            // true.
            return new VoiceAttachment(pending.attr("data-history-id"), "", "", true);
        }

        return null;
    }

    private static String buildAudioSpan(String historyId, String objectKey, String audioUrl) {
        return "<span class='" + AUDIO_CLASS
                + "' style='display:none!important' aria-hidden='true' data-history-id='"
                + escapeHtml(historyId) + "' data-object-key='"
                + escapeHtml(objectKey) + "' data-audio-url='"
                + escapeHtml(audioUrl) + "'></span>";
    }

    private static org.jsoup.nodes.Document parseDocument(String html) {
        // A null input is treated as an empty fragment.
        return org.jsoup.Jsoup.parseBodyFragment(html == null ? "" : html);
    }

    public static String attachAudio(String html, String historyId, String objectKey, String audioUrl) {
        // A null or empty URL falls back to a pending marker instead of a playable span.
        if (TextUtils.isEmpty(audioUrl)) {
            return attachPending(html, historyId);
        }
        String content = stripVoiceAttachments(html);
        // The new span is placed in front of the re-serialised body HTML that has already had its
        // markers stripped.
        return buildAudioSpan(historyId, objectKey, audioUrl) + content;
    }

    public static String attachPending(String html, String historyId) {
        String content = stripVoiceAttachments(html);
        String marker = "<span class='" + PENDING_CLASS
                + "' style='display:none!important' data-history-id='"
                + escapeHtml(historyId) + "'></span>";
        return marker + content;
    }

    public static String stripVoiceAttachments(String html) {
        org.jsoup.nodes.Document document = parseDocument(html);
        org.jsoup.nodes.Element audio;
        // selectFirst is run again after each removal, so the loop keeps querying the changed
        // document until no match remains.
        while ((audio = document.selectFirst("audio." + AUDIO_CLASS)) != null) {
            removeVoiceElement(audio);
        }
        org.jsoup.nodes.Element span;
        while ((span = document.selectFirst("span." + AUDIO_CLASS)) != null) {
            removeVoiceElement(span);
        }
        org.jsoup.nodes.Element pending;
        while ((pending = document.selectFirst("." + PENDING_CLASS)) != null) {
            removeVoiceElement(pending);
        }
        // Only the body's inner HTML is returned, so the html and body wrapper added by
        // parseBodyFragment is dropped.
        return document.body().html();
    }
    /**
     * A br element directly after the marker is removed as well. The sibling must be an element,
     * so a text node (even whitespace) between the two keeps the br in place.
     */
    private static void removeVoiceElement(org.jsoup.nodes.Element element) {
        org.jsoup.nodes.Node next = element.nextSibling();
        if (next instanceof org.jsoup.nodes.Element && "br".equalsIgnoreCase(((org.jsoup.nodes.Element) next).tagName())) {
            next.remove();
        }
        element.remove();
    }

    public static final class VoiceAttachment {
        public final String historyId;
        public final String objectKey;
        public final String audioUrl;
        public final boolean pending;

        VoiceAttachment(String historyId, String objectKey, String audioUrl, boolean pending) {
            this.historyId = historyId;
            this.objectKey = objectKey;
            this.audioUrl = audioUrl;
            this.pending = pending;
        }
    }
}

/*
 * Turns a list of timed transcript segments into display text. Segments are trimmed, stripped of
 * duplicates, copied and sorted by start time, then merged into paragraphs that break whenever the
 * speaker changes. Speaker numbers are assigned once, in order of first appearance, and passed to
 * appendParagraph. appendParagraph adds a numbered label to each paragraph only when labelling is
 * turned on. The caller's list and segments are left untouched, because the trimmed text is stored
 * only on the copies.
 */
package com.ixrenia.notebook.voice;

import com.ixrenia.notebook.model.VoiceTranscriptSegment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class TranscriptFormatter {
    private TranscriptFormatter() {
    }

    /**
     * Adds one paragraph to content, separated from earlier output by a blank line. Empty text
     * adds nothing, so no stray separator appears. When labelling is on, a speaker missing from
     * the map falls back to number 1.
     */
    private static void appendParagraph(StringBuilder content,
                                        String text,
                                        String speakerId,
                                        Map<String, Integer> speakerLabels,
                                        boolean labelSpeaker) {
        if (isEmptyText(text)) {
            return;
        }
        if (content.length() > 0) {
            content.append("\n\n");
        }
        if (labelSpeaker) {
            Integer speakerNumber = speakerLabels.get(speakerId);
            content.append("说话人").append(speakerNumber == null ? 1 : speakerNumber).append("：");
        }
        content.append(text);
    }

    public static String formatSegments(List<VoiceTranscriptSegment> segments) {
        if (segments == null || segments.isEmpty()) {
            return "";
        }

        List<VoiceTranscriptSegment> ordered = new ArrayList<>();
        // Segments count as duplicates when begin, end and trimmed text all match, and only the
        // first is kept. For example, 0–1200 "hi" and 0–1200 " hi " collapse to one segment.
        Set<String> seen = new LinkedHashSet<>();
        for (VoiceTranscriptSegment segment : segments) {
            if (segment == null || isEmptyText(segment.text) || isEmptyText(segment.text.trim())) {
                continue;
            }
            String text = segment.text.trim();
            String key = segment.beginMs + "\n" + segment.endMs + "\n" + text;
            if (!seen.add(key)) {
                continue;
            }
            // The copy carries the trimmed text, so the caller's segment is never rewritten.
            VoiceTranscriptSegment copy = new VoiceTranscriptSegment();
            copy.speakerId = segment.speakerId;
            copy.text = text;
            copy.beginMs = segment.beginMs;
            copy.endMs = segment.endMs;
            ordered.add(copy);
        }

        // Collections.sort is stable, so segments with equal beginMs keep their input order.
        Collections.sort(ordered, Comparator.comparingLong(TranscriptFormatter::segmentStart));
        if (ordered.isEmpty()) {
            return "";
        }

        Map<String, Integer> speakerLabels = new LinkedHashMap<>();
        boolean allKnown = true;
        for (VoiceTranscriptSegment segment : ordered) {
            if (isEmptyText(segment.speakerId)) {
                allKnown = false;
                continue;
            }
            if (!speakerLabels.containsKey(segment.speakerId)) {
                // Numbers follow first appearance after sorting. For example, speakers b, a, b
                // become b=1 and a=2.
                speakerLabels.put(segment.speakerId, speakerLabels.size() + 1);
            }
        }

        // Speakers are labelled only when every segment has one and there are at least two of them.
        boolean labelSpeaker = allKnown && speakerLabels.size() >= 2;
        StringBuilder result = new StringBuilder();
        StringBuilder paragraph = new StringBuilder();
        String previousSpeaker = null;
        for (VoiceTranscriptSegment segment : ordered) {
            // With labelling off, every speaker is "", so the whole transcript forms one
            // paragraph. With it on, A, A, B gives the two A texts joined in one paragraph, then B
            // in its own.
            String speaker = labelSpeaker ? segment.speakerId : "";
            if (paragraph.length() > 0 && !Objects.equals(previousSpeaker, speaker)) {
                appendParagraph(result, paragraph.toString(), previousSpeaker, speakerLabels, labelSpeaker);
                paragraph.setLength(0);
            }
            if (paragraph.length() > 0 && needsSpace(paragraph, segment.text)) {
                paragraph.append(' ');
            }
            paragraph.append(segment.text);
            previousSpeaker = speaker;
        }
        // Flushes the last open paragraph. It is non-empty here because ordered is non-empty.
        appendParagraph(result, paragraph.toString(), previousSpeaker, speakerLabels, labelSpeaker);
        return result.toString().trim();
    }

    private static boolean isEmptyText(String text) {
        return text == null || text.length() == 0;
    }

    private static long segmentStart(VoiceTranscriptSegment segment) {
        return segment.beginMs;
    }

    // A space is inserted only between ASCII letters or digits.
    private static boolean needsSpace(StringBuilder paragraph, String segmentText) {
        if (paragraph.length() == 0 || isEmptyText(segmentText)) {
            return false;
        }
        // Only the two characters at the join are checked. For example, "abc" + "123" gets a
        // space. "你好" + "abc" does not, because the first character is not ASCII, and "a." + "b"
        // does not, because '.' is not a letter or digit.
        char previous = paragraph.charAt(paragraph.length() - 1);
        char next = segmentText.charAt(0);
        return previous < 128 && next < 128
                && Character.isLetterOrDigit(previous)
                && Character.isLetterOrDigit(next);
    }
}

/*
 * Turns stored note HTML into plain-text previews. htmlToPlainText parses with Jsoup, drops
 * script, style and media elements, marks breaks around block elements, strips tags and entities
 * and squeezes blank lines; previewText swaps an empty result for placeholderText.
 * checklistPreview lifts each checkbox input and the inline text after it out of the tree as
 * CheckItem values. It then shows the remaining text as a title above one marked line per item.
 */
package com.ixrenia.notebook.widget;

import android.text.SpannableStringBuilder;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

public final class NotePreviewText {
    /**
     * Marks put before each checklist line, picked by whether the input has a checked attribute.
     */
    private static final String uncheckedPrefix = "☐ "; // ☐
    private static final String checkedPrefix = "☑ ";     // ☑
    /**
     * Shown when a note yields no visible text, for example one made only of the removed img,
     * audio or video elements.
     */
    public static final String placeholderText = "这是一篇图片或附件记录";

    private static class CheckItem {
        final boolean checked;
        final String text;

        CheckItem(boolean checked, String text) {
            this.checked = checked;
            this.text = text;
        }
    }

    private NotePreviewText() {
    }

    /**
     * Null, empty and text-free notes all map to placeholderText, so this never returns an empty
     * string.
     */
    public static String previewText(@Nullable String noteContent) {
        String previewText = htmlToPlainText(noteContent);
        if (previewText == null || previewText.isEmpty()) {
            return placeholderText;
        }
        return previewText;
    }

    public static String truncatedPreview(@Nullable String noteContent, int maxCharacters) {
        return truncateText(previewText(noteContent), maxCharacters);
    }

    /**
     * Counts code points, so a character outside the BMP is counted once and never split. Null
     * gives an empty string, and a non-positive limit disables cutting. Example: "abc def" with
     * limit 4 cuts to "abc ", trims it and returns "abc…".
     */
    public static String truncateText(@Nullable String content, int maxCharacters) {
        if (content == null || content.isEmpty() || maxCharacters <= 0 || content.codePointCount(0, content.length()) <= maxCharacters) {
            return content == null ? "" : content;
        }
        int end = content.offsetByCodePoints(0, maxCharacters);
        return content.substring(0, end).trim() + "…";
    }

    /**
     * Walks the checkbox's later siblings up to the next br, p, div, input or li. Text nodes are
     * appended with no separator and element texts after a space, so a checkbox followed by the
     * text Buy, a b element holding milk, then a br gives "Buy milk". Consumed nodes are detached
     * so the title pass skips them.
     */
    private static String collectInlineText(Element element) {
        StringBuilder builder = new StringBuilder();
        Node node = element.nextSibling();
        List<Node> toRemove = new ArrayList<>();
        while (node != null) {
            if (node instanceof TextNode) {
                TextNode textNode = (TextNode) node;
                String text = textNode.text().replace('\u00a0', ' ').trim();
                toRemove.add(node);
                if (!text.isEmpty()) {
                    builder.append(text);
                }
            } else if (node instanceof Element) {
                Element child = (Element) node;
                String tag = child.tagName().toLowerCase();
                if ("br".equals(tag) || "p".equals(tag) || "div".equals(tag) || "input".equals(tag) || "li".equals(tag)) {
                    // 遇到 checkbox 或 block-level 标签，停止收集
                    break;
                }
                toRemove.add(node);
                String childText = child.text().trim();
                if (!childText.isEmpty()) {
                    if (builder.length() > 0) {
                        builder.append(" ");
                    }
                    builder.append(childText);
                }
            }
            node = node.nextSibling();
        }
        // 遍历结束后再删除收集到的节点
        for (Node n : toRemove) {
            n.remove();
        }
        return builder.toString();
    }

    public static boolean containsCheckbox(@Nullable String noteContent) {
        return noteContent != null && !noteContent.isEmpty()
                && (noteContent.contains("type=\"checkbox\"") || noteContent.contains("type='checkbox'"));
    }

    public static String htmlToPlainText(@Nullable String noteContent) {
        if (noteContent == null || noteContent.isEmpty()) {
            return "";
        }

        Document doc = Jsoup.parse(noteContent);
        doc.select("script,style,img,audio,video,source").remove();
        // Pretty printing off keeps Jsoup from adding indentation and line breaks that would turn
        // into extra preview lines.
        Document.OutputSettings settings = new Document.OutputSettings().prettyPrint(false);
        doc.outputSettings(settings);

        // Markers are the two characters backslash and n, turned into real newlines after
        // serialising; a literal backslash-n already in the note text becomes a newline too.
        doc.select("br").append("\\n");
        doc.select("p,div,li,blockquote,h1,h2,h3,h4,h5,h6,section,article").prepend("\\n").append("\\n");

        String text = doc.html().replace("\\n", "\n");
        text = Jsoup.clean(text, "", org.jsoup.safety.Safelist.none(), settings).trim();
        text = StringEscapeUtils.unescapeHtml4(text);
        text = text.replace('\u00a0', ' ');
        text = text.replace("\r\n", "\n").replace('\r', '\n');

        String[] lines = text.split("\n", -1);
        StringBuilder builder = new StringBuilder();
        // Length of the current blank run. Lines a, blank, b give "a\nb"; a, three blanks, b give
        // "a\n\nb", so at most one blank line survives between text lines.
        int consecutiveEmpty = 0;
        for (String line : lines) {
            String normalizedLine = line.replaceAll("[\\t ]+", " ").trim();
            if (normalizedLine.isEmpty()) {
                consecutiveEmpty++;
                if (builder.length() > 0 && consecutiveEmpty <= 2) {
                    builder.append('\n');
                }
                continue;
            }
            if (builder.length() > 0 && builder.charAt(builder.length() - 1) != '\n') {
                builder.append('\n');
            }
            builder.append(normalizedLine);
            consecutiveEmpty = 0;
        }

        return builder.toString().trim();
    }

    /**
     * Without checkbox inputs this is the truncated previewText. The title is all text left once
     * items are removed, wherever it sat. The limit is checked in UTF-16 units after each item and
     * cuts without an ellipsis; zero or less keeps everything.
     */
    public static CharSequence checklistPreview(@Nullable String noteContent, int maxCharacters) {
        if (noteContent == null || noteContent.isEmpty()) {
            return placeholderText;
        }

        Element root = Jsoup.parse(noteContent);
        root.select("script,style,img,audio,video,source").remove();

        List<CheckItem> items = new ArrayList<>();
        for (Element checkbox : root.select("input[type=checkbox]")) {
            // Only the attribute's presence counts, not its value.
            boolean checked = checkbox.hasAttr("checked");
            // Must run before checkbox.remove(), since it starts from the checkbox's next sibling.
            String text = collectInlineText(checkbox);
            items.add(new CheckItem(checked, text.trim()));
            checkbox.remove();
        }

        if (items.isEmpty()) {
            return truncateText(previewText(noteContent), maxCharacters);
        }

        String title = htmlToPlainText(root.html()).trim();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!title.isEmpty()) {
            builder.append(title).append("\n");
        }
        for (int i = 0; i < items.size(); i++) {
            CheckItem item = items.get(i);
            builder.append(item.checked ? checkedPrefix : uncheckedPrefix);
            builder.append(item.text.isEmpty() ? " " : item.text);
            if (i < items.size() - 1) {
                builder.append("\n");
            }
            if (maxCharacters > 0 && builder.length() > maxCharacters) {
                return builder.subSequence(0, maxCharacters);
            }
        }
        return builder;
    }
}

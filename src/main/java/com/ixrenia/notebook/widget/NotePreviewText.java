package com.ixrenia.notebook.widget;

import android.text.SpannableStringBuilder;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.jsoup.c_2;
import org.jsoup.nodes.g_2;
import org.jsoup.nodes.i_2;
import org.jsoup.nodes.n_2;
import org.jsoup.nodes.p_2;

public final class NotePreviewText {
    private static final String uncheckedPrefix = "☐ "; // ☐
    private static final String checkedPrefix = "☑ ";     // ☑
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

    public static String truncateText(@Nullable String content, int maxCharacters) {
        if (content == null || content.isEmpty() || maxCharacters <= 0 || content.codePointCount(0, content.length()) <= maxCharacters) {
            return content == null ? "" : content;
        }
        int end = content.offsetByCodePoints(0, maxCharacters);
        return content.substring(0, end).trim() + "…";
    }

    private static String collectInlineText(i_2 element) {
        StringBuilder builder = new StringBuilder();
        n_2 node = element.G();
        List<n_2> toRemove = new ArrayList<>();
        while (node != null) {
            if (node instanceof p_2) {
                p_2 textNode = (p_2) node;
                String text = textNode.z0().replace('\u00a0', ' ').trim();
                toRemove.add(node);
                if (!text.isEmpty()) {
                    builder.append(text);
                }
            } else if (node instanceof i_2) {
                i_2 child = (i_2) node;
                String tag = child.U1().toLowerCase();
                if ("br".equals(tag) || "p".equals(tag) || "div".equals(tag) || "input".equals(tag) || "li".equals(tag)) {
                    // 遇到 checkbox 或 block-level 标签，停止收集
                    break;
                }
                toRemove.add(node);
                String childText = child.W1().trim();
                if (!childText.isEmpty()) {
                    if (builder.length() > 0) {
                        builder.append(" ");
                    }
                    builder.append(childText);
                }
            }
            node = node.G();
        }
        // 遍历结束后再删除收集到的节点
        for (n_2 n : toRemove) {
            n.Y();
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

        g_2 doc = c_2.j(noteContent);
        doc.P1("script,style,img,audio,video,source").I();
        g_2.a settings = new g_2.a().n(false);
        doc.s2(settings);

        doc.P1("br").d("\\n");
        doc.P1("p,div,li,blockquote,h1,h2,h3,h4,h5,h6,section,article").D("\\n").d("\\n");

        String text = doc.s1().replace("\\n", "\n");
        text = c_2.b(text, "", org.jsoup.safety.b_2.k(), settings).trim();
        text = StringEscapeUtils.unescapeHtml4(text);
        text = text.replace('\u00a0', ' ');
        text = text.replace("\r\n", "\n").replace('\r', '\n');

        String[] lines = text.split("\n", -1);
        StringBuilder builder = new StringBuilder();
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

    public static CharSequence checklistPreview(@Nullable String noteContent, int maxCharacters) {
        if (noteContent == null || noteContent.isEmpty()) {
            return placeholderText;
        }

        i_2 root = c_2.j(noteContent);
        root.P1("script,style,img,audio,video,source").I();

        List<CheckItem> items = new ArrayList<>();
        for (i_2 checkbox : root.P1("input[type=checkbox]")) {
            boolean checked = checkbox.A("checked");
            String text = collectInlineText(checkbox);
            items.add(new CheckItem(checked, text.trim()));
            checkbox.Y();
        }

        if (items.isEmpty()) {
            return truncateText(previewText(noteContent), maxCharacters);
        }

        String title = htmlToPlainText(root.s1()).trim();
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

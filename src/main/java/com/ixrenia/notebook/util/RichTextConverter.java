/*
 * Turns stored note HTML into plain text in which checkboxes and list bullets become private-use
 * marker characters, then turns those markers into drawn icons for display. htmlToPlainText takes
 * a fast path through HtmlUtils when no checkbox or list markup appears. Otherwise it parses with
 * Jsoup, numbers ordered list items, prefixes bullet items and checkboxes with markers, adds
 * line-break markers around blocks, strips every tag and collapses blank lines. toStyledText then
 * scans that text and puts a CheckboxSpan or BulletSpan over each marker, sized from the screen
 * density and the current font metrics.
 */
package com.ixrenia.notebook.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixrenia.notebook.R;

import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

public final class RichTextConverter {

    // Private-use characters that stand in for checkbox and bullet glyphs in plain text.
    private static final char UNCHECKED_MARK = '\uE101';
    private static final char CHECKED_MARK = '\uE102';
    private static final char BULLET_MARK = '\uE103';

    /**
     * Holds only static members; the private constructor keeps it from being instantiated.
     */
    private RichTextConverter() {
    }

    /**
     * Prefixes each direct li child of every ol with its number and a period. Numbering starts at
     * the list's start attribute, or 1 by default; an li with a positive value attribute resets
     * the count, and the items after it continue from there. Example: ol start="3" whose second
     * item has value="7" gives 3., 7., 8. Nested lists are numbered on their own, because only
     * direct children are visited.
     */
    private static void numberOrderedLists(Document document) {
        for (Element list : document.select("ol")) {
            int next = parsePositiveInt(list.attr("start"), 1);
            for (Element item : list.children()) {
                if (!"li".equalsIgnoreCase(item.tagName())) {
                    continue;
                }
                int number = parsePositiveInt(item.attr("value"), next);
                item.prependText(number + ". ");
                next = number + 1;
            }
        }
    }

    /**
     * Prefixes each direct li child of every ul with the bullet marker and a space; items inside
     * an ol are left to numberOrderedLists.
     */
    private static void markBulletItems(Document document) {
        for (Element list : document.select("ul")) {
            for (Element item : list.children()) {
                if ("li".equalsIgnoreCase(item.tagName())) {
                    item.prependText(BULLET_MARK + " ");
                }
            }
        }
    }

    /**
     * Unifies line endings, turns non-breaking spaces into spaces, collapses tab and space runs
     * inside each line, trims every line, caps runs of blank lines, and drops trailing newlines;
     * null gives an empty string. Example: "a\n\n\n\nb" gives "a\n\nb" because the third blank
     * line pushes blankRun to 3, which adds nothing.
     */
    private static String normalizeText(String rawText) {
        String text = rawText == null ? "" : rawText.replace('\u00A0', ' ')
                .replace("\r\n", "\n")
                .replace('\r', '\n');
        String[] lines = text.split("\n", -1);
        StringBuilder builder = new StringBuilder();
        // Starts past the limit so leading blank lines never emit a newline.
        int blankRun = 2;
        for (String line : lines) {
            String normalized = line.replaceAll("[\\t ]+", " ").trim();
            if (normalized.isEmpty()) {
                // Block elements are wrapped in line breaks, so a single blank line between two
                // text lines is only a block boundary and just ends the line; a second one in a row
                // (an empty paragraph such as <div><br></div>) adds the one empty line kept between
                // paragraphs; further ones add nothing.
                if (++blankRun <= 2 && builder.length() > 0) {
                    builder.append('\n');
                }
                continue;
            }
            // Ends the previous text line unless a blank line has already supplied the break.
            if (builder.length() > 0 && builder.charAt(builder.length() - 1) != '\n') {
                builder.append('\n');
            }
            builder.append(normalized);
            blankRun = 0;
        }
        // Blank lines at the end may have appended newlines; they are removed so the result ends
        // on text.
        while (builder.length() > 0 && builder.charAt(builder.length() - 1) == '\n') {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Returns the parsed value only when it is above zero; null, empty, non-numeric, overflowing,
     * zero or negative input gives the fallback.
     */
    private static int parsePositiveInt(String rawValue, int fallback) {
        try {
            int value = Integer.parseInt(rawValue);
            return value > 0 ? value : fallback;
        } catch (Exception ignored) {
            return fallback;
        }
    }

    public static String htmlToPlainText(String html) {
        if (html == null || html.isEmpty()) {
            return "";
        }
        // The lower-cased copy is used only for the cheap substring checks; the original html is
        // what gets parsed.
        String source = html.toLowerCase(Locale.ROOT);
        boolean hasCheckbox = source.contains("<input") && source.contains("checkbox");
        boolean hasOrderedList = source.contains("<ol");
        boolean hasUnorderedList = source.contains("<ul");
        if (!hasCheckbox && !hasOrderedList && !hasUnorderedList) {
            return HtmlUtils.stripHtmlAndEntities(html);
        }

        Document document = Jsoup.parse(html);
        // Removes these elements together with their content before any text is extracted.
        document.select("script,style,img,audio,video,source").remove();
        numberOrderedLists(document);
        markBulletItems(document);
        // Runs after list numbering, so a checked checkbox inside the first ol item comes out as
        // "1. ", then the checked marker, then a space and the item text.
        for (Node checkbox : document.select("input[type=checkbox]")) {
            char mark = checkbox.hasAttr("checked") ? CHECKED_MARK : UNCHECKED_MARK;
            checkbox.replaceWith(new org.jsoup.nodes.TextNode(mark + " "));
        }

        // With pretty printing off, Jsoup adds no indentation or newlines of its own to the
        // serialized HTML.
        Document.OutputSettings outputSettings = new Document.OutputSettings()
                .prettyPrint(false);
        document.outputSettings(outputSettings);
        // Literal "\n" markers survive cleaning and are turned into line breaks afterwards.
        document.select("br").append("\\n");
        document.select("p,div,li,blockquote,h1,h2,h3,h4,h5,h6,section,article")
                .prepend("\\n")
                .append("\\n");
        // An empty allow-list removes every tag but keeps the text; the "\n" markers become real
        // newlines in the body HTML before cleaning, and the same output settings keep them from
        // being reformatted.
        String plainText = Jsoup.clean(
                document.body().html().replace("\\n", "\n"),
                "",
                org.jsoup.safety.Safelist.none(),
                outputSettings);
        // The cleaned output still carries HTML entities, so they are unescaped before blank lines
        // are normalized.
        return normalizeText(StringEscapeUtils.unescapeHtml4(plainText));
    }

    /**
     * Returns the input unchanged when it holds no markers (null becomes empty). Otherwise it
     * returns a SpannableStringBuilder with a one-character replacement span over each marker, so
     * the text keeps its markers while the view draws icons in their place.
     */
    public static CharSequence toStyledText(Context context, String plainText) {
        if (plainText == null || plainText.isEmpty()) {
            return plainText == null ? "" : plainText;
        }
        if (plainText.indexOf(UNCHECKED_MARK) < 0
                && plainText.indexOf(CHECKED_MARK) < 0
                && plainText.indexOf(BULLET_MARK) < 0) {
            return plainText;
        }

        // Density and colours are resolved once and shared by every span created in the loop.
        float density = context.getResources().getDisplayMetrics().density;
        int uncheckedColor = ContextCompat.getColor(context, R.color._CECDCB);
        int checkedFillColor = ContextCompat.getColor(context, R.color._808080);
        int checkedMarkColor = ContextCompat.getColor(context, R.color.white);
        SpannableStringBuilder builder = new SpannableStringBuilder(plainText);
        for (int i = 0; i < builder.length(); i++) {
            char current = builder.charAt(i);
            if (current == UNCHECKED_MARK || current == CHECKED_MARK) {
                builder.setSpan(
                        new CheckboxSpan(
                                density,
                                current == CHECKED_MARK,
                                uncheckedColor,
                                checkedFillColor,
                                checkedMarkColor),
                        i,
                        i + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (current == BULLET_MARK) {
                builder.setSpan(
                        new BulletSpan(density),
                        i,
                        i + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * Draws a filled dot in the text paint's colour in place of a bullet marker.
     */
    private static final class BulletSpan extends ReplacementSpan {
        private final float density;

        private BulletSpan(float density) {
            this.density = density;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                @Nullable Paint.FontMetricsInt fm) {
            // Fixed width of 10 dp whatever the font size; at density 2 the marker takes 20 px.
            return Math.round(density * 10f);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                float x, int top, int y, int bottom, @NonNull Paint paint) {
            // Works on a copy so the style change does not affect text drawn after the span.
            Paint bulletPaint = new Paint(paint);
            bulletPaint.setAntiAlias(true);
            bulletPaint.setStyle(Paint.Style.FILL);
            float radius = density * 2.3f;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // y is the baseline and ascent is negative, so adding the mean of ascent and descent
            // puts the centre at the middle of the glyph box.
            float centerY = y + (metrics.ascent + metrics.descent) / 2f;
            // Leaves one dp before the dot: at density 2 the radius is 4.6 px and the centre sits
            // 6.6 px right of x, inside the 20 px width.
            canvas.drawCircle(x + radius + density, centerY, radius, bulletPaint);
        }
    }

    /**
     * Draws a rounded square in place of a checkbox marker: outlined in the border colour when
     * unchecked, and filled with a two-stroke tick in the check colour when checked.
     */
    private static final class CheckboxSpan extends ReplacementSpan {
        private final float density;
        private final boolean checked;
        private final int borderColor;
        private final int fillColor;
        private final int checkColor;

        private CheckboxSpan(float density, boolean checked, int borderColor, int fillColor, int checkColor) {
            this.density = density;
            this.checked = checked;
            this.borderColor = borderColor;
            this.fillColor = fillColor;
            this.checkColor = checkColor;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                @Nullable Paint.FontMetricsInt fm) {
            float iconSize = computeIconSize(paint);
            // Icon width plus a 5 dp gap before the following text.
            return Math.round(iconSize + density * 5f);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                float x, int top, int y, int bottom, @NonNull Paint paint) {
            float iconSize = computeIconSize(paint);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float textCenter = y + (metrics.ascent + metrics.descent) / 2f;
            float left = x;
            float iconTop = textCenter - iconSize / 2f;
            float right = left + iconSize;
            float iconBottom = iconTop + iconSize;
            RectF rect = new RectF(left, iconTop, right, iconBottom);

            Paint iconPaint = new Paint(paint);
            iconPaint.setAntiAlias(true);
            // Keeps the outline at least one pixel wide on low-density screens.
            float strokeWidth = Math.max(1f, density);
            float radius = density * 2f;

            if (checked) {
                iconPaint.setStyle(Paint.Style.FILL);
                iconPaint.setColor(fillColor);
                canvas.drawRoundRect(rect, radius, radius, iconPaint);

                iconPaint.setStyle(Paint.Style.STROKE);
                iconPaint.setStrokeWidth(Math.max(1.2f, density * 1.15f));
                iconPaint.setStrokeCap(Paint.Cap.ROUND);
                iconPaint.setStrokeJoin(Paint.Join.ROUND);
                iconPaint.setColor(checkColor);
                // Tick points are fractions of the icon size, so the mark scales with the icon.
                float markStartX = left + iconSize * 0.23f;
                float markStartY = iconTop + iconSize * 0.52f;
                float markMidX = left + iconSize * 0.43f;
                float markMidY = iconTop + iconSize * 0.72f;
                float markEndX = left + iconSize * 0.78f;
                float markEndY = iconTop + iconSize * 0.30f;
                canvas.drawLine(markStartX, markStartY, markMidX, markMidY, iconPaint);
                canvas.drawLine(markMidX, markMidY, markEndX, markEndY, iconPaint);
            } else {
                iconPaint.setStyle(Paint.Style.STROKE);
                iconPaint.setStrokeWidth(strokeWidth);
                iconPaint.setColor(borderColor);
                canvas.drawRoundRect(rect, radius, radius, iconPaint);
            }
        }

        /**
         * Makes the icon edge 68% of the font's ascent-to-descent height, clamped between 10 and
         * 14 dp. Example: at density 2 a 30 px character height gives 20.4 px, which lies inside
         * the 20 to 28 px range and is used as is.
         */
        private float computeIconSize(Paint paint) {
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float characterSize = metrics.descent - metrics.ascent;
            return Math.max(10f * density, Math.min(14f * density, characterSize * 0.68f));
        }
    }
}

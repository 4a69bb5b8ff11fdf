/*
 * Rewrites colors in an HTML fragment for dark mode. normalizeHtml parses the fragment with Jsoup
 * and sends legacy color attributes and inline styles through normalizeStyle. The text of style
 * elements goes through the regex-based normalizeStyleAttr instead. Each color token is turned
 * into an ARGB int by parseColor, recolored by adjustForRole depending on whether it colors text,
 * a background or a border, and written back by toColorString. Tokens that cannot be parsed stay
 * as written. Near-white neutral backgrounds become transparent, light saturated backgrounds are
 * darkened, dark and mid grays in text or borders become light grays, and dark saturated colors
 * are brightened.
 */
package com.ixrenia.notebook.util;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public final class ColorNormalizer {

    /**
     * Group 1 captures a color-bearing property name (color, background-color, background,
     * border-color or border-<side>-color). Group 2 captures its value up to the next ';', '{' or
     * '}'. The lookbehind rejects matches inside longer names such as text-decoration-color.
     */
    private static final Pattern colorDeclPattern =
            Pattern.compile("(?i)(?<![-\\w])(color|background-color|background|border(?:-[a-z]+)?-color)\\s*:\\s*([^;{}]+)");

    /**
     * Finds color tokens inside a larger value: '#' plus 3 to 8 hex digits, rgb()/rgba() calls, or
     * a listed name as a whole word. Hex tokens of 4, 5 or 7 digits match here but parseColor
     * rejects them, so they stay unchanged.
     */
    private static final Pattern colorValuePattern =
            Pattern.compile("(?i)#(?:[0-9a-f]{3,8})|rgba?\\([^)]*\\)|\\b(?:transparent|black|white|red|blue|green|gray|grey|yellow|orange|purple)\\b");

    /**
     * Holds every name in colorValuePattern except transparent, which normalizeColorValue handles
     * before parsing. Keys are lowercase to match parseColor's lookup.
     */
    private static final Map<String, Integer> namedColors = new HashMap<String, Integer>();

    static {
        namedColors.put("black", Color.BLACK);
        namedColors.put("white", Color.WHITE);
        namedColors.put("red", Color.RED);
        namedColors.put("blue", Color.BLUE);
        namedColors.put("green", Color.GREEN);
        namedColors.put("gray", Color.GRAY);
        namedColors.put("grey", Color.GRAY);
        namedColors.put("yellow", Color.YELLOW);
        namedColors.put("orange", Color.rgb(255, 165, 0));
        namedColors.put("purple", Color.rgb(128, 0, 128));
    }

    /**
     * Chooses the branch in adjustForRole: BACKGROUND has its own rules, while TEXT and BORDER are
     * treated the same.
     */
    private enum ColorTarget {
        TEXT, BACKGROUND, BORDER
    }

    private ColorNormalizer() {
    }

    /**
     * Puts ';' only between declarations, so appending 'a:1' and then 'b:2' gives 'a:1;b:2' with
     * no leading or trailing separator.
     */
    private static void appendStyle(StringBuilder builder, String declaration) {
        if (builder.length() > 0) {
            builder.append(';');
        }
        builder.append(declaration);
    }

    /**
     * Recolors one whole color value and puts back a trailing !important (any case) after a single
     * space. Input that parseColor rejects is returned exactly as received, untrimmed. Example:
     * '#FFF !important' as TEXT has luminance 1.0 and becomes '#DCDCDC !important'.
     */
    private static String normalizeColorValue(String value, ColorTarget target) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }

        String trimmed = value.trim();
        boolean important = false;
        if (trimmed.toLowerCase(Locale.ENGLISH).endsWith("!important")) {
            important = true;
            trimmed = trimmed.substring(0, trimmed.length() - "!important".length()).trim();
        }

        if ("transparent".equalsIgnoreCase(trimmed)) {
            return important ? trimmed + " !important" : trimmed;
        }

        Integer color = parseColor(trimmed);
        if (color == null) {
            return value;
        }
        int normalized = adjustForRole(color, target);
        // isLightGray repeats the first BACKGROUND test in adjustForRole. Returning the keyword
        // here avoids formatting Color.TRANSPARENT as rgba(0,0,0,0.000). Example: '#F0F0F0' has
        // saturation 0 and luminance about 0.94.
        if (target == ColorTarget.BACKGROUND && isLightGray(color)) {
            return important ? "transparent !important" : "transparent";
        }
        String result = toColorString(normalized);
        return important ? result + " !important" : result;
    }

    /**
     * Normalize inline and embedded CSS colors for dark mode.
     */
    public static String normalizeHtml(String html, boolean darkModeEnabled) {
        // With dark mode off, or with empty input, the HTML comes back untouched, except that null
        // becomes "". Only the dark-mode path reduces the output to body content.
        if (TextUtils.isEmpty(html) || !darkModeEnabled) {
            return html == null ? "" : html;
        }

        Document doc = Jsoup.parse(html);
        doc.outputSettings(new Document.OutputSettings().prettyPrint(false));

        // Legacy color attributes are treated as text colors. Inline style attributes go through
        // the ';' splitter in normalizeStyle.
        for (Element el : doc.getAllElements()) {
            if (el.hasAttr("color")) {
                el.attr("color", normalizeColorValue(el.attr("color"), ColorTarget.TEXT));
            }
            if (el.hasAttr("style")) {
                el.attr("style", normalizeStyle(el.attr("style")));
            }
        }

        // Style element text is a whole stylesheet with selectors and braces, so it needs the
        // regex scan of normalizeStyleAttr rather than a split on ';'.
        for (Element style : doc.select("style")) {
            style.html(normalizeStyleAttr(style.html()));
        }

        Element body = doc.body();
        if (body == null) {
            return doc.html();
        }

        // Carry the head's style blocks over into the body, keeping their order
        if (doc.head() != null) {
            ArrayList<Element> headStyles = doc.head().select("style");
            // Walking backwards and prepending each clone leaves the styles at the top of the body
            // in their first-to-last order. They must be copied because only the body's inner HTML
            // is returned.
            for (int i = headStyles.size() - 1; i >= 0; i--) {
                Element style = headStyles.get(i);
                body.prependChild(style.clone());
            }
        }
        return body.html();
    }

    /**
     * Example: rgb(200,200,200) has saturation 0 and luminance about 0.78, so it counts as light
     * gray. Pale yellow rgb(255,255,200) has saturation about 0.22, so it does not.
     */
    private static boolean isLightGray(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv[1] < 0.18f && luminance(color) > 0.70f;
    }

    /**
     * Replaces each color token in a compound value such as a border shorthand and leaves the
     * other words intact. Values containing url( are returned unchanged. Example for BORDER: '1px
     * solid #000' becomes '1px solid #DCDCDC', because black has luminance 0.
     */
    private static String replaceColorsIn(String value, final ColorTarget target) {
        if (value != null && value.toLowerCase(Locale.ENGLISH).contains("url(")) {
            return value;
        }
        Matcher m = colorValuePattern.matcher(value);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            // quoteReplacement keeps any '$' or backslash in the new text literal, so they are not
            // read as group references.
            m.appendReplacement(out, Matcher.quoteReplacement(normalizeColorValue(
                    m.group(),
                    target)));
        }
        m.appendTail(out);
        return out.toString();
    }

    /**
     * Rewrites each matched declaration as name + ':' + value, dropping the spaces around the
     * colon. Every value, even a plain color, goes through replaceColorsIn. Text between matches,
     * such as selectors and braces, is copied as is.
     */
    private static String normalizeStyleAttr(String style) {
        Matcher m = colorDeclPattern.matcher(style == null ? "" : style);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String property = m.group(1).toLowerCase(Locale.ENGLISH);
            ColorTarget target = "background".equals(property) || "background-color".equals(property)
                    ? ColorTarget.BACKGROUND
                    : (property.startsWith("border")
                    ? ColorTarget.BORDER
                    : ColorTarget.TEXT);
            String newValue = replaceColorsIn(m.group(2), target);
            m.appendReplacement(out, Matcher.quoteReplacement(m.group(1) + ":" + newValue));
        }
        m.appendTail(out);
        return out.toString();
    }

    /**
     * Splits an inline style on ';' and rebuilds it with appendStyle. Empty segments such as a
     * trailing ';' disappear, and each property is rewritten as name:value. Example:
     * 'background-color: #FFF; margin: 0;' becomes 'background-color:transparent;margin:0'.
     */
    private static String normalizeStyle(String style) {
        StringBuilder sb = new StringBuilder(style.length());
        String[] declarations = style.split(";");
        for (String declaration : declarations) {
            int idx = declaration.indexOf(':');
            // Segments with no colon, or with the colon first, are kept trimmed but otherwise
            // untouched.
            if (idx <= 0) {
                if (!TextUtils.isEmpty(declaration.trim())) {
                    appendStyle(sb, declaration.trim());
                }
                continue;
            }
            String property = declaration.substring(0, idx).trim();
            String value = declaration.substring(idx + 1).trim();
            String normalized = property.toLowerCase(Locale.ENGLISH);
            // color and background-color must hold a single color, so their whole value is parsed.
            // background shorthands and properties starting with 'border' can mix colors with
            // other words, so they are scanned token by token.
            if ("color".equals(normalized)) {
                value = normalizeColorValue(value, ColorTarget.TEXT);
            } else if ("background-color".equals(normalized)) {
                value = normalizeColorValue(value, ColorTarget.BACKGROUND);
            } else if ("background".equals(normalized)) {
                value = replaceColorsIn(value, ColorTarget.BACKGROUND);
            } else if (normalized.startsWith("border")) {
                value = replaceColorsIn(value, ColorTarget.BORDER);
            }
            appendStyle(sb, property + ":" + value);
        }
        return sb.toString();
    }

    /**
     * Accepts a listed name, #RGB, #RRGGBB, #RRGGBBAA, or rgb()/rgba() with at least three
     * comma-separated parts; anything else gives null. Example: '#abc' expands each digit and
     * becomes #AABBCC.
     */
    private static Integer parseColor(String raw) {
        String value = raw.trim().toLowerCase(Locale.ENGLISH);
        Integer named = namedColors.get(value);
        if (named != null) {
            return named;
        }

        if (value.startsWith("#")) {
            String hex = value.substring(1);
            try {
                if (hex.length() == 3) {
                    int r = Integer.parseInt(hex.substring(0, 1) + hex.substring(0, 1), 16);
                    int g = Integer.parseInt(hex.substring(1, 2) + hex.substring(1, 2), 16);
                    int b = Integer.parseInt(hex.substring(2, 3) + hex.substring(2, 3), 16);
                    return Color.rgb(r, g, b);
                }
                if (hex.length() == 6) {
                    int r = Integer.parseInt(hex.substring(0, 2), 16);
                    int g = Integer.parseInt(hex.substring(2, 4), 16);
                    int b = Integer.parseInt(hex.substring(4, 6), 16);
                    return Color.rgb(r, g, b);
                }
                // With eight digits, alpha comes from the last pair, so '#FF000080' is red with
                // alpha 128.
                if (hex.length() == 8) {
                    int a = Integer.parseInt(hex.substring(6, 8), 16);
                    int r = Integer.parseInt(hex.substring(0, 2), 16);
                    int g = Integer.parseInt(hex.substring(2, 4), 16);
                    int b = Integer.parseInt(hex.substring(4, 6), 16);
                    return Color.argb(a, r, g, b);
                }
            } catch (NumberFormatException ignored) {
                return null;
            }
            return null;
        }

        Matcher m = Pattern.compile("rgba?\\s*\\(([^)]*)\\)", Pattern.CASE_INSENSITIVE).matcher(value);
        if (!m.matches()) {
            return null;
        }

        String[] parts = m.group(1).split(",");
        if (parts.length < 3) {
            return null;
        }
        try {
            int r = parseChannel(parts[0]);
            int g = parseChannel(parts[1]);
            int b = parseChannel(parts[2]);
            int a = 255;
            if (parts.length > 3) {
                // An alpha of 1 or less is read as a fraction, and a larger one as 0-255. So 0.5
                // gives round(127.5) = 128 and 200 stays 200, and the result is then clamped.
                float alpha = Float.parseFloat(parts[3].trim());
                a = Math.round(alpha <= 1f ? alpha * 255f : alpha);
            }
            a = Math.max(0, Math.min(255, a));
            return Color.argb(a, r, g, b);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Reads a number or a percentage, then rounds and clamps it to 0-255. For example, '100%'
     * gives 255 and '300' gives 255. Unparseable text throws NumberFormatException, which
     * parseColor turns into null.
     */
    private static int parseChannel(String raw) {
        String value = raw.trim();
        if (value.endsWith("%")) {
            float percent = Float.parseFloat(value.substring(0, value.length() - 1));
            return Math.max(0, Math.min(255, Math.round(percent * 2.55f)));
        }
        return Math.max(0, Math.min(255, Math.round(Float.parseFloat(value))));
    }

    /**
     * Weights the 0-255 channels (the weights sum to 1) and scales the result to 0..1, ignoring
     * alpha. White gives 1.0 and pure green about 0.72.
     */
    private static float luminance(int color) {
        return (0.2126f * Color.red(color)
                + 0.7152f * Color.green(color)
                + 0.0722f * Color.blue(color)) / 255f;
    }

    /**
     * Opaque colors become uppercase #RRGGBB. Others become rgba() with a three-decimal alpha, so
     * alpha 128 gives 0.502. Locale.US keeps '.' as the decimal separator.
     */
    private static String toColorString(int color) {
        int alpha = Color.alpha(color);
        if (alpha == 255) {
            return String.format(Locale.US, "#%02X%02X%02X",
                    Color.red(color),
                    Color.green(color),
                    Color.blue(color));
        }
        return String.format(Locale.US, "rgba(%d,%d,%d,%.3f)",
                Color.red(color),
                Color.green(color),
                Color.blue(color),
                alpha / 255f);
    }

    /**
     * For text and borders, grays (saturation below 0.20) with luminance under 0.20 or over 0.90
     * become rgb(220,220,220), grays under 0.62 map onto a 185-230 ramp, and other grays stay as
     * they are. Saturated colors with an HSV value under 0.55 are raised to 0.68. For backgrounds,
     * near-white neutrals become transparent and other colors above luminance 0.75 have their
     * value capped at 0.42. Apart from transparent, the input alpha is kept.
     */
    private static int adjustForRole(int color, ColorTarget target) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        float lum = luminance(color);
        float saturation = hsv[1];

        if (target == ColorTarget.BACKGROUND) {
            if (saturation < 0.18f && lum > 0.70f) {
                return Color.TRANSPARENT;
            }
            if (lum > 0.75f) {
                // Example: yellow #FFFF00 has luminance about 0.93, so its value drops from 1.0 to
                // 0.42, giving about rgb(107,107,0).
                hsv[2] = Math.min(hsv[2], 0.42f);
                color = withColorKeepAlpha(color, Color.HSVToColor(hsv));
            }
            return color;
        }

        if (saturation < 0.20f) {
            if (lum < 0.20f) {
                return withColorKeepAlpha(color, Color.rgb(220, 220, 220));
            }
            if (lum < 0.62f) {
                // Example: luminance 0.40 gives 185 + (0.40 / 0.62) * 45 ≈ 214, that is #D6D6D6.
                int gray = Math.round(185f + (lum / 0.62f) * 45f);
                return withColorKeepAlpha(color, Color.rgb(gray, gray, gray));
            }
            return lum > 0.90f ? withColorKeepAlpha(color, Color.rgb(220, 220, 220)) : color;
        }

        // Example: navy #000080 has saturation 1 and a value of about 0.50, which is raised to
        // 0.68, giving about rgb(0,0,173).
        if (hsv[2] < 0.55f) {
            hsv[2] = 0.68f;
            return withColorKeepAlpha(color, Color.HSVToColor(hsv));
        }
        return color;
    }

    /**
     * Color.HSVToColor and Color.rgb both return opaque colors, so this puts the source alpha back
     * onto the new RGB.
     */
    private static int withColorKeepAlpha(int source, int target) {
        return Color.argb(Color.alpha(source), Color.red(target), Color.green(target), Color.blue(target));
    }
}

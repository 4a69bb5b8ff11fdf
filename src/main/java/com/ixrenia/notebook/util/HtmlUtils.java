/*
 * Converts between HTML snippets and plain text. The three strip methods use regular expressions
 * to drop script and style blocks and then every remaining tag; they differ in how they treat
 * spaces, entities and line breaks. htmlToPlainText parses with Jsoup instead and unescapes all
 * HTML4 entities. The last two methods go the other way, turning newlines, and optionally spaces,
 * into HTML.
 */
package com.ixrenia.notebook.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Safelist;

public class HtmlUtils {

    /**
     * Null gives "". "<br>" and "&nbsp;" are converted before tags are removed, so line breaks
     * survive as newlines rather than vanishing with the tags. Script and style elements are
     * dropped together with their content, and the result is trimmed. For example, "<p>a<br>b</p>"
     * gives "a\nb".
     */
    public static String stripHtml(String htmlStr) {
        if(htmlStr == null) {
            return "";
        }
        htmlStr = htmlStr.replace("<br>", "\n");
        htmlStr = htmlStr.replace("&nbsp;", " ");
        Pattern script = Pattern.compile("<script[^>]*?>[\\s\\S]*?<\\/script>", Pattern.CASE_INSENSITIVE);
        Matcher matcher = script.matcher(htmlStr);
        htmlStr = matcher.replaceAll("");

        Pattern style = Pattern.compile("<style[^>]*?>[\\s\\S]*?<\\/style>", Pattern.CASE_INSENSITIVE);
        matcher = style.matcher(htmlStr);
        htmlStr = matcher.replaceAll("");

        Pattern tag = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
        matcher = tag.matcher(htmlStr);
        htmlStr = matcher.replaceAll("");

        return htmlStr.trim();
    }

    public static String stripHtmlKeepLines(String htmlStr) {
        if (htmlStr == null) {
            return "";
        }
        // "$$" guards leading whitespace from trim() and is removed afterwards
        htmlStr = "$$" + htmlStr;
        // Every space is removed before "&nbsp;" is turned back into a space, so only non-breaking
        // spaces survive as spaces in the result.
        htmlStr = htmlStr.replace(" ", "");
        // A "<br>" right before an image, or a newline directly before "<img", is removed, so an
        // image does not leave an extra empty line once the tags are stripped.
        htmlStr = htmlStr.replace("<br></font><img", "</font><img");
        htmlStr = htmlStr.replace("<br>", "\n");
        htmlStr = htmlStr.replace("\n<img", "<img");
        htmlStr = htmlStr.replace("&nbsp;", " ");

        Pattern script = Pattern.compile("<script[^>]*?>[\\s\\S]*?<\\/script>", Pattern.CASE_INSENSITIVE);
        Matcher matcher = script.matcher(htmlStr);
        htmlStr = matcher.replaceAll("");

        Pattern style = Pattern.compile("<style[^>]*?>[\\s\\S]*?<\\/style>", Pattern.CASE_INSENSITIVE);
        matcher = style.matcher(htmlStr);
        htmlStr = matcher.replaceAll("");

        Pattern tag = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
        matcher = tag.matcher(htmlStr);
        htmlStr = matcher.replaceAll("");

        // Because "$$" is still at the front when trim() runs, only trailing whitespace is
        // trimmed. Any "$$" in the input itself is removed here as well.
        htmlStr = htmlStr.trim().replace("$$", "");
        return htmlStr;
    }

    public static String stripHtmlAndEntities(String htmlStr) {
        htmlStr = stripHtml(htmlStr);
        htmlStr = htmlStr.replace("&nbsp;", " ");
        // "&amp;" becomes a space, not "&".
        htmlStr = htmlStr.replace("&amp;", " ");
        return htmlStr;
    }

    private static boolean containsLetters(String str) {
        Pattern pattern = Pattern.compile(".*[a-zA-Z]+.*");
        return pattern.matcher(str).matches();
    }

    /**
     * Null or empty input gives "". prettyPrint(false) keeps Jsoup from inserting its own
     * whitespace. Literal "\n" markers are placed after each br and around each p's content,
     * turned into real newlines, and then kept as text when Safelist.none() strips every tag. For
     * example, "<p>a</p><p>b</p>" becomes "\na\n\nb\n", is trimmed to "a\n\nb", and ends as
     * "a\nb".
     */
    public static String htmlToPlainText(String html) {
        if (StringUtils.isEmpty(html)) {
            return "";
        }
        Document doc = Jsoup.parse(html);
        Document.OutputSettings settings = new Document.OutputSettings().prettyPrint(false);
        doc.outputSettings(settings);
        // Mark line breaks with a literal "\n" so they survive cleaning, then turn them into real newlines
        doc.select("br").append("\\n");
        doc.select("p").prepend("\\n");
        doc.select("p").append("\\n");

        String newHtml = doc.html();
        newHtml = newHtml.replaceAll("\\\\n", "\n");
        String content = Jsoup.clean(newHtml, "", Safelist.none(), settings);


        content = content.trim();
        content = StringEscapeUtils.unescapeHtml4(content);
        // This is one pass over non-overlapping pairs, so three newlines shrink to two, not one.
        content = content.replace("\n\n", "\n");


        return content;
    }

    public static String newlineToBr(String content) {
        return content.replace("\n", "<br>");
    }

    /**
     * Every space becomes "&nbsp;", so runs of spaces keep their width when rendered. For example,
     * "a  b\nc" gives "a&nbsp;&nbsp;b<br>c".
     */
    public static String newlineAndSpaceToHtml(String content) {
        content = content.replace("\n", "<br>");
        content = content.replace(" ", "&nbsp;");
        return content;
    }
}

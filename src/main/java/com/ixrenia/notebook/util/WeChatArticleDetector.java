/*
 * Guesses whether an HTML string is a WeChat official-account article. Cheap substring checks on
 * the lowercased text come first; only when none match is the page parsed with Jsoup and judged by
 * counts of styled elements, layout tags and images.
 */
package com.ixrenia.notebook.util;

import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public final class WeChatArticleDetector {

  private WeChatArticleDetector() {
  }

  /**
   * 是否微信公众号的推文，通过 html 特征检测.
   */
  public static boolean isWeChatArticle(String html) {
    if (TextUtils.isEmpty(html)) {
      return false;
    }
    // Locale.ENGLISH keeps lowercasing independent of the device language.
    String lower = html.toLowerCase(Locale.ENGLISH);
    boolean hasRichMediaMarker = lower.contains("rich_media_content")
        || lower.contains("rich_media_meta")
        || lower.contains("data-src=")
        || lower.contains("data-w=")
        || lower.contains("wx_fmt=");

    // One marker is enough; for example, any page containing "data-src=" returns true without
    // parsing.
    if (lower.contains("mp.weixin")
        || lower.contains("weixin.qq.com")
        || hasRichMediaMarker) {
      return true;
    }

    Document document = Jsoup.parse(html);

    int score = 0;
    Elements images = document.select("img");
    List<Element> getAllElements = document.getAllElements();
    int colorStyleCount = 0;
    int backgroundStyleCount = 0;

    for (Element element : getAllElements) {
      if (!element.hasAttr("style")) {
        continue;
      }
      String style = element.attr("style").toLowerCase(Locale.ENGLISH);
      if (style.contains("color") || style.contains("font") || style.contains("margin")
          || style.contains("padding")) {
        colorStyleCount++;
      }
      if (style.contains("background") || style.contains("background-color")) {
        backgroundStyleCount++;
      }
    }

    Elements layoutTags = document.select("section,article,figure,blockquote,table,iframe,video");
    score += layoutTags.size();

    // Counts are per element, not per match. For example, seven styled elements plus one section
    // tag pass here, and ten styled elements with one img pass below without any layout tags.
    if (colorStyleCount >= 6 && (backgroundStyleCount >= 1 || score >= 1)) {
      return true;
    }
    return (colorStyleCount >= 10 && images.size() >= 1);
  }
}
